/*
 * Plain holder of one push notification's title, text, extras and time, with a setter for every
 * field.
 */
package com.ixroto.abortion.model;

/**
 * A received push notification (table MSG_RECORD, see MsgRecordDao).
 */
public class MsgRecord {
    private String title;
    private String msg;
    /**
     * The extras are kept as one string, whatever their structure.
     */
    private String extras;
    private long time;

    public MsgRecord(String title, String msg, String extras, long time) {
        this.title = title;
        this.msg = msg;
        this.extras = extras;
        this.time = time;
    }

    /**
     * Leaves every field null or 0 until the setters fill it.
     */
    public MsgRecord() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getExtras() {
        return extras;
    }

    public void setExtras(String extras) {
        this.extras = extras;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
