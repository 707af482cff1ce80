package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;

/**
 * 是否有新消息（/gupm）
 */
public class GetNewMsgBean implements Serializable {
    private int result; // 状态码
    private String message; // 提示信息
    private RefreshPush refresh_push; // 各类消息是否有更新

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public RefreshPush getRefresh_push() {
        return refresh_push;
    }

    public void setRefresh_push(RefreshPush refresh_push) {
        this.refresh_push = refresh_push;
    }

    /**
     * 各类消息是否有更新
     */
    public static class RefreshPush implements Serializable {
        private boolean comment_is_update; // 新评论
        private boolean like_is_update; // 新点赞
        private boolean notification_is_update; // 新通知

        public boolean isComment_is_update() {
            return comment_is_update;
        }

        public void setComment_is_update(boolean comment_is_update) {
            this.comment_is_update = comment_is_update;
        }

        public boolean isLike_is_update() {
            return like_is_update;
        }

        public void setLike_is_update(boolean like_is_update) {
            this.like_is_update = like_is_update;
        }

        public boolean isNotification_is_update() {
            return notification_is_update;
        }

        public void setNotification_is_update(boolean notification_is_update) {
            this.notification_is_update = notification_is_update;
        }
    }
}
