// Stands in for Hyphenate's EMMessage (the Hyphenate chat SDK cannot be had); messages of the other side are made with createReceiveMessage and handed to EMChatManager.receive.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMMessage {
    private final String from;
    private final String to;
    private final EMMessageBody body;
    private final Map<String, Object> ext = new HashMap<>();

    private EMMessage(String from, String to, EMMessageBody body) {
        this.from = from;
        this.to = to;
        this.body = body;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        return new EMMessage(EMClient.getInstance().getCurrentUser(), to, new EMTextMessageBody(content));
    }

    /** Entry point: a message that user {@code from} sent to the logged-in user. */
    public static EMMessage createReceiveMessage(String from, EMMessageBody body) {
        return new EMMessage(from, EMClient.getInstance().getCurrentUser(), body);
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public EMMessageBody getBody() {
        return body;
    }

    /** The message's extra attributes; the map itself, so the sender fills it in place. */
    public Map<String, Object> ext() {
        return ext;
    }

    @Override
    public String toString() {
        return "msg{from:" + from + ", to:" + to + " body:" + body + "}";
    }
}
