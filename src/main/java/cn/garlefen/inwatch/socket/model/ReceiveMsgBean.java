/*
 * Exposes only the body. The frame's type key has no field here, so deserialization drops it.
 */
package cn.garlefen.inwatch.socket.model;

/**
 * A frame from the push server: {"type": ..., "data": {message body}}. PushManager reads the
 * type from the JSON itself and the body through this class.
 */
public class ReceiveMsgBean {
    private MsgBody data;

    public MsgBody getData() {
        return data;
    }
}
