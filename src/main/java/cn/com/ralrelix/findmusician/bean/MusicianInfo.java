/*
 * Holds one musician's profile as a mutable record: identity and display fields, social-account
 * ids, counters, auth-related values and timestamps, each reached through a plain getter and
 * setter pair with no checks or derived values. Because it implements Serializable, any field type
 * added here must also be serializable for whole instances to be written out; the current types
 * (primitives, String, BigInteger, Number) all are. MusicianListDetailBean embeds one of these as
 * its musician part.
 */
package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * 音乐人信息
 * 
 */
public class MusicianInfo implements Serializable {

	/**
	 * Stored as a double, unlike the int field of the same name in MusiciansBean, so copying a
	 * value such as 12.5 into that bean needs a cast that drops the .5.
	 */
	private double auth_user_points;
	/**
	 * A primitive long, so an unset value reads as 0 rather than null; MusiciansBean holds the
	 * same name as a nullable BigInteger.
	 */
	private long auth_apply_for_time;
	private int auth_user_level;
	private int musician_music_count;
	/**
	 * Kept as an int flag rather than a boolean; this class attaches no meaning to particular
	 * values.
	 */
	private int is_auth_user;
	/**
	 * A nullable BigInteger, so it stays null until set, while the long time fields beside it
	 * default to 0.
	 */
	private BigInteger music_modified_time;
	/**
	 * Typed as the abstract Number, so any subclass such as Long or BigInteger can be stored;
	 * readers must pick a conversion such as longValue() themselves.
	 */
	private Number musician_mobile_number;
	private String musician_qq_id;
	private String musician_wechat_id;
	private String musician_weibo_id;
	private String musician_password;
	private String musician_email;
	private boolean is_attention;
	private long musician_creative_time;

	/**
	 * A primitive int, so an instance that was never given an id reports 0.
	 */
	private int musician_id;
	private String musician_avatar_img_url;
	private String musician_avatar_thumbnail_url;
	private String musician_name;
	/**
	 * Both counts are primitive ints that default to 0, so a missing value cannot be told apart
	 * from a true count of zero.
	 */
	private int musician_attention_count;
	private int musician_fans_count;
	/** 音乐人性别 */
	private int musician_sex;
	/** 音乐人所在地 */
	private String musician_location;
	/** 音乐人简介信息 */
	private String musician_brief;
	private String musician_signature;

	public double getAuth_user_points() {
		return auth_user_points;
	}

	public void setAuth_user_points(double auth_user_points) {
		this.auth_user_points = auth_user_points;
	}

	public long getAuth_apply_for_time() {
		return auth_apply_for_time;
	}

	public void setAuth_apply_for_time(long auth_apply_for_time) {
		this.auth_apply_for_time = auth_apply_for_time;
	}

	public int getAuth_user_level() {
		return auth_user_level;
	}

	public void setAuth_user_level(int auth_user_level) {
		this.auth_user_level = auth_user_level;
	}

	public int getMusician_music_count() {
		return musician_music_count;
	}

	public void setMusician_music_count(int musician_music_count) {
		this.musician_music_count = musician_music_count;
	}

	public int getIs_auth_user() {
		return is_auth_user;
	}

	public void setIs_auth_user(int is_auth_user) {
		this.is_auth_user = is_auth_user;
	}

	public BigInteger getMusic_modified_time() {
		return music_modified_time;
	}

	public void setMusic_modified_time(BigInteger music_modified_time) {
		this.music_modified_time = music_modified_time;
	}

	/**
	 * Returns the stored reference unchanged; null here means the number was never set, since
	 * Number has no primitive default.
	 */
	public Number getMusician_mobile_number() {
		return musician_mobile_number;
	}

	public void setMusician_mobile_number(Number musician_mobile_number) {
		this.musician_mobile_number = musician_mobile_number;
	}

	public String getMusician_qq_id() {
		return musician_qq_id;
	}

	public void setMusician_qq_id(String musician_qq_id) {
		this.musician_qq_id = musician_qq_id;
	}

	public String getMusician_wechat_id() {
		return musician_wechat_id;
	}

	public void setMusician_wechat_id(String musician_wechat_id) {
		this.musician_wechat_id = musician_wechat_id;
	}

	public String getMusician_weibo_id() {
		return musician_weibo_id;
	}

	public void setMusician_weibo_id(String musician_weibo_id) {
		this.musician_weibo_id = musician_weibo_id;
	}

	public String getMusician_password() {
		return musician_password;
	}

	public void setMusician_password(String musician_password) {
		this.musician_password = musician_password;
	}

	public String getMusician_email() {
		return musician_email;
	}

	public void setMusician_email(String musician_email) {
		this.musician_email = musician_email;
	}

	public boolean is_attention() {
		return is_attention;
	}

	public void setIs_attention(boolean is_attention) {
		this.is_attention = is_attention;
	}

	public long getMusician_creative_time() {
		return musician_creative_time;
	}

	public void setMusician_creative_time(long musician_creative_time) {
		this.musician_creative_time = musician_creative_time;
	}

	public int getMusician_id() {
		return musician_id;
	}

	public void setMusician_id(int musician_id) {
		this.musician_id = musician_id;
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

	public int getMusician_sex() {
		return musician_sex;
	}

	public void setMusician_sex(int musician_sex) {
		this.musician_sex = musician_sex;
	}

	public String getMusician_location() {
		return musician_location;
	}

	public void setMusician_location(String musician_location) {
		this.musician_location = musician_location;
	}

	public String getMusician_brief() {
		return musician_brief;
	}

	public void setMusician_brief(String musician_brief) {
		this.musician_brief = musician_brief;
	}

	public String getMusician_signature() {
		return musician_signature;
	}

	public void setMusician_signature(String musician_signature) {
		this.musician_signature = musician_signature;
	}
}
