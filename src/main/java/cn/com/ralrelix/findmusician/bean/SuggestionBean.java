/*
 * Mutable holder for one feedback entry: the poster's id, name and avatar URLs, a feedback type
 * given as both an id and a name, the text, a content number and a creation time. Setters store
 * arguments as given and getters return them, with no validation.
 */
package cn.com.ralrelix.findmusician.bean;

import java.math.BigInteger;

public class SuggestionBean {
	private String musician_avatar_thumbnail_url;
	private String musician_avatar_img_url;
	private String feedback_type_name;
	/**
	 * The id and the name of the feedback type are set separately, so keeping them consistent is
	 * left to the caller.
	 */
	private int feedback_type_id;
	/**
	 * A BigInteger reference that is null until set, unlike the long time in
	 * SearchResultMusicians. Callers comparing times need compareTo, not ==.
	 */
	private BigInteger creative_time;
	private String content;
	private String musician_name;
	private int musician_id;
	/**
	 * Kept as a String rather than a number, so any comparison on it is textual unless the caller
	 * parses it.
	 */
	private String content_number;
	public int getFeedback_type_id() {
		return feedback_type_id;
	}
	public void setFeedback_type_id(int feedback_type_id) {
		this.feedback_type_id = feedback_type_id;
	}
	public String getFeedback_type_name() {
		return feedback_type_name;
	}
	public void setFeedback_type_name(String feedback_type_name) {
		this.feedback_type_name = feedback_type_name;
	}
	public String getMusician_avatar_img_url() {
		return musician_avatar_img_url;
	}
	public void setMusician_avatar_img_url(String musician_avatar_img_url) {
		this.musician_avatar_img_url = musician_avatar_img_url;
	}
	public String getMusician_avatar_thumbnail_url() {
		return musician_avatar_thumbnail_url;
	}
	public void setMusician_avatar_thumbnail_url(
			String musician_avatar_thumbnail_url) {
		this.musician_avatar_thumbnail_url = musician_avatar_thumbnail_url;
	}
	public BigInteger getCreative_time() {
		return creative_time;
	}
	public void setCreative_time(BigInteger creative_time) {
		this.creative_time = creative_time;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getMusician_name() {
		return musician_name;
	}
	public void setMusician_name(String musician_name) {
		this.musician_name = musician_name;
	}
	public int getMusician_id() {
		return musician_id;
	}
	public void setMusician_id(int musician_id) {
		this.musician_id = musician_id;
	}
	public String getContent_number() {
		return content_number;
	}
	public void setContent_number(String content_number) {
		this.content_number = content_number;
	}
}
