/*
 * Plain holder for one stored watch alarm record: its text, time, device id and kind.
 */
package com.ixroto.abortion.model;

/**
 * A watch alarm record (table WATCH_RECORD_BEAN, see WatchRecordBeanDao); type is a
 * WatchRecordType.
 */
public class WatchRecordBean {
    /**
     * The fields are public as well as reachable through the getters and setters, so either path
     * changes the same value.
     */
    public String msg;
    public long time;
    public String device_id;
    public int type;

    public WatchRecordBean(String msg, long time, String device_id, int type) {
        this.msg = msg;
        this.time = time;
        this.device_id = device_id;
        this.type = type;
    }

    /**
     * Leaves msg and device_id null, and time and type 0, until they are set.
     */
    public WatchRecordBean() {
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
