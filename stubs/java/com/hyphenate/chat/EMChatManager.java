// Stands in for Hyphenate's chat manager (the Hyphenate chat SDK cannot be had): sent messages are kept for reading back, and the chat server's messages come in through the entry point receive.
package com.hyphenate.chat;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private final List<EMMessage> sentMessages = Collections.synchronizedList(new ArrayList<EMMessage>());

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * Only keeps the message for getSentMessages; Hyphenate's manager sends it over the network to
     * the recipient.
     */
    public void sendMessage(EMMessage message) {
        sentMessages.add(message);
    }

    /** Nothing is stored on the device, so there is nothing to load. */
    public void loadAllConversations() {
    }

    /** Everything sent so far, oldest first. */
    public List<EMMessage> getSentMessages() {
        return sentMessages;
    }

    /**
     * Entry point: the chat server delivers these messages, on the calling thread. Command
     * messages go to onCmdMessageReceived, the others to onMessageReceived.
     */
    public void receive(EMMessage... messages) {
        List<EMMessage> chats = new ArrayList<>();
        List<EMMessage> commands = new ArrayList<>();
        for (EMMessage message : messages) {
            (message.getBody() instanceof EMCmdMessageBody ? commands : chats).add(message);
        }
        for (EMMessageListener listener : listeners) {
            if (!chats.isEmpty()) {
                listener.onMessageReceived(chats);
            }
            if (!commands.isEmpty()) {
                listener.onCmdMessageReceived(commands);
            }
        }
    }
}
