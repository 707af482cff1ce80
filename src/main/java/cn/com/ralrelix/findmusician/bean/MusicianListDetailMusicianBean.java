/*
 * Holds a lighter set of musician display fields (name, avatars, attention and fan counts,
 * attention flag, signature and brief) through plain getters and setters. It has no id field,
 * unlike MusicianInfo and MusiciansBean, and MusicianListDetailBean uses MusicianInfo rather than
 * this type.
 */
package cn.com.ralrelix.findmusician.bean;

public class MusicianListDetailMusicianBean {
	private String musician_name;// 昵称
	private String musician_avatar_img_url;// 大头像
	private String musician_avatar_thumbnail_url;// 小头像
	/**
	 * Both counts are primitive ints that default to 0, so a count that was never set reads the
	 * same as a real zero.
	 */
	private int musician_attention_count;// 关注用户大小
	private int musician_fans_count;// 粉丝大小
	/**
	 * Defaults to false when not set; its getter is is_attention(), matching the other musician
	 * beans.
	 */
	private boolean is_attention;// 是否关注

	private String musician_signature;// 个性签名
	private String musician_brief;// 个人简介

	public String getMusician_name() {
		return musician_name;
	}

	public void setMusician_name(String musician_name) {
		this.musician_name = musician_name;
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

	public boolean is_attention() {
		return is_attention;
	}

	public void setIs_attention(boolean is_attention) {
		this.is_attention = is_attention;
	}

	public String getMusician_signature() {
		return musician_signature;
	}

	public void setMusician_signature(String musician_signature) {
		this.musician_signature = musician_signature;
	}

	public String getMusician_brief() {
		return musician_brief;
	}

	public void setMusician_brief(String musician_brief) {
		this.musician_brief = musician_brief;
	}
}
