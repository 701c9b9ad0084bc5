/*
 * Read-only group record; its three string fields come only from reflective parsing and may be
 * null.
 */
package cn.garlefen.inwatch.bean;

/**
 * A group; type is "normal" or "observer".
 */
public class GroupInfo {
    private String id;
    private String name;
    private String type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
