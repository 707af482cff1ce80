/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.bean.SHARE_MEDIA): the platforms the app
 * shares to and signs in with.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.shareboard.SnsPlatform;

public enum SHARE_MEDIA {
    GENERIC("通用"),
    SINA("新浪微博"),
    QZONE("QQ空间"),
    QQ("QQ"),
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈");

    /** 分享面板上显示的名字 */
    public final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    /** 分享面板上的一项 */
    public SnsPlatform toSnsPlatform() {
        return new SnsPlatform();
    }
}
