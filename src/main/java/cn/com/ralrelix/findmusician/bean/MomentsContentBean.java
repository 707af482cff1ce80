/*
 * Holds the full content of one moment: title, brief, category, owner, counters, times, thumbnail
 * and attached resources, plus comment-owner fields kept on the same object. Each field is reached
 * through a plain getter and setter with no validation, copying or cross-field checks. Values
 * therefore stay at their defaults (0, false or null) until set, and nothing keeps the counts in
 * step with the flags or the list. The class is Serializable, so all of these fields, including
 * the resource list, are written with it.
 */
package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.List;

/**
 * As with the list bean, no serialVersionUID is declared, so the computed one changes whenever
 * fields are added or removed.
 */
public class MomentsContentBean implements Serializable{
	
	/**
	 * This String _id is separate from the int moments_id. The class never relates the two, so
	 * each must be set on its own.
	 */
	private String _id;
	private int category_id;
	private String category_name;
	/**
	 * These two flags are public, so callers can change them directly as well as through
	 * setIs_attention and setIs_like; both paths write the same field.
	 */
	public boolean is_attention;
	public boolean is_like;
	private String moments_brief;
	/**
	 * The comment and like counts are stored independently of is_like. Setting is_like does not
	 * adjust moments_like_count, so callers must keep the two consistent.
	 */
	private int moments_comment_count;
	/**
	 * The creation and modification times are BigInteger, so they have no fixed range and null
	 * means unset. Compare them with compareTo, not ==.
	 */
	private BigInteger moments_creative_time;
	private int moments_id;
	private int moments_like_count;
	private BigInteger moments_modified_time;
	private String moments_owner_avatar_url;
	private int moments_owner_id;
	private String moments_owner_name;
	private String moments_thumbnail_img_url;
	private String moments_title;
	/**
	 * This original URL string is stored apart from resource_info and is not derived from it.
	 */
	private String resource_info_original_url;
	/**
	 * Serializing this bean requires the list implementation and each MomentsResource element to
	 * be serializable.
	 */
	private List<MomentsResource> resource_info;
	/**
	 * The comment-owner fields sit beside the moment-owner fields and are independent of them;
	 * setting one pair leaves the other untouched.
	 */
	private int comment_owner_id;
	private String comment_owner_name;
	
	public String getComment_owner_name() {
		return comment_owner_name;
	}
	public void setComment_owner_name(String comment_owner_name) {
		this.comment_owner_name = comment_owner_name;
	}
	public int getComment_owner_id() {
		return comment_owner_id;
	}
	public void setComment_owner_id(int comment_owner_id) {
		this.comment_owner_id = comment_owner_id;
	}
	public String getResource_info_original_url() {
		return resource_info_original_url;
	}
	public void setResource_info_original_url(String resource_info_original_url) {
		this.resource_info_original_url = resource_info_original_url;
	}
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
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
	public boolean is_attention() {
		return is_attention;
	}
	public void setIs_attention(boolean is_attention) {
		this.is_attention = is_attention;
	}
	public boolean is_like() {
		return is_like;
	}
	public void setIs_like(boolean is_like) {
		this.is_like = is_like;
	}
	public String getMoments_brief() {
		return moments_brief;
	}
	public void setMoments_brief(String moments_brief) {
		this.moments_brief = moments_brief;
	}
	public int getMoments_comment_count() {
		return moments_comment_count;
	}
	public void setMoments_comment_count(int moments_comment_count) {
		this.moments_comment_count = moments_comment_count;
	}
	public BigInteger getMoments_creative_time() {
		return moments_creative_time;
	}
	public void setMoments_creative_time(BigInteger moments_creative_time) {
		this.moments_creative_time = moments_creative_time;
	}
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
	public BigInteger getMoments_modified_time() {
		return moments_modified_time;
	}
	public void setMoments_modified_time(BigInteger moments_modified_time) {
		this.moments_modified_time = moments_modified_time;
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
	 * Keeps the given list reference rather than a copy, so later changes by the caller show
	 * through getResource_info.
	 */
	public void setResource_info(List<MomentsResource> resource_info) {
		this.resource_info = resource_info;
	}

}
