/*
 * Stand-in for the Hyphenate (Easemob) IM SDK (com.hyphenate.chat.EMChatManager): the logged-in
 * user's conversations, kept in memory by EMClient. sendMessage puts the message in the sender's
 * conversation with the receiver and delivers an unread copy to the receiver's conversation with
 * the sender (so it counts in the receiver's unread count); the message's status callback is
 * answered on the main thread.
 */
package com.hyphenate.chat;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {

    private final EMClient client;

    EMChatManager(EMClient client) {
        this.client = client;
    }

    /** 载入会话：会话都在内存中，无需载入 */
    public void loadAllConversations() {
    }

    /** 当前用户全部会话的未读消息数 */
    public int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : getAllConversations().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    /** 当前用户的全部会话(对方用户名 -> 会话)；未登录时为空 */
    public Map<String, EMConversation> getAllConversations() {
        String user = client.getCurrentUser();
        if (user == null) {
            return new LinkedHashMap<String, EMConversation>();
        }
        synchronized (client) {
            return new LinkedHashMap<String, EMConversation>(client.conversationsOf(user));
        }
    }

    /** 取与 username 的会话；没有时 createIfNotExists 为 true 则新建，否则返回 null(未登录也返回 null) */
    public EMConversation getConversation(String username, EMConversation.EMConversationType type,
                                          boolean createIfNotExists) {
        String user = client.getCurrentUser();
        if (user == null || TextUtils.isEmpty(username)) {
            return null;
        }
        synchronized (client) {
            return conversation(user, username, createIfNotExists);
        }
    }

    /** 发送消息 */
    public void sendMessage(EMMessage message) {
        String user = client.getCurrentUser();
        if (user == null) {
            client.notifyError(message.getMessageStatusCallback(), EMClient.USER_NOT_LOGIN, "User is not logged in");
            return;
        }
        if (TextUtils.isEmpty(message.getTo())) {
            client.notifyError(message.getMessageStatusCallback(), EMClient.INVALID_USER_NAME, "username is invalid");
            return;
        }
        synchronized (client) {
            message.setFrom(user);
            conversation(user, message.getTo(), true).appendMessage(message);
            conversation(message.getTo(), user, true).appendMessage(message.receivedCopy());
        }
        client.notifySuccess(message.getMessageStatusCallback());
    }

    private EMConversation conversation(String owner, String peer, boolean create) {
        Map<String, EMConversation> store = client.conversationsOf(owner);
        EMConversation conversation = store.get(peer);
        if (conversation == null && create) {
            conversation = new EMConversation(peer);
            store.put(peer, conversation);
        }
        return conversation;
    }
}
