/*
 * Stand-in for the Hyphenate (Easemob) IM SDK (com.hyphenate.chat.EMOptions): the options given to
 * EMClient.init (no friends here, so nothing to accept).
 */
package com.hyphenate.chat;

/**
 * setAcceptInvitationAlways ignores its value in this stub. In the SDK the value decides whether
 * friend invitations are accepted automatically.
 */
public class EMOptions {

    /** 是否自动接受好友邀请 */
    public void setAcceptInvitationAlways(boolean value) {
    }
}
