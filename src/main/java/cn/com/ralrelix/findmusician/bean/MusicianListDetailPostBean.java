/*
 * Represents one post in a list: category, title, brief, owner details, counters, three timestamps
 * and a list of MomentsResource entries, all as plain mutable fields with one getter and setter
 * each. MusicianListDetailBean holds one of these as its post part, next to a music item and a
 * musician.
 */
package cn.com.ralrelix.findmusician.bean;

import java.math.BigInteger;
import java.util.List;

/** 动态返回值 */
public class MusicianListDetailPostBean {
	private int category_id;
	private String category_name;
	private int moments_comment_count;
	private String moments_brief;
	/**
	 * Shares its name and BigInteger type with a field in MusicianListDetailMusicBean; the two
	 * beans store it separately, so nothing keeps the two values equal.
	 */
	private BigInteger issues_creative_time;
	/**
	 * Nullable BigIntegers stay null until set, unlike the int fields here, which read 0.
	 */
	private BigInteger moments_creative_time;
	private BigInteger moments_modified_time;
	private int moments_id;
	private int moments_like_count;
	private String moments_owner_avatar_url;
	/**
	 * The owner's id, name, avatar URL and location are copied into the post itself rather than
	 * held as a nested musician object.
	 */
	private int moments_owner_id;
	private String moments_owner_location;
	private String moments_owner_name;
	private String moments_thumbnail_img_url;
	private String moments_title;
	/**
	 * A typed list of MomentsResource that is null until set, so callers should check it before
	 * iterating.
	 */
	private List<MomentsResource> resource_info;

	public int getCategory_id() {
		return category_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	public int getMoments_comment_count() {
		return moments_comment_count;
	}

	public void setMoments_comment_count(int moments_comment_count) {
		this.moments_comment_count = moments_comment_count;
	}

	public String getMoments_brief() {
		return moments_brief;
	}

	public void setMoments_brief(String moments_brief) {
		this.moments_brief = moments_brief;
	}

	public BigInteger getIssues_creative_time() {
		return issues_creative_time;
	}

	public void setIssues_creative_time(BigInteger issues_creative_time) {
		this.issues_creative_time = issues_creative_time;
	}

	public BigInteger getMoments_creative_time() {
		return moments_creative_time;
	}

	public void setMoments_creative_time(BigInteger moments_creative_time) {
		this.moments_creative_time = moments_creative_time;
	}

	/**
	 * A primitive int id, 0 when never set.
	 */
	public int getMoments_id() {
		return moments_id;
	}

	public void setMoments_id(int moments_id) {
		this.moments_id = moments_id;
	}

	public int getMoments_like_count() {
		return moments_like_count;
	}

	public void setMoments_like_count(int moments_like_count) {
		this.moments_like_count = moments_like_count;
	}

	public String getMoments_owner_avatar_url() {
		return moments_owner_avatar_url;
	}

	public void setMoments_owner_avatar_url(String moments_owner_avatar_url) {
		this.moments_owner_avatar_url = moments_owner_avatar_url;
	}

	public int getMoments_owner_id() {
		return moments_owner_id;
	}

	public void setMoments_owner_id(int moments_owner_id) {
		this.moments_owner_id = moments_owner_id;
	}

	public String getMoments_owner_location() {
		return moments_owner_location;
	}

	public void setMoments_owner_location(String moments_owner_location) {
		this.moments_owner_location = moments_owner_location;
	}

	public String getMoments_owner_name() {
		return moments_owner_name;
	}

	public void setMoments_owner_name(String moments_owner_name) {
		this.moments_owner_name = moments_owner_name;
	}

	public String getMoments_thumbnail_img_url() {
		return moments_thumbnail_img_url;
	}

	public void setMoments_thumbnail_img_url(String moments_thumbnail_img_url) {
		this.moments_thumbnail_img_url = moments_thumbnail_img_url;
	}

	public String getMoments_title() {
		return moments_title;
	}

	public void setMoments_title(String moments_title) {
		this.moments_title = moments_title;
	}

	public List<MomentsResource> getResource_info() {
		return resource_info;
	}

	/**
	 * Stores the caller's list reference directly, so later changes made through the caller's
	 * reference show up here, and the getter hands back that same list.
	 */
	public void setResource_info(List<MomentsResource> resource_info) {
		this.resource_info = resource_info;
	}

	public BigInteger getMoments_modified_time() {
		return moments_modified_time;
	}

	public void setMoments_modified_time(BigInteger moments_modified_time) {
		this.moments_modified_time = moments_modified_time;
	}
}
