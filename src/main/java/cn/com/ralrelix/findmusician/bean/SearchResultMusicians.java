/*
 * Mutable holder for one musician's profile data: an id string, numeric counters and ids, a
 * creation time, a sex code, text and URL fields, contact ids and an attention flag. Each setter
 * stores its argument as given and each getter returns the stored value. Nothing is validated or
 * converted, and no field is linked to another, so callers can fill and read it field by field in
 * any order.
 */
package cn.com.ralrelix.findmusician.bean;

public class SearchResultMusicians {
	/**
	 * Stays null until set_id is called. It is kept apart from the int musician_id, and nothing
	 * here keeps the two in step.
	 */
	private String _id;
	
	/**
	 * Primitive counters and ids start at 0 when unset, so a 0 cannot be told apart from a value
	 * that was never supplied.
	 */
	private int musician_id;
	private int musician_fans_count;
	private int musician_attention_count;
	/**
	 * Held as a long, whereas SuggestionBean and ZiXunInfo keep their creative_time as a
	 * BigInteger, so copying between them needs a conversion such as BigInteger.valueOf.
	 */
	private long musician_creative_time;
	/**
	 * An int code with no range check, so any int, including a negative one, is accepted.
	 */
	private int musician_sex;
	
	/**
	 * Every String field below starts as null and the setters accept null, so readers must handle
	 * it.
	 */
	private String musician_brief;
	private String musician_avatar_thumbnail_url;
	private String musician_avatar_img_url;
	private String musician_name;
	/**
	 * Defaults to false. It is read through is_attention() and written through setIs_attention.
	 */
	private boolean is_attention;
	private String musician_signature;
	private String musician_email;
	private String musician_location;
	private String musician_password;
	private String musician_mobile_number;
	private String musician_weibo_id;
	private String musician_wechat_id;
	private String musician_qq_id;
	public String get_id() {
		return _id;
	}
	public void set_id(String _id) {
		this._id = _id;
	}
	public boolean is_attention() {
		return is_attention;
	}
	public void setIs_attention(boolean is_attention) {
		this.is_attention = is_attention;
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
	public long getMusician_creative_time() {
		return musician_creative_time;
	}
	public void setMusician_creative_time(long musician_creative_time) {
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
	public String getMusician_location() {
		return musician_location;
	}
	public void setMusician_location(String musician_location) {
		this.musician_location = musician_location;
	}
	public String getMusician_mobile_number() {
		return musician_mobile_number;
	}
	public void setMusician_mobile_number(String musician_mobile_number) {
		this.musician_mobile_number = musician_mobile_number;
	}
	public String getMusician_name() {
		return musician_name;
	}
	public void setMusician_name(String musician_name) {
		this.musician_name = musician_name;
	}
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
	public int getMusician_sex() {
		return musician_sex;
	}
	/**
	 * Stores the code unchanged; like every other setter here, it checks the value against no set
	 * of allowed values.
	 */
	public void setMusician_sex(int musician_sex) {
		this.musician_sex = musician_sex;
	}
	
}
