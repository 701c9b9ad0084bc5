/*
 * Gson fills these fields from the "devices" entries of a doorbell login answer by matching field
 * names to JSON keys, so renaming a field breaks that mapping.
 */
package com.ixroto.abortion.model;

import java.io.Serializable;

/**
 * A doorbell bound to the doorbell account: its number, the name the user gave it, its AnyChat
 * user id and whether it is online (1) or not.
 */
public class DeviceBean implements Serializable {
    private String device_name;
    private String alias;
    private int device_anychat_id;
    private int isOnLine;

    public String getDevice_name() {
        return device_name;
    }

    public String getAlias() {
        return alias;
    }

    public int getDevice_anychat_id() {
        return device_anychat_id;
    }

    public int getIsOnLine() {
        return isOnLine;
    }

    /**
     * The only setter, so the online state can be changed in place.
     */
    public void setIsOnLine(int isOnLine) {
        this.isOnLine = isOnLine;
    }
}
