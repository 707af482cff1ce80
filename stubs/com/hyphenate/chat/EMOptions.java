/*
 * Stand-in for the Hyphenate (Easemob) IM SDK (com.hyphenate.chat.EMOptions): the options given to
 * EMClient.init.
 */
package com.hyphenate.chat;

public class EMOptions {

    private boolean acceptInvitationAlways = true;

    /** 是否自动接受好友邀请 */
    public void setAcceptInvitationAlways(boolean value) {
        this.acceptInvitationAlways = value;
    }
}
