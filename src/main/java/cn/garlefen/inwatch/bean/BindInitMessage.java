/*
 * Plain data holder for a device-binding setup message: a device id, group id, time zone string
 * and integer value, each with a getter and setter, and a toString that prints all four fields.
 */
package cn.garlefen.inwatch.bean;

@SuppressWarnings("unused")
public class BindInitMessage {

    private String device_id;
    private int groupid;
    private String timezone;
    /**
     * Unset int fields such as value and groupid read as 0, so 0 cannot be told apart from "never
     * set".
     */
    private int value;

    @Override
    public String toString() {
        return "BindInitMessage{" +
                "device_id='" + device_id + '\'' +
                ", groupid=" + groupid +
                ", timezone='" + timezone + '\'' +
                ", value=" + value +
                '}';
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public int getGroupid() {
        return groupid;
    }

    public void setGroupid(int groupid) {
        this.groupid = groupid;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
