/*
 * Abstract LinearLayout that chat list rows extend; it only passes the context to the parent
 * constructor.
 */
package cn.com.ralrelix.findmusician.im.widget.chatrow;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 聊天列表中的一项(自定义的聊天项继承它，见 EaseCustomChatRowProvider)
 */
public abstract class EaseChatRow extends LinearLayout {

    public EaseChatRow(Context context) {
        super(context);
    }
}
