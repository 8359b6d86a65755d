// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat.EMChatManager): a plain in-memory chat client, no server.
// login/logout succeed through their callbacks (login fails only for an empty user name or password); conversations
// live in memory; a message sent is stored in its conversation, marked SUCCESS and reported through its EMCallBack.
// Callbacks and events run on the calling thread.
//
// HOST / TEST ENTRY POINTS (not in the SDK; they stand for the chat server pushing something to this client):
//   receiveMessage(EMMessage)          an incoming message: stored in its conversation (CMD messages are not stored)
//                                      and delivered to the registered EMEventListeners as EventNewMessage
//                                      (EventNewCMDMessage for a CMD message), as the SDK does;
//   receiveOfflineMessages(List)       messages that arrived while away: stored, then one EventOfflineMessage;
//   notifyDisconnected(int error)      the connection drops (e.g. -1014: logged in on another device); sending fails
//                                      until notifyConnected() (the SDK reconnects by itself).
// Build an incoming message with EMMessage.createReceiveMessage(type), setFrom, setReceipt/setTo, setChatType,
// addBody and setAttribute.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

    /** Error code reported when a user name or password is empty. */
    private static final int ERROR_INVALID_USER = 101;
    /** Error code reported when sending while not logged in. */
    private static final int ERROR_NOT_LOGGED_IN = -1001;
    /** Newest messages per conversation held in memory after loadAllConversations (the SDK's default is 20). */
    private static final int MESSAGES_LOADED = 20;

    private static final EMChatManager instance = new EMChatManager();

    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
    private final List<ListenerEntry> eventListeners = new CopyOnWriteArrayList<ListenerEntry>();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private volatile String currentUser;
    private volatile boolean connected;

    private static class ListenerEntry {
        final EMEventListener listener;
        final List<EMNotifierEvent.Event> events;

        ListenerEntry(EMEventListener listener, List<EMNotifierEvent.Event> events) {
            this.listener = listener;
            this.events = events;
        }
    }

    private EMChatManager() {
    }

    public static EMChatManager getInstance() {
        return instance;
    }

    /** The listener gets only the given kinds of events. */
    public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
        unregisterEventListener(listener);
        eventListeners.add(new ListenerEntry(listener, Arrays.asList(events)));
    }

    public void unregisterEventListener(EMEventListener listener) {
        for (ListenerEntry entry : eventListeners) {
            if (entry.listener == listener) {
                eventListeners.remove(entry);
            }
        }
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void login(String username, String password, EMCallBack callback) {
        if (username == null || username.length() == 0 || password == null || password.length() == 0) {
            if (callback != null) {
                callback.onError(ERROR_INVALID_USER, "invalid user name or password");
            }
            return;
        }
        currentUser = username;
        connected = true;
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public void logout() {
        currentUser = null;
        connected = false;
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                conversation.unload();
            }
        }
    }

    public void logout(EMCallBack callback) {
        logout();
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public boolean isConnected() {
        return connected;
    }

    String getCurrentUser() {
        return currentUser;
    }

    /** Holds the newest messages of every conversation in memory again (after a login). */
    public void loadAllConversations() {
        synchronized (conversations) {
            for (EMConversation conversation : conversations.values()) {
                conversation.loadLatest(MESSAGES_LOADED);
            }
        }
    }

    /** The conversation with this user or group, created empty if there is none yet; never null. */
    public EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
        synchronized (conversations) {
            EMConversation conversation = conversations.get(username);
            if (conversation == null) {
                conversation = new EMConversation();
                conversations.put(username, conversation);
            }
            return conversation;
        }
    }

    /**
     * Sends the message to its receipt: it is stored in that conversation, its status becomes SUCCESS and
     * callback.onSuccess() is called. Not logged in or disconnected: status FAIL and callback.onError.
     */
    public void sendMessage(EMMessage message, EMCallBack callback) {
        message.direct = EMMessage.Direct.SEND;
        if (currentUser == null || !connected) {
            message.status = EMMessage.Status.FAIL;
            if (callback != null) {
                callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
            }
            return;
        }
        message.status = EMMessage.Status.INPROGRESS;
        if (message.getFrom() == null) {
            message.setFrom(currentUser);
        }
        getConversationByType(message.getTo(), typeOf(message)).addMessage(message);
        message.status = EMMessage.Status.SUCCESS;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    /** Host/test entry point: the server delivers a message to this client (see the top of this file). */
    public void receiveMessage(EMMessage message) {
        prepareIncoming(message);
        if (message.getType() == EMMessage.Type.CMD) {
            fire(EMNotifierEvent.Event.EventNewCMDMessage, message);
        } else {
            getConversationByType(conversationKey(message), typeOf(message)).addMessage(message);
            fire(EMNotifierEvent.Event.EventNewMessage, message);
        }
    }

    /** Host/test entry point: messages that arrived while this client was away (see the top of this file). */
    public void receiveOfflineMessages(List<EMMessage> messages) {
        List<EMMessage> delivered = new ArrayList<EMMessage>(messages);
        for (EMMessage message : delivered) {
            prepareIncoming(message);
            if (message.getType() != EMMessage.Type.CMD) {
                getConversationByType(conversationKey(message), typeOf(message)).addMessage(message);
            }
        }
        fire(EMNotifierEvent.Event.EventOfflineMessage, delivered);
    }

    /** Host/test entry point: the connection to the chat server drops with this error code. */
    public void notifyDisconnected(int error) {
        connected = false;
        for (EMConnectionListener listener : connectionListeners) {
            listener.onDisconnected(error);
        }
    }

    /** Host/test entry point: the connection to the chat server is back (after notifyDisconnected). */
    public void notifyConnected() {
        if (currentUser == null) {
            return;
        }
        connected = true;
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
    }

    private void fire(EMNotifierEvent.Event event, Object data) {
        EMNotifierEvent notifierEvent = new EMNotifierEvent(event, data);
        for (ListenerEntry entry : eventListeners) {
            if (entry.events.contains(event)) {
                entry.listener.onEvent(notifierEvent);
            }
        }
    }

    /** As the SDK does on receipt: direction, status, and local paths for the files it would download. */
    private static void prepareIncoming(EMMessage message) {
        message.direct = EMMessage.Direct.RECEIVE;
        message.status = EMMessage.Status.SUCCESS;
        if (message.getMsgId() == null) {
            message.setMsgId(UUID.randomUUID().toString());
        }
        if (message.getMsgTime() == 0) {
            message.setMsgTime(EMMessage.nextMsgTime());
        }
        MessageBody body = message.getBody();
        if (body instanceof FileMessageBody) {
            FileMessageBody fileBody = (FileMessageBody) body;
            if (fileBody.getLocalUrl() == null && fileBody.getRemoteUrl() != null) {
                File dir = body instanceof VoiceMessageBody ? PathUtil.getInstance().getVoicePath()
                        : body instanceof VideoMessageBody ? PathUtil.getInstance().getVideoPath()
                        : PathUtil.getInstance().getImagePath();
                fileBody.setLocalUrl(new File(dir, lastSegment(fileBody.getRemoteUrl())).getAbsolutePath());
            }
        }
        if (body instanceof VideoMessageBody) {
            VideoMessageBody videoBody = (VideoMessageBody) body;
            if (videoBody.getLocalThumb() == null && videoBody.getThumbnailUrl() != null) {
                videoBody.setLocalThumb(new File(PathUtil.getInstance().getImagePath(),
                        "th" + lastSegment(videoBody.getThumbnailUrl())).getAbsolutePath());
            }
        }
    }

    private static String lastSegment(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** A group message belongs to the group (its receipt); a single chat to the other user. */
    private String conversationKey(EMMessage message) {
        return message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo() : message.getFrom();
    }

    private static EMConversation.EMConversationType typeOf(EMMessage message) {
        return message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
    }
}
