/*
 * Holds one comment's state in mutable fields that are read and written through plain getters and
 * setters, with no validation or derived values. Each field keeps its type default (false, 0 or
 * null) until a setter assigns it. Unlike the moment beans beside it, this class does not
 * implement Serializable, so Java serialization rejects it.
 */
package cn.com.ralrelix.findmusician.bean;

import java.math.BigInteger;
import java.util.List;

public class MomentCommentDetailBeanPost {
	
	private boolean is_like;
	/**
	 * BigInteger gives the timestamp no upper bound, unlike the int counts; any conversion to a
	 * primitive must handle values that do not fit.
	 */
	private BigInteger comment_creative_time;
	/**
	 * This is a plain int with no bound check, so the setter accepts negative values as readily as
	 * positive ones.
	 */
	private int comment_like_count;
	private String comment_owner_avatar_url;
	private int comment_owner_id;
	private String comment_owner_name;
	private int moments_id;
	private int music_id;
	/**
	 * The setter stores the caller's list reference itself rather than a copy. Later changes to
	 * that list show through getResource_info, and a null stays null.
	 */
	private List<MomentsResource> resource_info;
	
	public boolean is_like() {
		return is_like;
	}
	public void setIs_like(boolean is_like) {
		this.is_like = is_like;
	}
	public BigInteger getComment_creative_time() {
		return comment_creative_time;
	}
	public void setComment_creative_time(BigInteger comment_creative_time) {
		this.comment_creative_time = comment_creative_time;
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
	public List<MomentsResource> getResource_info() {
		return resource_info;
	}
	public void setResource_info(List<MomentsResource> resource_info) {
		this.resource_info = resource_info;
	}

}
