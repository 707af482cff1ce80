/*
 * Describes one resource attached to a posted moment: its id, a numeric type, text content, an
 * owner, and several URLs. Each image URL is paired with its own width and height fields, one pair
 * for the normal image and one for the original. The getters and setters are one-line reads and
 * assignments, so nothing links a URL to its dimensions or checks them. Until set, ints are 0 and
 * Strings are null.
 */
package cn.com.ralrelix.findmusician.bean;

public class PostEditextResourceBean {
	
	//**********动态数据**********
	
	//动态id
	private int resource_info_id;
	
	//动态类型
	private int resource_info_type;
	
	//动态内容
	private String resource_info_content;
	
	//高清图片的url
	private String resource_info_original_url;
	
	//普通图片的url
	private String resource_info_normal_url;
	
	//普通图片的宽度
	private int resource_info_normal_url_width;
	
	//音乐的名字
	private String resource_info_music_name;
	
	//普通图片的高度
	private int resource_info_normal_url_height;
	
	//高清图片的高度
	private int resource_info_original_url_height;
	
	//高清图片的宽度
	private int resource_info_original_url_width;
	
	//缩略图的url
	private String resource_info_thumbnails_url;
	
	//动态资源的路径
	private String resource_info_url;
	
	//资源的所有者
	private String resource_info_owner;

	/**
	 * The resource id is 0 until set.
	 */
	public int getResource_info_id() {
		return resource_info_id;
	}

	public void setResource_info_id(int resource_info_id) {
		this.resource_info_id = resource_info_id;
	}

	/**
	 * The type is a bare int; this class defines no constants for its values, so callers must
	 * agree on them.
	 */
	public int getResource_info_type() {
		return resource_info_type;
	}

	public void setResource_info_type(int resource_info_type) {
		this.resource_info_type = resource_info_type;
	}

	public String getResource_info_content() {
		return resource_info_content;
	}

	public void setResource_info_content(String resource_info_content) {
		this.resource_info_content = resource_info_content;
	}

	/**
	 * The original URL and the normal URL are separate fields, and either can be null while the
	 * other is set.
	 */
	public String getResource_info_original_url() {
		return resource_info_original_url;
	}

	public void setResource_info_original_url(String resource_info_original_url) {
		this.resource_info_original_url = resource_info_original_url;
	}

	public String getResource_info_normal_url() {
		return resource_info_normal_url;
	}

	public void setResource_info_normal_url(String resource_info_normal_url) {
		this.resource_info_normal_url = resource_info_normal_url;
	}

	/**
	 * The normal width and height are set one at a time; an image sized 640 by 480 needs both
	 * setNormal width 640 and height 480 calls, or the missing side reads 0.
	 */
	public int getResource_info_normal_url_width() {
		return resource_info_normal_url_width;
	}

	public void setResource_info_normal_url_width(
			int resource_info_normal_url_width) {
		this.resource_info_normal_url_width = resource_info_normal_url_width;
	}

	/**
	 * The music name is kept here alongside the image fields, whatever the resource type is.
	 */
	public String getResource_info_music_name() {
		return resource_info_music_name;
	}

	public void setResource_info_music_name(String resource_info_music_name) {
		this.resource_info_music_name = resource_info_music_name;
	}

	public int getResource_info_normal_url_height() {
		return resource_info_normal_url_height;
	}

	public void setResource_info_normal_url_height(
			int resource_info_normal_url_height) {
		this.resource_info_normal_url_height = resource_info_normal_url_height;
	}

	/**
	 * The original image's height and width are stored apart from the normal image's, so each of
	 * the two pairs must be filled on its own.
	 */
	public int getResource_info_original_url_height() {
		return resource_info_original_url_height;
	}

	public void setResource_info_original_url_height(
			int resource_info_original_url_height) {
		this.resource_info_original_url_height = resource_info_original_url_height;
	}

	public int getResource_info_original_url_width() {
		return resource_info_original_url_width;
	}

	public void setResource_info_original_url_width(
			int resource_info_original_url_width) {
		this.resource_info_original_url_width = resource_info_original_url_width;
	}

	/**
	 * The thumbnail URL is a third image link, and it has no width or height fields.
	 */
	public String getResource_info_thumbnails_url() {
		return resource_info_thumbnails_url;
	}

	public void setResource_info_thumbnails_url(String resource_info_thumbnails_url) {
		this.resource_info_thumbnails_url = resource_info_thumbnails_url;
	}

	/**
	 * The general resource URL is separate from every image URL above.
	 */
	public String getResource_info_url() {
		return resource_info_url;
	}

	public void setResource_info_url(String resource_info_url) {
		this.resource_info_url = resource_info_url;
	}

	/**
	 * The owner is a String, while the moment's owner id in PostEditextBean is an int.
	 */
	public String getResource_info_owner() {
		return resource_info_owner;
	}

	public void setResource_info_owner(String resource_info_owner) {
		this.resource_info_owner = resource_info_owner;
	}
	
}
