/*
 * Setters only, so the fields are read only through serialization; both start null until set.
 */
package cn.garlefen.inwatch.socket.model;

/**
 * A file to send: its content as text (for example Base64) and its type.
 */
public class FileMessage {
    private String file;
    private String type;

    public void setFile(String file) {
        this.file = file;
    }

    public void setType(String type) {
        this.type = type;
    }
}
