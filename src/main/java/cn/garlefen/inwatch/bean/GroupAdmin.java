/*
 * Read-only pair of client_id and username, both strings set by reflective parsing.
 */
package cn.garlefen.inwatch.bean;

/**
 * A user that may be added to a group.
 */
public class GroupAdmin {
    private String client_id;
    private String username;

    public String getClient_id() {
        return client_id;
    }

    public String getUsername() {
        return username;
    }
}
