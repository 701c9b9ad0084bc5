/*
 * Incoming file message with getters only for file and type; from_uuid and to_uuid can be set but
 * not read back through methods, so only serialization sees them.
 */
package cn.garlefen.inwatch.socket.model;

/**
 * A received file message: the file content and type as the sender's FileMessage held them.
 */
public class FileReturnMessage {
    private String file;
    private String type;
    private String from_uuid;
    private String to_uuid;

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFrom_uuid(String from_uuid) {
        this.from_uuid = from_uuid;
    }

    public void setTo_uuid(String to_uuid) {
        this.to_uuid = to_uuid;
    }
}
