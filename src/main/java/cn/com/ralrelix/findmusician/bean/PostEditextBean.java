/*
 * Describes one posted moment: its owner, title and brief, category, like and comment counts,
 * timestamps, and the attached resource list of PostEditextResourceBean items. The setters assign
 * fields as given and the getters return them, with no derived values and no checks. A caller
 * fills the fields, and each resource list item carries its own media details. Until a setter
 * runs, ints are 0, booleans are false and references are null.
 */
package cn.com.ralrelix.findmusician.bean;

import java.math.BigInteger;
import java.util.List;

public class PostEditextBean {
	
	//动态简介
	private String moments_brief;
	
	//动态ID
	private int moments_id;
	
	//用户名称
	private String moments_owner_name;
	
	//用户id
	private int moments_owner_id;
	
	//缩略图的路径
	private String moments_thumbnail_img_url;

	//是否喜欢
	private boolean is_like;
	
	//用户的头像
	private String moments_owner_avatar_url;

	//动态名字
	private String moments_title;

	//创建时间
	private BigInteger moments_creative_time;

	//修改时间
	private BigInteger moments_modified_time;


	//喜欢的数量
	private int moments_like_count;

	//评论的数量
	private int moments_comment_count;

    //动态种类名字
	private String category_name;

	//动态种类id
	private int category_id;

	//动态种类图片
	private String category_img_url;

	//是否关注
     private boolean is_attention;
    
     //时间
	private String datetime;
	
	//唯一识别码
	private String token;
	
	//信息
	private String message;
	
	//列表
	private List<PostEditextResourceBean> resource_info;
	
	
	//*****getter setter********

	public String getMoments_brief() {
		// The brief is returned exactly as stored and may be null if it was never set.
		return moments_brief;
	}

	public void setMoments_brief(String moments_brief) {
		this.moments_brief = moments_brief;
	}

	/**
	 * The moment id is 0 until set, so an unset bean looks like id 0.
	 */
	public int getMoments_id() {
		return moments_id;
	}

	public void setMoments_id(int moments_id) {
		this.moments_id = moments_id;
	}

	public String getMoments_owner_name() {
		return moments_owner_name;
	}

	public void setMoments_owner_name(String moments_owner_name) {
		this.moments_owner_name = moments_owner_name;
	}

	public int getMoments_owner_id() {
		return moments_owner_id;
	}

	public void setMoments_owner_id(int moments_owner_id) {
		this.moments_owner_id = moments_owner_id;
	}

	public String getMoments_thumbnail_img_url() {
		return moments_thumbnail_img_url;
	}

	public void setMoments_thumbnail_img_url(String moments_thumbnail_img_url) {
		this.moments_thumbnail_img_url = moments_thumbnail_img_url;
	}

	/**
	 * The getter is named is_like, not isIs_like, so it does not pair by name with setIs_like.
	 */
	public boolean is_like() {
		return is_like;
	}

	public void setIs_like(boolean is_like) {
		this.is_like = is_like;
	}

	public String getMoments_owner_avatar_url() {
		return moments_owner_avatar_url;
	}

	public void setMoments_owner_avatar_url(String moments_owner_avatar_url) {
		this.moments_owner_avatar_url = moments_owner_avatar_url;
	}

	public String getMoments_title() {
		return moments_title;
	}

	public void setMoments_title(String moments_title) {
		this.moments_title = moments_title;
	}

	/**
	 * The creation and modified times are BigIntegers, while datetime below is a String, so the
	 * two timestamp styles need converting before they can be compared.
	 */
	public BigInteger getMoments_creative_time() {
		return moments_creative_time;
	}

	public void setMoments_creative_time(BigInteger moments_creative_time) {
		this.moments_creative_time = moments_creative_time;
	}

	public BigInteger getMoments_modified_time() {
		return moments_modified_time;
	}

	public void setMoments_modified_time(BigInteger moments_modified_time) {
		this.moments_modified_time = moments_modified_time;
	}

	/**
	 * The like and comment counts are stored values only and are not kept in step with is_like or
	 * with the resource list.
	 */
	public int getMoments_like_count() {
		return moments_like_count;
	}

	public void setMoments_like_count(int moments_like_count) {
		this.moments_like_count = moments_like_count;
	}

	public int getMoments_comment_count() {
		return moments_comment_count;
	}

	public void setMoments_comment_count(int moments_comment_count) {
		this.moments_comment_count = moments_comment_count;
	}

	public String getCategory_name() {
		return category_name;
	}

	public void setCategory_name(String category_name) {
		this.category_name = category_name;
	}

	/**
	 * The category id, name and image URL are set separately, so they can disagree.
	 */
	public int getCategory_id() {
		return category_id;
	}

	public void setCategory_id(int category_id) {
		this.category_id = category_id;
	}

	public String getCategory_img_url() {
		return category_img_url;
	}

	public void setCategory_img_url(String category_img_url) {
		this.category_img_url = category_img_url;
	}

	/**
	 * As with is_like(), this getter's name breaks the usual get/is pairing with setIs_attention.
	 */
	public boolean is_attention() {
		return is_attention;
	}

	public void setIs_attention(boolean is_attention) {
		this.is_attention = is_attention;
	}

	/**
	 * This datetime is a String, unlike the BigInteger timestamps above.
	 */
	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * The message is a separate text field from moments_brief and moments_title.
	 */
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * The getter returns the stored list itself, so a caller that changes it changes this bean's
	 * contents.
	 */
	public List<PostEditextResourceBean> getResource_info() {
		return resource_info;
	}

	/**
	 * The given list is stored by reference with no copy; passing null leaves the bean with no
	 * resource list.
	 */
	public void setResource_info(List<PostEditextResourceBean> resource_info) {
		this.resource_info = resource_info;
	}
}
