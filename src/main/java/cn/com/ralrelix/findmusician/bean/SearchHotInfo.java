/*
 * Holds one musician entry: profile text, avatar URLs, contact ids, a numeric sex code, a mobile
 * number and a password string. Each field has a getter and setter that read or assign it
 * directly, with no checks or conversions.
 */
package cn.com.ralrelix.findmusician.bean;

public class SearchHotInfo {

	// 关注乐手的数量
	private int musician_attention_count;

	// 头像路径
	private String musician_avatar_img_url;

	// 缩略图路径
	private String musician_avatar_thumbnail_url;

	// 简介
	private String musician_brief;

	// 电子邮箱
	private String musician_email;

	// 乐手id
	private int musician_id;

	// 地址
	private String musician_location;

	// 手机号码
	private long musician_mobile_number;

	// 姓名
	private String musician_name;

	// 密码
	private String musician_password;

	// qq_id
	private String musician_qq_id;

	// 性别
	private int musician_sex;

	// 个性签名
	private String musician_signature;

	// 微信id
	private String musician_wechat_id;

	// 微博id
	private String musician_weibo_id;

	/**
	 * The attention count is a stored int, never computed here.
	 */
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

	/**
	 * The thumbnail URL is set separately from the full avatar URL, so one may be null while the
	 * other is present.
	 */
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

	public String getMusician_email() {
		return musician_email;
	}

	public void setMusician_email(String musician_email) {
		this.musician_email = musician_email;
	}

	public int getMusician_id() {
		return musician_id;
	}

	public void setMusician_id(int musician_id) {
		this.musician_id = musician_id;
	}

	public String getMusician_location() {
		return musician_location;
	}

	public void setMusician_location(String musician_location) {
		this.musician_location = musician_location;
	}

	/**
	 * The mobile number is a long because an 11-digit value exceeds int's maximum of
	 * 2,147,483,647; being numeric, it cannot keep leading zeros or symbols.
	 */
	public long getMusician_mobile_number() {
		return musician_mobile_number;
	}

	public void setMusician_mobile_number(long musician_mobile_number) {
		this.musician_mobile_number = musician_mobile_number;
	}

	public String getMusician_name() {
		return musician_name;
	}

	public void setMusician_name(String musician_name) {
		this.musician_name = musician_name;
	}

	/**
	 * The password is held and returned as a plain String, exactly as stored.
	 */
	public String getMusician_password() {
		return musician_password;
	}

	public void setMusician_password(String musician_password) {
		this.musician_password = musician_password;
	}

	public String getMusician_qq_id() {
		return musician_qq_id;
	}

	public void setMusician_qq_id(String musician_qq_id) {
		this.musician_qq_id = musician_qq_id;
	}

	/**
	 * Sex is an int code; this class defines no named values for it.
	 */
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

	/**
	 * The WeChat, Weibo and QQ ids are Strings set independently, and each stays null until its
	 * setter runs.
	 */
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
}
