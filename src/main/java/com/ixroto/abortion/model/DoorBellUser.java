/*
 * Holds a doorbell login result as built by UserJsonParser.parseDoorBellUser; all its fields are
 * fixed at construction.
 */
package com.ixroto.abortion.model;

import java.util.List;

/**
 * The doorbell server's account (also the AnyChat login), its id there and the doorbells bound
 * to it.
 */
public class DoorBellUser {
    private final int id;
    private final String account;
    private final String password;
    private final List<DeviceBean> user_devices;

    public DoorBellUser(int id, String account, String password, List<DeviceBean> user_devices) {
        this.id = id;
        this.account = account;
        this.password = password;
        // The list is kept as passed, not copied, so later changes to it show through
        // getUser_devices.
        this.user_devices = user_devices;
    }

    public int getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public List<DeviceBean> getUser_devices() {
        return user_devices;
    }
}
