/*
 * Holds three flags that say whether new comments, likes or notifications are waiting. Each flag
 * is false until its setter stores true, and the getters only return the stored value.
 */
package cn.com.ralrelix.findmusician.bean;

// --------------我收到最的新的消息---------------

public class MyNewMsgList {

	private boolean comment_is_update; // 是否有新的评论

	/**
	 * The like flag is independent of the comment flag; all three may be true at once.
	 */
	private boolean like_is_update;

	/**
	 * The notification flag is set and read the same way as the other two, with no clearing logic
	 * here.
	 */
	private boolean notification_is_update;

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
