/*
 * Stand-in for the Hyphenate (Easemob) IM SDK (com.hyphenate.chat.EMMessage): a chat message
 * (text body, sender, receiver, time, direction, read state and string attributes).
 * EMChatManager.sendMessage stores it in the sender's conversation and a received copy, unread,
 * in the receiver's.
 */
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    public enum Direct {
        SEND, RECEIVE
    }

    private String msgId;
    private String from;
    private String to;
    private long msgTime;
    private Direct direct;
    private EMMessageBody body;
    private boolean unread;
    private final Map<String, String> attributes = new HashMap<String, String>();
    private EMCallBack statusCallback;

    private EMMessage() {
    }

    /** 创建一条发给 username 的文字消息 */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage();
        message.msgId = UUID.randomUUID().toString();
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = username;
        message.msgTime = System.currentTimeMillis();
        message.direct = Direct.SEND;
        message.body = new EMTextMessageBody(content);
        message.unread = false;
        return message;
    }

    /** 接收方收到的那一份 */
    EMMessage receivedCopy() {
        EMMessage message = new EMMessage();
        message.msgId = msgId;
        message.from = from;
        message.to = to;
        message.msgTime = msgTime;
        message.direct = Direct.RECEIVE;
        message.body = body;
        message.unread = true;
        message.attributes.putAll(attributes);
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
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

    public boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }

    public String getStringAttribute(String attribute, String defaultValue) {
        String value = attributes.get(attribute);
        return value != null ? value : defaultValue;
    }

    /** 发送结果的回调(主线程) */
    public void setMessageStatusCallback(EMCallBack callback) {
        this.statusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return statusCallback;
    }
}
