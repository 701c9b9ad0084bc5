/*
 * Plain holder of a received text with its sender and receiver ids and the relayed msg_id. to_uuid
 * has only a setter, so nothing here reads it back.
 */
package cn.garlefen.inwatch.socket.model;

/**
 * A received text message, or the server's LOGOUT notice. value is the text.
 */
public class TextMessage {
    /**
     * Unlike MsgBody's msg_id, this one has a setter, so code building a TextMessage from a
     * received body can carry the id over.
     */
    private String msg_id;
    private String from_uuid;
    private String to_uuid;
    private String value;
    private String type;

    public String getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public String getFrom_uuid() {
        return from_uuid;
    }

    public void setFrom_uuid(String from_uuid) {
        this.from_uuid = from_uuid;
    }

    public void setTo_uuid(String to_uuid) {
        this.to_uuid = to_uuid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
