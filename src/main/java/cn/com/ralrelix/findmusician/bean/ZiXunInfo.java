/*
 * Mutable holder for one consult entry: the poster's id, name and avatar URLs, a consult type
 * given as both an id and a name, the text, a content number and a creation time. It has the same
 * shape as SuggestionBean, with consult type fields in place of feedback type fields, and its
 * accessors store and return values unchanged.
 */
package cn.com.ralrelix.findmusician.bean;

import java.math.BigInteger;

public class ZiXunInfo {
	private String musician_avatar_thumbnail_url;
	private String musician_avatar_img_url;
	private String consult_type_name;
	/**
	 * Stored apart from consult_type_name, and no code here checks that the id and the name
	 * describe the same type.
	 */
	private int consult_type_id;
	/**
	 * Null until set. As a BigInteger it must be compared with compareTo or equals, not ==.
	 */
	private BigInteger creative_time;
	private String content;
	private String musician_name;
	private int musician_id;
	private String content_number;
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
	public String getConsult_type_name() {
		return consult_type_name;
	}
	public void setConsult_type_name(String consult_type_name) {
		this.consult_type_name = consult_type_name;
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
	public int getConsult_type_id() {
		return consult_type_id;
	}
	public void setConsult_type_id(int consult_type_id) {
		this.consult_type_id = consult_type_id;
	}
	public String getContent_number() {
		return content_number;
	}
	public void setContent_number(String content_number) {
		this.content_number = content_number;
	}
}
