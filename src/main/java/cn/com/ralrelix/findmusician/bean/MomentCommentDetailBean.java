/*
 * Plain mutable holder for one comment: eleven fields, including a long creation time, several int
 * ids and counts, two strings, a boolean and a list. Each field has one accessor pair that copies
 * the value unchanged. Some fields are declared between methods, which changes nothing, since Java
 * treats all of them as ordinary instance fields.
 */
package cn.com.ralrelix.findmusician.bean;

import java.util.List;

public class MomentCommentDetailBean {

	/**
	 * A primitive long, so an unset creation time reads 0.
	 */
	private long comment_creative_time;
	private int moments_id;
	private int comment_id;
	/**
	 * An int _id, separate from comment_id; nothing here keeps the two in step.
	 */
	private int _id;
	private int comment_like_count;
	private String comment_owner_name;
	private int comment_owner_id;
	private int music_id;

	/**
	 * A primitive boolean, so it reads false until set.
	 */
	private boolean is_like;

	/**
	 * The reader is named is_like() rather than using a get prefix, while the writer is
	 * setIs_like; both use the same field.
	 */
	public boolean is_like() {
		return is_like;
	}

	public void setIs_like(boolean is_like) {
		this.is_like = is_like;
	}

	/**
	 * Declared after methods but still an ordinary instance field; null until set.
	 */
	private String comment_owner_avatar_url;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public long getComment_creative_time() {
		return comment_creative_time;
	}

	public void setComment_creative_time(long comment_creative_time) {
		this.comment_creative_time = comment_creative_time;
	}

	public int getComment_id() {
		return comment_id;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public int getComment_like_count() {
		return comment_like_count;
	}

	public void setComment_like_count(int comment_like_count) {
		this.comment_like_count = comment_like_count;
	}

	public String getComment_owner_avatar_url() {
		return comment_owner_avatar_url;
	}

	public void setComment_owner_avatar_url(String comment_owner_avatar_url) {
		this.comment_owner_avatar_url = comment_owner_avatar_url;
	}

	public int getComment_owner_id() {
		return comment_owner_id;
	}

	public void setComment_owner_id(int comment_owner_id) {
		this.comment_owner_id = comment_owner_id;
	}

	public String getComment_owner_name() {
		return comment_owner_name;
	}

	public void setComment_owner_name(String comment_owner_name) {
		this.comment_owner_name = comment_owner_name;
	}

	public int getMoments_id() {
		return moments_id;
	}

	public void setMoments_id(int moments_id) {
		this.moments_id = moments_id;
	}

	public int getMusic_id() {
		return music_id;
	}

	public void setMusic_id(int music_id) {
		this.music_id = music_id;
	}

	/**
	 * A list of MomentsResource; the setter keeps the caller's reference, so changes made through
	 * either side are shared, and null is accepted.
	 */
	private List<MomentsResource> resource_info;

	public List<MomentsResource> getResource_info() {
		return resource_info;
	}

	public void setResource_info(List<MomentsResource> resource_info) {
		this.resource_info = resource_info;
	}

}
