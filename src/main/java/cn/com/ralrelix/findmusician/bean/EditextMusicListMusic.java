/*
 * Serializable mutable holder for one music entry, twenty-five fields in all: ten ints for ids and
 * counts and fifteen strings for names, links, text and times. Each field has exactly one getter
 * and one setter that store or return it unchanged, with no validation or derived values, so the
 * object is just the sum of what callers set. Accessor names copy the field names exactly,
 * spelling included, so any bean-property mapping sees the same underscored names. The accessor
 * order differs from the field order, which has no effect on behaviour.
 */
package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;

public class EditextMusicListMusic implements Serializable{

	/**
	 * The id fields are ints, so an entry built without setting them reports 0 rather than null.
	 */
	private int music_id;
	private int musician_id;
	/**
	 * Name strings sit beside their numeric ids (musician, singer, songwriter, composer), and
	 * nothing here keeps a name consistent with its id.
	 */
	private String musician_name;
	private String music_name;
	private String music_singer_name;
	private int music_singer_id;
	private String music_url;
	private String music_img;
	private String music_thumbnail_img;
	/**
	 * Like every String field here, null until set and stored as given, with no format check.
	 */
	private String music_lrc_ur;
	/**
	 * Accessors for this field are getMusic_songwrite_id and setMusic_songwrite_id, spelled as the
	 * field is, while the name field next to it uses a different spelling.
	 */
	private int music_songwrite_id;
	private String music_songwriter_name;
	private int music_composer_id;
	private String music_composer_name;
	private String music_style;
	private String music_emotion;
	private String music_favorite;
	/**
	 * The count is a separate int from the String field above it; setting one never updates the
	 * other.
	 */
	private int music_favorite_count;
	/**
	 * Both the duration and the creation time are kept as strings, so no parsing or unit
	 * conversion happens here and any text is accepted.
	 */
	private String music_duration;
	private String music_creative_time;
	private String music_description;
	/**
	 * The four counters are plain ints with no lower bound checked, so negative values are stored
	 * as given; all start at 0.
	 */
	private int music_like_count;
	private int music_comment_count;
	private int music_share_count;
	private int music_play_count;
	public int getMusic_id() {
		return music_id;
	}
	public void setMusic_id(int music_id) {
		this.music_id = music_id;
	}
	public String getMusic_singer_name() {
		return music_singer_name;
	}
	public void setMusic_singer_name(String music_singer_name) {
		this.music_singer_name = music_singer_name;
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
	public String getMusic_img() {
		return music_img;
	}
	public void setMusic_img(String music_img) {
		this.music_img = music_img;
	}
	public String getMusic_thumbnail_img() {
		return music_thumbnail_img;
	}
	public void setMusic_thumbnail_img(String music_thumbnail_img) {
		this.music_thumbnail_img = music_thumbnail_img;
	}
	public String getMusic_lrc_ur() {
		return music_lrc_ur;
	}
	public void setMusic_lrc_ur(String music_lrc_ur) {
		this.music_lrc_ur = music_lrc_ur;
	}
	public String getMusic_style() {
		return music_style;
	}
	public void setMusic_style(String music_style) {
		this.music_style = music_style;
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
	public String getMusic_duration() {
		return music_duration;
	}
	public void setMusic_duration(String music_duration) {
		this.music_duration = music_duration;
	}
	public String getMusic_description() {
		return music_description;
	}
	public void setMusic_description(String music_description) {
		this.music_description = music_description;
	}
	public String getMusic_creative_time() {
		return music_creative_time;
	}
	public void setMusic_creative_time(String music_creative_time) {
		this.music_creative_time = music_creative_time;
	}
	public int getMusic_like_count() {
		return music_like_count;
	}
	public void setMusic_like_count(int music_like_count) {
		this.music_like_count = music_like_count;
	}
	public int getMusic_comment_count() {
		return music_comment_count;
	}
	public void setMusic_comment_count(int music_comment_count) {
		this.music_comment_count = music_comment_count;
	}
	public int getMusic_play_count() {
		return music_play_count;
	}
	public void setMusic_play_count(int music_play_count) {
		this.music_play_count = music_play_count;
	}
	
	/**
	 * These accessors come after the others but read and write the same fields as any other getter
	 * or setter pair.
	 */
	public int getMusic_singer_id() {
		return music_singer_id;
	}
	public void setMusic_singer_id(int music_singer_id) {
		this.music_singer_id = music_singer_id;
	}
	public String getMusic_songwriter_name() {
		return music_songwriter_name;
	}
	public void setMusic_songwriter_name(String music_songwriter_name) {
		this.music_songwriter_name = music_songwriter_name;
	}
	public int getMusic_songwrite_id() {
		return music_songwrite_id;
	}
	public void setMusic_songwrite_id(int music_songwrite_id) {
		this.music_songwrite_id = music_songwrite_id;
	}
	public String getMusic_composer_name() {
		return music_composer_name;
	}
	public void setMusic_composer_name(String music_composer_name) {
		this.music_composer_name = music_composer_name;
	}
	public int getMusic_composer_id() {
		return music_composer_id;
	}
	public void setMusic_composer_id(int music_composer_id) {
		this.music_composer_id = music_composer_id;
	}
	public int getMusic_share_count() {
		return music_share_count;
	}
	public void setMusic_share_count(int music_share_count) {
		this.music_share_count = music_share_count;
	}
	
	
	
}
