package cn.com.ralrelix.findmusician.im.widget.chatrow;

import android.widget.BaseAdapter;

import com.hyphenate.chat.EMMessage;

/**
 * 自定义的聊天Adapter
 */
public interface EaseCustomChatRowProvider {
    /**
     * 根据EMMessage获取自定义ChatRow的类型(必须为现有的聊天项类型列表中的)
     * @param message 信息
     * @return ChatRow的类型
     */
    int getCustomChatRowType(EMMessage message);

    /**
     * 根据EMMessage 和当前的位置获取自定义ChatRow对象，为空为使用默认的ChatRow
     * @param message 信息
     * @param position 位置
     * @return 布局
     */
    EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);

    /**
     * 自定义ChatRow的种类
     * @return 种类
     */
    int getCustomChatRowTypeCount();
}
