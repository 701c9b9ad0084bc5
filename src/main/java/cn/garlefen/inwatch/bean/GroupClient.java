/*
 * Read-only record linking a client_id to a groupid; property is kept as raw text and is not
 * parsed further here.
 */
package cn.garlefen.inwatch.bean;

/**
 * A member of a group with its property text.
 */
public class GroupClient {
    private String client_id;
    private String groupid;
    private String property;

    public String getClient_id() {
        return client_id;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getProperty() {
        return property;
    }
}
