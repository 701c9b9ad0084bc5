/*
 * Holds one message's routing and content, with fields named as their JSON keys so a serializer
 * maps them one to one. type chooses what data holds: TYPE_TEXT goes with a String and TYPE_FILE
 * with a file message.
 */
package cn.garlefen.inwatch.socket.model;

/**
 * The body of a message, as sent in PushMsgBean and as received in ReceiveMsgBean. reciver is a
 * client id or a group id. msg_id is given by the server on relaying.
 */
public class MsgBody {
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_FILE = "file";

    /**
     * There is no setter, so a body built for sending keeps this null. Only a deserialized,
     * relayed body carries it.
     */
    private String msg_id;
    private String type;
    private String sender;
    private String reciver;
    private String strategy;
    /**
     * A String for text, a FileMessage for files (received back as a map).
     */
    private Object data;

    public String getMsg_id() {
        return msg_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReciver() {
        return reciver;
    }

    public void setReciver(String reciver) {
        this.reciver = reciver;
    }

    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
