// Replaces io.rong.imlib.RongIMClient of the RongCloud IM SDK (not served). This stand-in is the whole
// IM, in process: each user's conversations and messages, kept in memory for the life of the process
// under the user that connected, the connection state, unread counts, the black list and the
// notification settings. Nothing goes over a network: a sent message is stored and called back, and a
// message from another user enters through deliverIncomingMessage.
package io.rong.imlib;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public class RongIMClient {

    public enum ErrorCode {
        /** Sent while not connected. */
        RC_NET_UNAVAILABLE(30002);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum BlacklistStatus { IN_BLACK_LIST, NOT_IN_BLACK_LIST }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus { KICKED_OFFLINE_BY_OTHER_CLIENT }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /** left: messages still waiting to be received after this one. */
        boolean onReceived(Message message, int left);
    }

    public abstract static class OnReceiveMessageWrapperListener implements OnReceiveMessageListener {
        @Override
        public boolean onReceived(Message message, int left) {
            return onReceived(message, left, false, false);
        }

        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static OnReceiveMessageListener receiveMessageListener;
    private static ConnectionStatusListener connectionStatusListener;

    private boolean connected;
    private String currentUserId;
    /** Set while ConnectCallback.onSuccess runs: the first user info the app then refreshes is its own. */
    private boolean namingCurrentUser;
    private final Map<String, String> tokenUsers = new HashMap<>();

    private int lastMessageId;
    /** Each user's conversations and messages, under the current user's id ("" before a user is named). */
    private final Map<String, Map<String, Conversation>> userConversations = new HashMap<>();
    private final Map<String, Map<String, List<Message>>> userMessages = new HashMap<>();
    private final Map<String, Conversation.ConversationNotificationStatus> notificationStatus = new HashMap<>();
    private final Set<String> blacklist = new HashSet<>();

    private final List<Runnable> storeListeners = new ArrayList<>();

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    // ---- connection ----

    /**
     * A non-empty token connects. The callback gets the user id last named for this token (empty on the
     * token's first connect); the user the app names in refreshUserInfoCache while onSuccess runs
     * becomes the current user.
     */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        RongIMClient client = INSTANCE;
        if (token == null || token.isEmpty()) {
            if (callback != null) callback.onTokenIncorrect();
            return client;
        }
        String userId;
        synchronized (client) {
            client.connected = true;
            userId = client.tokenUsers.get(token);
            if (userId != null) client.currentUserId = userId;
        }
        if (callback != null) {
            client.namingCurrentUser = true;
            try {
                callback.onSuccess(userId == null ? "" : userId);
            } finally {
                client.namingCurrentUser = false;
            }
            synchronized (client) {
                if (client.currentUserId != null) client.tokenUsers.put(token, client.currentUserId);
            }
        }
        return client;
    }

    /** Called by RongIM.refreshUserInfoCache. */
    public synchronized void onUserInfoRefreshed(String userId) {
        if (namingCurrentUser) {
            currentUserId = userId;
            namingCurrentUser = false;
        }
    }

    public synchronized String getCurrentUserId() {
        return currentUserId;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public synchronized void disconnect() {
        connected = false;
    }

    /**
     * The entry point for the current user's account connecting from another device (tests use it):
     * this client is disconnected and the connection status listener hears it.
     */
    public void kickedOfflineByOtherClient() {
        disconnect();
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        }
    }

    public synchronized void logout() {
        connected = false;
        currentUserId = null;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    // ---- messages ----

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        if (!isConnected()) {
            if (callback != null) callback.onError(message, ErrorCode.RC_NET_UNAVAILABLE);
            return;
        }
        message.setSenderUserId(getCurrentUserId());
        message.setMessageDirection(Message.MessageDirection.SEND);
        store(message, false);
        if (callback != null) {
            callback.onAttached(message);
            callback.onSuccess(message);
        }
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                            String pushContent, String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        sendMessage(Message.obtain(targetId, type, content), pushContent, pushData, callback);
    }

    /**
     * The entry point for a message that another user sends to the current user (tests use it to
     * inject one): it is stored in the conversation with the sender, raises that conversation's unread
     * count and goes to the receive listener. A sender on the black list is refused, and null returned.
     */
    public Message deliverIncomingMessage(Conversation.ConversationType type, String senderUserId, MessageContent content) {
        synchronized (this) {
            if (blacklist.contains(senderUserId)) {
                return null;
            }
        }
        Message message = Message.obtain(senderUserId, type, content);
        message.setSenderUserId(senderUserId);
        message.setMessageDirection(Message.MessageDirection.RECEIVE);
        store(message, true);
        if (receiveMessageListener != null) {
            receiveMessageListener.onReceived(message, 0);
        }
        return message;
    }

    /** Puts a message into the store as it stands (the call stand-in records ended calls with it). */
    public void insertMessage(Message message) {
        store(message, false);
    }

    private void store(Message message, boolean unread) {
        synchronized (this) {
            message.setMessageId(++lastMessageId);
            message.setSentTime(System.currentTimeMillis());
            String key = key(message.getConversationType(), message.getTargetId());
            List<Message> list = messages().get(key);
            if (list == null) {
                list = new ArrayList<>();
                messages().put(key, list);
            }
            list.add(message);
            Conversation conversation = conversations().get(key);
            if (conversation == null) {
                conversation = new Conversation(message.getConversationType(), message.getTargetId());
                conversations().put(key, conversation);
            }
            conversation.setLatestMessage(message);
            if (unread) {
                conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
            }
        }
        notifyStoreChanged();
    }

    /** The newest count messages of a conversation, newest first. */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
        List<Message> result = new ArrayList<>();
        synchronized (this) {
            List<Message> list = messages().get(key(type, targetId));
            if (list != null) {
                for (int i = list.size() - 1; i >= 0 && result.size() < count; i--) {
                    result.add(list.get(i));
                }
            }
        }
        callback.onSuccess(result);
    }

    /** The conversations of the given types, the one with the newest message first. */
    public void getConversationList(ResultCallback<List<Conversation>> callback, Conversation.ConversationType... types) {
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        List<Conversation> result = new ArrayList<>();
        synchronized (this) {
            for (Conversation conversation : conversations().values()) {
                if (wanted.contains(conversation.getConversationType())) {
                    result.add(conversation);
                }
            }
        }
        Collections.sort(result, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                return Long.compare(b.getLatestMessage().getSentTime(), a.getLatestMessage().getSentTime());
            }
        });
        callback.onSuccess(result);
    }

    /** Drops the conversation from the list; its messages stay and it comes back with the next one. */
    public void removeConversation(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean removed;
        synchronized (this) {
            removed = conversations().remove(key(type, targetId)) != null;
        }
        if (removed) notifyStoreChanged();
        if (callback != null) callback.onSuccess(removed);
    }

    // ---- unread ----

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        boolean changed = false;
        synchronized (this) {
            Conversation conversation = conversations().get(key(type, targetId));
            if (conversation != null && conversation.getUnreadMessageCount() != 0) {
                conversation.setUnreadMessageCount(0);
                changed = true;
            }
        }
        if (changed) notifyStoreChanged();
        if (callback != null) callback.onSuccess(true);
    }

    public synchronized int getUnreadCount(Conversation.ConversationType... types) {
        List<Conversation.ConversationType> wanted = Arrays.asList(types);
        int count = 0;
        for (Conversation conversation : conversations().values()) {
            if (wanted.contains(conversation.getConversationType())) {
                count += conversation.getUnreadMessageCount();
            }
        }
        return count;
    }

    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        callback.onSuccess(getUnreadCount(Conversation.ConversationType.values()));
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, ResultCallback<Integer> callback) {
        int count;
        synchronized (this) {
            Conversation conversation = conversations().get(key(type, targetId));
            count = conversation == null ? 0 : conversation.getUnreadMessageCount();
        }
        callback.onSuccess(count);
    }

    // ---- settings ----

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        synchronized (this) {
            notificationStatus.put(key(type, targetId), status);
        }
        if (callback != null) callback.onSuccess(status);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus status;
        synchronized (this) {
            status = notificationStatus.get(key(type, targetId));
        }
        callback.onSuccess(status == null ? Conversation.ConversationNotificationStatus.NOTIFY : status);
    }

    /** There are no notifications in process, so quiet hours have nothing to silence. */
    public void setNotificationQuietHours(String startTime, int spanMinutes, OperationCallback callback) {
        if (callback != null) callback.onSuccess();
    }

    public void removeNotificationQuietHours(OperationCallback callback) {
        if (callback != null) callback.onSuccess();
    }

    public void addToBlacklist(String userId, OperationCallback callback) {
        synchronized (this) {
            blacklist.add(userId);
        }
        if (callback != null) callback.onSuccess();
    }

    public void removeFromBlacklist(String userId, OperationCallback callback) {
        synchronized (this) {
            blacklist.remove(userId);
        }
        if (callback != null) callback.onSuccess();
    }

    public void getBlacklistStatus(String userId, ResultCallback<BlacklistStatus> callback) {
        boolean in;
        synchronized (this) {
            in = blacklist.contains(userId);
        }
        callback.onSuccess(in ? BlacklistStatus.IN_BLACK_LIST : BlacklistStatus.NOT_IN_BLACK_LIST);
    }

    // ---- change listeners, for the kit's screens ----

    /** The listener runs on the main thread after each change of the store or of the user info cache. */
    public void addStoreListener(Runnable listener) {
        synchronized (storeListeners) {
            storeListeners.add(listener);
        }
    }

    public void removeStoreListener(Runnable listener) {
        synchronized (storeListeners) {
            storeListeners.remove(listener);
        }
    }

    public void notifyStoreChanged() {
        final List<Runnable> listeners;
        synchronized (storeListeners) {
            listeners = new ArrayList<>(storeListeners);
        }
        Runnable all = new Runnable() {
            @Override
            public void run() {
                for (Runnable listener : listeners) listener.run();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            all.run();
        } else {
            new Handler(Looper.getMainLooper()).post(all);
        }
    }

    private Map<String, Conversation> conversations() {
        return account(userConversations);
    }

    private Map<String, List<Message>> messages() {
        return account(userMessages);
    }

    private <V> Map<String, V> account(Map<String, Map<String, V>> all) {
        String user = currentUserId == null ? "" : currentUserId;
        Map<String, V> map = all.get(user);
        if (map == null) {
            map = new LinkedHashMap<>();
            all.put(user, map);
        }
        return map;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.getName() + "/" + targetId;
    }
}
