/*
 * Getters only: reflective parsing sets the fields under their own names, such as device_id.
 */
package cn.garlefen.inwatch.bean;

/**
 * The cloud's answer to a bind: the device and the bind type granted.
 */
public class BindDeviceReturn {
    private String device_id;
    private String type;

    public String getDevice_id() {
        return device_id;
    }

    public String getType() {
        return type;
    }
}
