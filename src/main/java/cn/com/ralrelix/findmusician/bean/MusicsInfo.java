/*
 * Holds one song's data as a plain mutable record: its pay and like states, the credited people
 * with their ids, media links, play statistics and purchase strings. Each private field is read
 * and written only through its own getter and setter, which simply return or assign the value with
 * no checks. Callers fill an instance field by field and read it back in any order. Until a setter
 * runs, booleans are false, ints are 0, and the String and BigInteger fields are null. It
 * implements Serializable, and every field is a primitive, a String or a BigInteger, all of which
 * are serializable themselves.
 */
package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;
import java.math.BigInteger;

//***********歌曲信息************

public class MusicsInfo implements Serializable {

	//********音乐状态***************

	private boolean is_pay;//是否已经支付

	/**
	 * The modified time is a BigInteger, while music_creative_time below is a String, so the two
	 * timestamps cannot be compared directly without converting one of them.
	 */
	private BigInteger music_modified_time;//更新时间

	//**音乐基本信息****************

	//歌曲名
	private String music_name;

	//歌曲风格
	private String music_style;

	//编曲名字
	private String music_arrangement_name;

	//录音工程师名字
	private String music_sound_engineer;

	//混音工程师名字
	private String music_mixing_engineer;

	//演奏者名字
	private String music_player;

	//曲作者姓名
    private String music_composer_name;

	// 是否喜欢歌曲
	private boolean is_like;

	// 音乐id
	private int music_id;

	// 乐手名字
	private String musician_name;

	// 乐手id
	private int musician_id;

	// 音乐url
	private String music_url;

	// 音乐图片
	private String music_img;

	// 音乐缩略图
	private String music_thumbnail_img;

	// 歌词
	private String music_lrc_url;

	// 是否收藏
	private boolean music_favorite;

	// 音乐时长
	private int music_duration;

	// 歌曲介绍
	private String music_description;

	// 创建时间
	private String music_creative_time;

	// 喜欢个数
	private int music_like_count;

	// 评论个数
	private int music_comment_count;

	// 播放个数
	private int music_play_count;

	// 分享个数
	private int music_share_count;

	//收藏个数
	private int music_favorite_count;

	//歌手姓名
	private String music_singer_name;
	/**
	 * The singer's id is paired with music_singer_name above; the two are set independently, so
	 * nothing keeps them consistent.
	 */
	private int music_singer_id;

	//词作者姓名
	private String music_songwriter_name;
	/**
	 * The field name drops the "r" of songwriter, and its getter and setter use the same spelling,
	 * getMusic_songwrite_id and setMusic_songwrite_id.
	 */
	private int music_songwrite_id;

	//曲作者id
	private int music_composer_id;

	//**付费********
	private String purchase_cmd; // 购买指令
	/**
	 * Both purchase strings are stored and returned exactly as given, with no parsing or
	 * validation in this class.
	 */
	private String purchase_code; // 支付验证码
	/**
	 * The price code and price are separate String fields, so a value such as "3.00" stays text
	 * and is never checked against price_code.
	 */
	private String price_code; //歌曲定价
	/**
	 * The display price is kept as text; any arithmetic on it needs parsing elsewhere.
	 */
	private String price;
	
	
	
	public String getPurchase_code() {
		return purchase_code;
	}

	public void setPurchase_code(String purchase_code) {
		this.purchase_code = purchase_code;
	}

	public String getPurchase_cmd() {
		return purchase_cmd;
	}

	public void setPurchase_cmd(String purchase_cmd) {
		this.purchase_cmd = purchase_cmd;
	}

	public String getPrice_code() {
		return price_code;
	}

