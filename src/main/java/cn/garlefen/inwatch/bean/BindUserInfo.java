/*
 * Read-only record of one user bound to a watch; with no setters, its four string fields come from
 * reflective parsing, and any may be null.
 */
package cn.garlefen.inwatch.bean;

/**
 * A user bound to a device; type is "admin" or "observer".
 */
public class BindUserInfo {
    private String id;
    private String nickname;
    private String phone;
    private String type;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }

    public String getType() {
        return type;
    }
}
