/*
 * Read-only watch record, except online_status, which has a setter so code can change the flag on
 * an object it already holds.
 */
package cn.garlefen.inwatch.bean;

/**
 * A watch as the cloud lists it; online_status 1 means online.
 */
public class Device {
    private String id;
    private String nickname;
    private String phone;
    private String group_id;
    /**
     * A missing key parses to 0, which does not mean online.
     */
    private int online_status;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getGroup_id() {
        return group_id;
    }

    public int getOnline_status() {
        return online_status;
    }

    public void setOnline_status(int online_status) {
        this.online_status = online_status;
    }
}
