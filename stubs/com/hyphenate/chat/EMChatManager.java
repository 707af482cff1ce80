/*
 * Stand-in for the Hyphenate (Easemob) IM SDK (com.hyphenate.chat.EMChatManager): the logged-in
 * user's conversations, kept in memory by EMClient. sendMessage puts the message in the sender's
 * conversation with the receiver and delivers an unread copy to the receiver's conversation with
 * the sender (so it counts in the receiver's unread count).
 */
package com.hyphenate.chat;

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

    /** 当前用户的全部会话(对方用户名 -> 会话) */
    public Map<String, EMConversation> getAllConversations() {
        return client.conversationsOf(client.getCurrentUser());
    }

    /** 取与 username 的会话；没有时 createIfNotExists 为 true 则新建，否则返回 null */
    public EMConversation getConversation(String username, EMConversation.EMConversationType type,
                                          boolean createIfNotExists) {
        return conversation(client.getCurrentUser(), username, createIfNotExists);
    }

    /** 发送消息 */
    public void sendMessage(EMMessage message) {
        String user = client.getCurrentUser();
        conversation(user, message.getTo(), true).appendMessage(message);
        conversation(message.getTo(), user, true).appendMessage(message.receivedCopy());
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
