/*
 * Plain mutable holder for eight values: four strings, three ints and a BigInteger. Every field
 * has one getter and one setter that copy the value unchanged, with no validation. The String _id
 * and the int musician_id are separate fields and nothing here links them.
 */
package cn.com.ralrelix.findmusician.bean;

import java.math.BigInteger;

public class FansPersonBean {

	/**
	 * A String id, separate from the int musician_id below; setting one never changes the other.
	 */
	private String _id;
	private String musician_avatar_thumbnail_url;
	private String musician_name;
	/**
	 * The two counts are plain ints, start at 0 and take any value, negatives included.
	 */
	private int musician_attention_count;
	private int musician_fans_count;
	private int musician_id;
	/**
	 * A BigInteger, so it has no fixed size limit and is null until set, unlike the int fields
	 * that start at 0.
	 */
	private BigInteger musician_creative_time;
	private String musician_avatar_img_url;
	public String getMusician_avatar_img_url() {
		return musician_avatar_img_url;
	}
	public void setMusician_avatar_img_url(String musician_avatar_img_url) {
		this.musician_avatar_img_url = musician_avatar_img_url;
	}
	/**
	 * Accessors keep the leading underscore, giving get_id and set_id.
	 */
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public String getMusician_avatar_thumbnail_url() {
		return musician_avatar_thumbnail_url;
	}
	public void setMusician_avatar_thumbnail_url(
			String musician_avatar_thumbnail_url) {
		this.musician_avatar_thumbnail_url = musician_avatar_thumbnail_url;
	}
	public String getMusician_name() {
		return musician_name;
	}
	public void setMusician_name(String musician_name) {
		this.musician_name = musician_name;
	}
	public int getMusician_attention_count() {
		return musician_attention_count;
	}
	public void setMusician_attention_count(int musician_attention_count) {
		this.musician_attention_count = musician_attention_count;
	}
	public int getMusician_fans_count() {
		return musician_fans_count;
	}
	public void setMusician_fans_count(int musician_fans_count) {
		this.musician_fans_count = musician_fans_count;
	}
	public int getMusician_id() {
		return musician_id;
	}
	public void setMusician_id(int musician_id) {
		this.musician_id = musician_id;
	}
	public BigInteger getMusician_creative_time() {
		return musician_creative_time;
	}
	public void setMusician_creative_time(BigInteger musician_creative_time) {
		this.musician_creative_time = musician_creative_time;
	}
	
	
	
}
