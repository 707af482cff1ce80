/*
 * Stand-in for the Hyphenate (Easemob) IM SDK (com.hyphenate.chat.EMMessage): a chat message
 * (text body, receiver, time, direction and read state).
 * EMChatManager.sendMessage stores it in the sender's conversation and a received copy, unread,
 * in the receiver's.
 */
package com.hyphenate.chat;

public class EMMessage {

    public enum Direct {
        SEND, RECEIVE
    }

    private String to;
    private long msgTime;
    private Direct direct;
    private EMMessageBody body;
    private boolean unread;

    /** 创建一条发给 username 的文字消息 */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage();
        message.to = username;
        message.msgTime = System.currentTimeMillis();
        message.direct = Direct.SEND;
        message.body = new EMTextMessageBody(content);
        return message;
    }

    /** 接收方收到的那一份 */
    EMMessage receivedCopy() {
        EMMessage message = new EMMessage();
        message.to = to;
        message.msgTime = msgTime;
        message.direct = Direct.RECEIVE;
        message.body = body;
        message.unread = true;
        return message;
    }

    /**
     * This getter and isUnread/setUnread are package-private in this stub. The SDK makes them
     * public.
     */
    String getTo() {
        return to;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Direct direct() {
        return direct;
    }

    public EMMessageBody getBody() {
        return body;
    }

    boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }
}
