/*
 * No setter: only reflective parsing sets id, and a missing key leaves 0.
 */
package cn.garlefen.inwatch.bean;

/**
 * The id the cloud gave a new fence.
 */
public class AddFenceRetureData {
    private int id;

    public int getId() {
        return id;
    }
}
