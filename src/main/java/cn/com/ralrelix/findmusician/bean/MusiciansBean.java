/*
 * Holds the fullest musician record here: profile text, avatars and home background, contact and
 * social ids, auth application data, area, company, style list, counters and timestamps, each as a
 * field with a plain getter and setter. Several fields share names with MusicianInfo but differ in
 * type, so moving data between the two beans needs explicit conversion. For example,
 * auth_user_points is an int here and a double there, and musician_mobile_number is a BigInteger
 * here and a Number there. No method derives or checks any value.
 */
package cn.com.ralrelix.findmusician.bean;

import java.math.BigInteger;
import java.util.List;

public class MusiciansBean {
	/**
	 * A nullable BigInteger, whereas MusicianInfo keeps this as a long that defaults to 0.
	 */
	private BigInteger auth_apply_for_time;
	/**
	 * A String contact number, kept apart from the BigInteger musician_mobile_number below; the
	 * bean does not relate the two.
	 */
	private String auth_contact_number;
	private String auth_musician_name;
	private int auth_user_level;
	/**
	 * An int, so a fractional value such as 12.5 from MusicianInfo's double field becomes 12 if
	 * cast into it.
	 */
	private int auth_user_points;
	private String home_background_url;
	private boolean is_attention;
	/**
	 * An int flag, not a boolean, matching MusicianInfo; this class gives no meaning to its
	 * values.
	 */
	private int is_auth_user;
	/**
	 * Stored as an int code beside the String musician_location; nothing here maps one to the
	 * other.
	 */
	private int musician_area;
	private int musician_attention_count;
	private String musician_avatar_img_url;
	private String musician_avatar_thumbnail_url;
	private String musician_brief;
	private String musician_company;
	private BigInteger musician_creative_time;
	private String musician_email;
	private int musician_fans_count;
	private int musician_id;
	/**
	 * Another int flag; its values are not interpreted anywhere in this class.
	 */
	private int musician_issimple;
	private String musician_location;
	/**
	 * A BigInteger rather than a String, so a number stored this way cannot keep leading zeros or
	 * any non-digit characters.
	 */
	private BigInteger musician_mobile_number;
	private String musician_name;
	private String musician_qq_id;
	private int musician_sex;
	private String musician_signature;
	/**
	 * A raw List with no element type, so the compiler does not check what is added and callers
	 * must cast each element they read.
	 */
	private List musician_style;
	private String musician_wechat_id;
	private String musician_weibo_id;

	public BigInteger getAuth_apply_for_time() {
		return auth_apply_for_time;
	}

	public void setAuth_apply_for_time(BigInteger auth_apply_for_time) {
		this.auth_apply_for_time = auth_apply_for_time;
	}

	public String getAuth_contact_number() {
		return auth_contact_number;
	}

	public void setAuth_contact_number(String auth_contact_number) {
		this.auth_contact_number = auth_contact_number;
	}

	public String getAuth_musician_name() {
		return auth_musician_name;
	}

	public void setAuth_musician_name(String auth_musician_name) {
		this.auth_musician_name = auth_musician_name;
	}

	public int getAuth_user_level() {
		return auth_user_level;
	}

	public void setAuth_user_level(int auth_user_level) {
		this.auth_user_level = auth_user_level;
	}

	public int getAuth_user_points() {
		return auth_user_points;
	}

	public void setAuth_user_points(int auth_user_points) {
		this.auth_user_points = auth_user_points;
	}

	public String getHome_background_url() {
		return home_background_url;
	}

	public void setHome_background_url(String home_background_url) {
		this.home_background_url = home_background_url;
	}

	public boolean is_attention() {
		return is_attention;
	}

	public void setIs_attention(boolean is_attention) {
		this.is_attention = is_attention;
	}

	public int getIs_auth_user() {
		return is_auth_user;
	}

	public void setIs_auth_user(int is_auth_user) {
		this.is_auth_user = is_auth_user;
	}

	public int getMusician_area() {
		return musician_area;
	}

	public void setMusician_area(int musician_area) {
		this.musician_area = musician_area;
	}

	public int getMusician_attention_count() {
		return musician_attention_count;
	}

	public void setMusician_attention_count(int musician_attention_count) {
		this.musician_attention_count = musician_attention_count;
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

	public String getMusician_brief() {
		return musician_brief;
	}

	public void setMusician_brief(String musician_brief) {
		this.musician_brief = musician_brief;
	}

	public String getMusician_company() {
		return musician_company;
	}

	public void setMusician_company(String musician_company) {
		this.musician_company = musician_company;
	}

	public BigInteger getMusician_creative_time() {
		return musician_creative_time;
	}

	public void setMusician_creative_time(BigInteger musician_creative_time) {
		this.musician_creative_time = musician_creative_time;
	}

	public String getMusician_email() {
		return musician_email;
	}

	public void setMusician_email(String musician_email) {
		this.musician_email = musician_email;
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

	public int getMusician_issimple() {
		return musician_issimple;
	}

	public void setMusician_issimple(int musician_issimple) {
		this.musician_issimple = musician_issimple;
	}

	public String getMusician_location() {
		return musician_location;
	}

	public void setMusician_location(String musician_location) {
		this.musician_location = musician_location;
	}

	public BigInteger getMusician_mobile_number() {
		return musician_mobile_number;
	}

	public void setMusician_mobile_number(BigInteger musician_mobile_number) {
		this.musician_mobile_number = musician_mobile_number;
	}

	public String getMusician_name() {
		return musician_name;
	}

	public void setMusician_name(String musician_name) {
		this.musician_name = musician_name;
	}

	public String getMusician_qq_id() {
		return musician_qq_id;
	}

	public void setMusician_qq_id(String musician_qq_id) {
		this.musician_qq_id = musician_qq_id;
	}

	public int getMusician_sex() {
		return musician_sex;
	}

	public void setMusician_sex(int musician_sex) {
		this.musician_sex = musician_sex;
	}

	public String getMusician_signature() {
		return musician_signature;
	}

	public void setMusician_signature(String musician_signature) {
		this.musician_signature = musician_signature;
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

	/**
	 * Returns the shared list, or null when unset; elements come back as Object because the list
	 * is raw.
	 */
	public List getMusician_style() {
		return musician_style;
	}

	/**
	 * Keeps the passed list reference itself, not a copy, so the caller and this bean share one
	 * list; passing null clears the field.
	 */
	public void setMusician_style(List list) {
		this.musician_style = list;
	}

}
