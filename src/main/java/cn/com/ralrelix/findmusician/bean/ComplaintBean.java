/*
 * Plain mutable holder for twelve values about a reported piece of content: eight ints, three
 * strings and one BigInteger. Every field has one getter and one setter that copy the value in or
 * out with no checks, so callers fill it field by field and read it back the same way. Accessor
 * names repeat the field names, underscores included.
 */
package cn.com.ralrelix.findmusician.bean;

import java.math.BigInteger;

public class ComplaintBean {
	/**
	 * The content id, type and owner id are plain ints, so an unset instance reports 0 for each.
	 */
	private int is_reported_content_id;
	private String is_reported_content_title;
	private int is_reported_content_type;
	private int is_reported_content_owner_id;
	private String is_reported_content_owner_name;
	private int report_user_id;
	private String report_user_name;
	/**
	 * Unlike the int fields, which default to 0, this stays null until set, so readers must handle
	 * a missing time.
	 */
	private BigInteger report_time;
	/**
	 * These two ints have no range checked here; any int is stored, and both read 0 until a setter
	 * runs.
	 */
	private int is_delete;
	private int is_resolve;
	private int resolver_id;
	/**
	 * Last of the eight int fields; like the others it defaults to 0 and accepts any value.
	 */
	private int type_of_violation_id;

	public int getIs_reported_content_id() {
		return is_reported_content_id;
	}

	public void setIs_reported_content_id(int is_reported_content_id) {
		this.is_reported_content_id = is_reported_content_id;
	}

	public String getIs_reported_content_title() {
		return is_reported_content_title;
	}

	public void setIs_reported_content_title(String is_reported_content_title) {
		this.is_reported_content_title = is_reported_content_title;
	}

	public int getIs_reported_content_type() {
		return is_reported_content_type;
	}

	public void setIs_reported_content_type(int is_reported_content_type) {
		this.is_reported_content_type = is_reported_content_type;
	}

	public int getIs_reported_content_owner_id() {
		return is_reported_content_owner_id;
	}

	public void setIs_reported_content_owner_id(int is_reported_content_owner_id) {
		this.is_reported_content_owner_id = is_reported_content_owner_id;
	}

	public String getIs_reported_content_owner_name() {
		return is_reported_content_owner_name;
	}

	public void setIs_reported_content_owner_name(
			String is_reported_content_owner_name) {
		this.is_reported_content_owner_name = is_reported_content_owner_name;
	}

	public int getReport_user_id() {
		return report_user_id;
	}

	public void setReport_user_id(int report_user_id) {
		this.report_user_id = report_user_id;
	}

	public String getReport_user_name() {
		return report_user_name;
	}

	public void setReport_user_name(String report_user_name) {
		this.report_user_name = report_user_name;
	}

	public BigInteger getReport_time() {
		return report_time;
	}

	/**
	 * BigInteger is immutable, so keeping the caller's reference cannot let later changes leak
	 * into this object.
	 */
	public void setReport_time(BigInteger report_time) {
		this.report_time = report_time;
	}

	public int getIs_delete() {
		return is_delete;
	}

	public void setIs_delete(int is_delete) {
		this.is_delete = is_delete;
	}

	public int getIs_resolve() {
		return is_resolve;
	}

	public void setIs_resolve(int is_resolve) {
		this.is_resolve = is_resolve;
	}

	public int getResolver_id() {
		return resolver_id;
	}

	public void setResolver_id(int resolver_id) {
		this.resolver_id = resolver_id;
	}

	public int getType_of_violation_id() {
		return type_of_violation_id;
	}

	public void setType_of_violation_id(int type_of_violation_id) {
		this.type_of_violation_id = type_of_violation_id;
	}

}
