/*
 * Plain mutable holder for two ints and four strings, each with a matching getter and setter that
 * neither validate nor transform the value.
 */
package cn.com.ralrelix.findmusician.bean;

public class BundingAccountInfo {

	private int musician_id;
	private String platform_name;
	private String platform_id;
	private String user_name;
	/**
	 * A bare int with no range enforced here, so any value, including the default 0, is stored as
	 * given.
	 */
	private int type;
	private String musician_email;

	public int getMusician_id() {
		return musician_id;
	}

	public void setMusician_id(int musician_id) {
		this.musician_id = musician_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPlatform_name() {
		return platform_name;
	}

	public void setPlatform_name(String platform_name) {
		this.platform_name = platform_name;
	}

	public String getPlatform_id() {
		return platform_id;
	}

	public void setPlatform_id(String platform_id) {
		this.platform_id = platform_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getMusician_email() {
		return musician_email;
	}

	public void setMusician_email(String musician_email) {
		this.musician_email = musician_email;
	}
	
	

}