	public void setPrice_code(String price_code) {
		this.price_code = price_code;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/**
	 * This getter is named is_pay rather than isIs_pay, so tools that pair accessors by get/is/set
	 * name prefixes do not match it with setIs_pay as one property.
	 */
	public boolean is_pay() {
		return is_pay;
	}

	/**
	 * The parameter name differs from the field, but the method only assigns it to is_pay.
	 */
	public void setIs_pay(boolean is_isPay) {
		this.is_pay = is_isPay;
	}

	public BigInteger getMusic_modified_time() {
		return music_modified_time;
	}

	public void setMusic_modified_time(BigInteger music_modified_time) {
		this.music_modified_time = music_modified_time;
	}

	public String getMusic_name() {
		return music_name;
	}

	public void setMusic_name(String music_name) {
		this.music_name = music_name;
	}

	public String getMusic_style() {
		return music_style;
	}

	public void setMusic_style(String music_style) {
		this.music_style = music_style;
	}

	public String getMusic_arrangement_name() {
		return music_arrangement_name;
	}

	public void setMusic_arrangement_name(String music_arrangement_name) {
		this.music_arrangement_name = music_arrangement_name;
	}

	public String getMusic_sound_engineer() {
		return music_sound_engineer;
	}

	public void setMusic_sound_engineer(String music_sound_engineer) {
		this.music_sound_engineer = music_sound_engineer;
	}

	public String getMusic_mixing_engineer() {
		return music_mixing_engineer;
	}

	public void setMusic_mixing_engineer(String music_mixing_engineer) {
		this.music_mixing_engineer = music_mixing_engineer;
	}

	public String getMusic_player() {
		return music_player;
	}

	public void setMusic_player(String music_player) {
		this.music_player = music_player;
	}

	/**
	 * Like is_pay(), this getter drops the usual get/is prefix pairing with its setter setIs_like.
	 */
	public boolean is_like() {
		return is_like;
	}

	public void setIs_like(boolean is_like) {
		this.is_like = is_like;
	}

	/**
	 * The id is 0 until setMusic_id is called, so 0 cannot be told apart from "never set".
	 */
	public int getMusic_id() {
		return music_id;
	}

	public void setMusic_id(int music_id) {
		this.music_id = music_id;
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

	public String getMusic_url() {
		return music_url;
	}

	public void setMusic_url(String music_url) {
		this.music_url = music_url;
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

	public String getMusic_lrc_url() {
		return music_lrc_url;
	}

	public void setMusic_lrc_url(String music_lrc_url) {
		this.music_lrc_url = music_lrc_url;
	}

	/**
	 * This flag is separate from music_favorite_count; toggling one does not change the other.
	 */
	public boolean isMusic_favorite() {
		return music_favorite;
	}

	public void setMusic_favorite(boolean music_favorite) {
		this.music_favorite = music_favorite;
	}

	/**
	 * The duration is a plain int, and its unit is not fixed anywhere in this class.
	 */
	public int getMusic_duration() {
		return music_duration;
	}

	public void setMusic_duration(int music_duration) {
		this.music_duration = music_duration;
	}

	public String getMusic_description() {
		return music_description;
	}

	public void setMusic_description(String music_description) {
		this.music_description = music_description;
	}

	/**
	 * The creation time is kept as a String, unlike the BigInteger modified time.
	 */
	public String getMusic_creative_time() {
		return music_creative_time;
	}

	public void setMusic_creative_time(String music_creative_time) {
		this.music_creative_time = music_creative_time;
	}

	/**
	 * The counters are ints that the setters overwrite whole; nothing increments them or guards
	 * against negative values.
	 */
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

	public String getMusic_singer_name() {
		return music_singer_name;
	}

	/**
	 * The parameter is spelled music_singername, but it is stored into music_singer_name.
	 */
	public void setMusic_singer_name(String music_singername) {
		this.music_singer_name = music_singername;
	}

	public int getMusic_singer_id() {
		return music_singer_id;
	}

	public void setMusic_singer_id(int music_singer_id) {
		this.music_singer_id = music_singer_id;
	}

	public String getMusic_songwriter_name() {
		return music_songwriter_name;
	}

	/**
	 * The parameter is named music_composername, but it is stored into the songwriter field, not
	 * music_composer_name, which has its own setter below.
	 */
	public void setMusic_songwriter_name(String music_composername) {
		this.music_songwriter_name = music_composername;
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

	/**
	 * The composer id is independent of music_songwrite_id, even when one person holds both roles.
	 */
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

	public int getMusic_favorite_count() {
		return music_favorite_count;
	}

	public void setMusic_favorite_count(int music_favorite_count) {
		this.music_favorite_count = music_favorite_count;
	}

}
