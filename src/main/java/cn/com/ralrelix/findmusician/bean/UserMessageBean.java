/*
 * Serializable holder for a musician's public profile: id, name, sex code, location, signature,
 * brief and avatar URLs. Its plain getters and setters store and return values unchanged.
 */
package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes that value, and earlier serialized instances then fail to deserialize
 * with InvalidClassException.
 */
public class UserMessageBean implements Serializable{
	private String musician_brief;
	private String musician_avatar_thumbnail_url;
	private String musician_avatar_img_url;
	private String musician_name;
	/**
	 * Both int fields start at 0 and every String field starts as null. Every field type is
	 * serializable, so the whole object can be written out.
	 */
	private int musician_id;
	private int musician_sex;
	private String musician_location;
	private String musician_signature;
	public String getMusician_brief() {
		return musician_brief;
	}
	public void setMusician_brief(String musician_brief) {
		this.musician_brief = musician_brief;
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
	public String getMusician_signature() {
		return musician_signature;
	}
	public void setMusician_signature(String musician_signature) {
		this.musician_signature = musician_signature;
	}
}
