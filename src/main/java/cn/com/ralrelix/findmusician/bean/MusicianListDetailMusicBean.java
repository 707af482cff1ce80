/*
 * Carries one music item linked to a post as a mutable record of ids, names, counts, duration,
 * descriptive text, media URLs and three timestamps, with one getter and setter per field and no
 * logic between them. Unlike MusicianInfo it does not implement Serializable, and
 * MusicianListDetailBean refers to MusicsInfo rather than this type for its music part.
 */
package cn.com.ralrelix.findmusician.bean;

import java.math.BigInteger;

/** 动态关联音乐 返回值 */
public class MusicianListDetailMusicBean {
	/**
	 * The time values are nullable BigIntegers, so each stays null until set and is not limited to
	 * the range of long.
	 */
	private BigInteger issues_creative_time;
	private int music_comment_count;
	/**
	 * A primitive int that defaults to 0 when absent; it sits beside music_composer_name, and the
	 * bean does not keep the two consistent.
	 */
	private int music_composer_id;
	private String music_composer_name;
	private BigInteger music_creative_time;
	private String music_description;
	/**
	 * Stored as an int with no unit fixed by this class; whether it means seconds or milliseconds
	 * is up to the caller.
	 */
	private int music_duration;
	private String music_emotion;
	/**
	 * A String, not a boolean or a count, so it is separate from the int music_favorite_count
	 * below; the class does not relate the two.
	 */
	private String music_favorite;
	private int music_favorite_count;
	private BigInteger music_modified_time;
	private int music_id;
	private String music_img;
	private String music_thumbnail_img;
	/**
	 * Like the other counts, a primitive int that reads 0 when never set.
	 */
	private int music_like_count;
	private String music_lrc_url;
	private String music_name;
	private String music_url;

	/**
	 * Accessors are declared in a different order from the fields, starting with the thumbnail
	 * URL; the order has no effect on behaviour.
	 */
	public String getMusic_thumbnail_img() {
		return music_thumbnail_img;
	}

	public void setMusic_thumbnail_img(String music_thumbnail_img) {
		this.music_thumbnail_img = music_thumbnail_img;
	}

	public int getMusic_comment_count() {
		return music_comment_count;
	}

	public void setMusic_comment_count(int music_comment_count) {
		this.music_comment_count = music_comment_count;
	}

	public int getMusic_composer_id() {
		return music_composer_id;
	}

	public void setMusic_composer_id(int music_composer_id) {
		this.music_composer_id = music_composer_id;
	}

	public String getMusic_composer_name() {
		return music_composer_name;
	}

	public void setMusic_composer_name(String music_composer_name) {
		this.music_composer_name = music_composer_name;
	}

	public String getMusic_description() {
		return music_description;
	}

	public void setMusic_description(String music_description) {
		this.music_description = music_description;
	}

	public int getMusic_duration() {
		return music_duration;
	}

	public void setMusic_duration(int music_duration) {
		this.music_duration = music_duration;
	}

	public String getMusic_emotion() {
		return music_emotion;
	}

	public void setMusic_emotion(String music_emotion) {
		this.music_emotion = music_emotion;
	}

	public String getMusic_favorite() {
		return music_favorite;
	}

	public void setMusic_favorite(String music_favorite) {
		this.music_favorite = music_favorite;
	}

	public int getMusic_favorite_count() {
		return music_favorite_count;
	}

	public void setMusic_favorite_count(int music_favorite_count) {
		this.music_favorite_count = music_favorite_count;
	}

	public BigInteger getIssues_creative_time() {
		return issues_creative_time;
	}

	public void setIssues_creative_time(BigInteger issues_creative_time) {
		this.issues_creative_time = issues_creative_time;
	}

	public BigInteger getMusic_creative_time() {
		return music_creative_time;
	}

	public void setMusic_creative_time(BigInteger music_creative_time) {
		this.music_creative_time = music_creative_time;
	}

	public BigInteger getMusic_modified_time() {
		return music_modified_time;
	}

	public void setMusic_modified_time(BigInteger music_modified_time) {
		this.music_modified_time = music_modified_time;
	}

	public int getMusic_id() {
		return music_id;
	}

	public void setMusic_id(int music_id) {
		this.music_id = music_id;
	}

	public String getMusic_img() {
		return music_img;
	}

	public void setMusic_img(String music_img) {
		this.music_img = music_img;
	}

	public int getMusic_like_count() {
		return music_like_count;
	}

	public void setMusic_like_count(int music_like_count) {
		this.music_like_count = music_like_count;
	}

	public String getMusic_lrc_url() {
		return music_lrc_url;
	}

	public void setMusic_lrc_url(String music_lrc_url) {
		this.music_lrc_url = music_lrc_url;
	}

	public String getMusic_name() {
		return music_name;
	}

	public void setMusic_name(String music_name) {
		this.music_name = music_name;
	}

	public String getMusic_url() {
		return music_url;
	}

	public void setMusic_url(String music_url) {
		this.music_url = music_url;
	}

}
