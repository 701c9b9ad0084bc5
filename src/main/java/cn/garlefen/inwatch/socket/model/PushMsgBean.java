/*
 * Pairs the sender's client_id with a MsgBody. tag is preset to PUSH_MSG and has no setter, so
 * every serialized frame carries that value.
 */
package cn.garlefen.inwatch.socket.model;

/**
 * A message sent over the socket: the sender's client_id and the message body the server relays.
 */
public class PushMsgBean {
    private String tag = "PUSH_MSG";
    private String client_id;
    private MsgBody msg;

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setMsg(MsgBody msg) {
        this.msg = msg;
    }
}
