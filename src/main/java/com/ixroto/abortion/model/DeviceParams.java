/*
 * Serializable carrier of fifteen integer device settings, each with a plain getter and setter;
 * being Serializable lets an instance travel in an Intent or Bundle extra. Nothing is validated:
 * any int is stored as given and every field reads 0 until set.
 */
package com.ixroto.abortion.model;

import java.io.Serializable;

public class DeviceParams implements Serializable {


    /**
     * The mode_ group has push, sms, call, mms, message and incoming; the sensor_ group below
     * mirrors push, sms, call, mms and incoming but has alarm where this one has message.
     */
    private int mode_push;

    private int mode_sms;
    private int mode_call;

    private int mode_mms;
    private int mode_message;

    private int mode_incoming;
    /**
     * monitor, notification and mute stand alone, outside both groups.
     */
    private int monitor;
    private int notification;
    private int mute;
    private int sensor_push;
    private int sensor_sms;
    private int sensor_call;
    private int sensor_mms;
    private int sensor_alarm;
    private int sensor_incoming;

    public int getMode_push() {
        return mode_push;
    }

    public void setMode_push(int mode_push) {
        this.mode_push = mode_push;
    }

    public int getMode_sms() {
        return mode_sms;
    }

    public void setMode_sms(int mode_sms) {
        this.mode_sms = mode_sms;
    }

    public int getMode_call() {
        return mode_call;
    }

    public void setMode_call(int mode_call) {
        this.mode_call = mode_call;
    }

    public int getMode_mms() {
        return mode_mms;
    }

    public void setMode_mms(int mode_mms) {
        this.mode_mms = mode_mms;
    }

    public int getMode_message() {
        return mode_message;
    }

    public void setMode_message(int mode_message) {
        this.mode_message = mode_message;
    }

    public int getMode_incoming() {
        return mode_incoming;
    }

    public void setMode_incoming(int mode_incoming) {
        this.mode_incoming = mode_incoming;
    }

    public int getMonitor() {
        return monitor;
    }

    public void setMonitor(int monitor) {
        this.monitor = monitor;
    }

    public int getNotification() {
        return notification;
    }

    public void setNotification(int notification) {
        this.notification = notification;
    }

    /**
     * mute is an int like the rest rather than a boolean, so callers compare it against a number.
     */
    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }

    public int getSensor_push() {
        return sensor_push;
    }

    public void setSensor_push(int sensor_push) {
        this.sensor_push = sensor_push;
    }

    public int getSensor_sms() {
        return sensor_sms;
    }

    public void setSensor_sms(int sensor_sms) {
        this.sensor_sms = sensor_sms;
    }

    public int getSensor_call() {
        return sensor_call;
    }

    public void setSensor_call(int sensor_call) {
        this.sensor_call = sensor_call;
    }

    public int getSensor_mms() {
        return sensor_mms;
    }

    public void setSensor_mms(int sensor_mms) {
        this.sensor_mms = sensor_mms;
    }

    public int getSensor_alarm() {
        return sensor_alarm;
    }

    public void setSensor_alarm(int sensor_alarm) {
        this.sensor_alarm = sensor_alarm;
    }

    public int getSensor_incoming() {
        return sensor_incoming;
    }

    public void setSensor_incoming(int sensor_incoming) {
        this.sensor_incoming = sensor_incoming;
    }




}
