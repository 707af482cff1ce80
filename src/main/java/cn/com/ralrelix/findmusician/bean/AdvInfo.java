/*
 * Plain mutable holder for one int id and three strings, each exposed by a getter and setter that
 * store and return the value unchanged; the accessor names keep the fields' underscores.
 */
package cn.com.ralrelix.findmusician.bean;

public class AdvInfo {
	/**
	 * Starts at 0, and the three strings start as null, until a setter runs; nothing here checks
	 * any value.
	 */
	private int resource_info_id;
	private String resource_info_url;
	private String resource_info_normal_url;
	private String resource_info_name;
	public int getResource_info_id() {
		return resource_info_id;
	}
	public void setResource_info_id(int resource_info_id) {
		this.resource_info_id = resource_info_id;
	}
	public String getResource_info_url() {
		return resource_info_url;
	}
	public void setResource_info_url(String resource_info_url) {
		this.resource_info_url = resource_info_url;
	}
	public String getResource_info_normal_url() {
		return resource_info_normal_url;
	}
	public void setResource_info_normal_url(String resource_info_normal_url) {
		this.resource_info_normal_url = resource_info_normal_url;
	}
	public String getResource_info_name() {
		return resource_info_name;
	}
	public void setResource_info_name(String resource_info_name) {
		this.resource_info_name = resource_info_name;
	}

	
	
}
