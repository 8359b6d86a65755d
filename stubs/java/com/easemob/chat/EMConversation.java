// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.EMConversation): the messages exchanged with one user or in
// one group, kept in memory. As in the SDK, only the newest messages are "loaded" (getAllMessages) after
// EMChatManager.loadAllConversations; older ones are paged in with loadMoreGroupMsgFromDB.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat, GroupChat
    }

    /** Every message of the conversation, oldest first (the SDK's database). */
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    /** Index of the oldest message held in memory. */
    private int loadedFrom = 0;
    private int unreadMsgCount = 0;

    EMConversation() {
    }

    /** Adds a message (once per message id). */
    public synchronized void addMessage(EMMessage message) {
        for (EMMessage m : messages) {
            if (m == message || (m.getMsgId() != null && m.getMsgId().equals(message.getMsgId()))) {
                return;
            }
        }
        messages.add(message);
        if (message.direct == EMMessage.Direct.RECEIVE) {
            unreadMsgCount++;
        }
    }

    /** The messages held in memory, oldest first (a copy). */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages.subList(loadedFrom, messages.size()));
    }

    /**
     * Up to pageSize messages older than the message startMsgId, oldest first; they are now held in memory too.
     * Empty if startMsgId is unknown or nothing older exists.
     */
    public synchronized List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
        int index = -1;
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId() != null && messages.get(i).getMsgId().equals(startMsgId)) {
                index = i;
                break;
            }
        }
        if (index <= 0 || pageSize <= 0) {
            return new ArrayList<EMMessage>();
        }
        int from = Math.max(0, index - pageSize);
        loadedFrom = Math.min(loadedFrom, from);
        return new ArrayList<EMMessage>(messages.subList(from, index));
    }

    public synchronized void markAllMessagesAsRead() {
        unreadMsgCount = 0;
    }

    public synchronized int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    /** Logout: nothing stays in memory. */
    synchronized void unload() {
        loadedFrom = messages.size();
    }

    /** Holds at least the newest count messages in memory. */
    synchronized void loadLatest(int count) {
        loadedFrom = Math.min(loadedFrom, Math.max(0, messages.size() - count));
    }
}
