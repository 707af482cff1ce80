/*
 * Plain mutable holder for twelve values describing one message: four ints, seven strings and one
 * long time. Each field has a getter and setter that copy the value unchanged, and nothing here
 * validates or links the fields, so callers must fill and interpret them consistently themselves.
 */
package cn.com.ralrelix.findmusician.bean;

public class JpushMessageBean {

	/**
	 * Resource type and push type are plain ints with no range checked; each reads 0 until set.
	 */
	private int resource_type;
	private int push_type;
	private String resource_name;
	/**
	 * Held as a primitive long, so an unset value reads 0 rather than null, unlike the BigInteger
	 * times used in some other holders in this package.
	 */
	private long push_time;
	private String title;
	/**
	 * The owner id and owner name are independent fields; setting one does not update the other.
	 */
	private int resource_owner_id;
	private String resource_owner_name;

	private String resource_owner_avatar_url;

	private String image_url;

	private int resource_id;

	/**
	 * Kept separate from content below; both are plain strings and may differ or be null.
	 */
	private String resource_content;

	private String content;

	public String getResource_owner_name() {
		return resource_owner_name;
	}

	public void setResource_owner_name(String resource_owner_name) {
		this.resource_owner_name = resource_owner_name;
	}

	public String getResource_name() {
		return resource_name;
	}

	public void setResource_name(String resource_name) {
		this.resource_name = resource_name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getResource_owner_id() {
		return resource_owner_id;
	}

	public void setResource_owner_id(int resource_owner_id) {
		this.resource_owner_id = resource_owner_id;
	}

	public int getPush_type() {
		return push_type;
	}

	public void setPush_type(int push_type) {
		this.push_type = push_type;
	}

	public int getResource_id() {
		return resource_id;
	}

	public void setResource_id(int resource_id) {
		this.resource_id = resource_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getResource_content() {
		return resource_content;
	}

	public void setResource_content(String resource_content) {
		this.resource_content = resource_content;
	}

	public String getImage_url() {
		return image_url;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public String getResource_owner_avatar_url() {
		return resource_owner_avatar_url;
	}

	public void setResource_owner_avatar_url(String resource_owner_avatar_url) {
		this.resource_owner_avatar_url = resource_owner_avatar_url;
	}

	public long getPush_time() {
		return push_time;
	}

	public void setPush_time(long push_time) {
		this.push_time = push_time;
	}

	public int getResource_type() {
		return resource_type;
	}

	public void setResource_type(int resource_type) {
		this.resource_type = resource_type;
	}	
	

}
