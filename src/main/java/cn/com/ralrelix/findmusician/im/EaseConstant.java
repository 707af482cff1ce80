/*
 * Holds shared chat constants: the integer chat-type codes 1 to 3, and the string keys used for
 * intent extras and message attributes. They are plain literals with no logic, so whoever writes a
 * value and whoever reads it must use the same key.
 */
package cn.com.ralrelix.findmusician.im;

/**
 * 环信环境常量类
 */
public class EaseConstant {
    //单聊
    public static final int CHATTYPE_SINGLE = 1;
    //群聊
    public static final int CHATTYPE_GROUP = 2;
    //聊天室
    public static final int CHATTYPE_CHATROOM = 3;

    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_USER_ID = "userId";

    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";


    public static final String MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id";
    public static final String MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";

    public static final String MESSAGE_ATTR_AT_MSG = "em_at_list";
    public static final String MESSAGE_ATTR_VALUE_AT_MSG_ALL = "ALL";


}
