/*
 * Plain mutable holder for seventeen values: five ints and twelve strings, covering profile
 * details, identity and contact details, image links and a code. Every field has exactly one
 * getter and one setter that store or return it unchanged, so the object performs no checks and
 * derives nothing. Callers fill it field by field and read it back the same way, and any field
 * left unset stays 0 or null.
 */
package cn.com.ralrelix.findmusician.bean;

public class JoinOnlineMusicianBean {
	private int musician_id;
	private String auth_musician_name;
	private String home_background_url;
	/**
	 * Sex and area are ints with no allowed range enforced here; the meaning of each number lies
	 * outside this class.
	 */
	private int musician_sex;
	private int musician_area;
	private String musician_style;
	private String musician_company;
	/**
	 * An int, not a boolean, so any int can be stored; it reads 0 until set.
	 */
	private int musician_issimple;
	private String auth_real_name;
	/**
	 * Kept as a String, so leading zeros and non-digit characters survive unchanged.
	 */
	private String auth_id_card_num;
	private String musician_email;
	/**
	 * The contact number is a String too, so its formatting is preserved exactly as supplied.
	 */
	private String auth_contact_number;
	private String auth_contact_address;
	/**
	 * The front and rear image links are two independent strings; nothing requires both to be set.
	 */
	private String auth_id_card_front_view_url;
	private String auth_id_card_rear_view_url;
	/**
	 * A bare int whose values are not interpreted anywhere in this class.
	 */
	private int flag;
	/**
	 * Stored as a String with no length or format check.
	 */
	private String validatecode;
	public int getMusician_id() {
		return musician_id;
	}
	public void setMusician_id(int musician_id) {
		this.musician_id = musician_id;
	}
	public String getAuth_musician_name() {
		return auth_musician_name;
	}
	public void setAuth_musician_name(String auth_musician_name) {
		this.auth_musician_name = auth_musician_name;
	}
	public String getHome_background_url() {
		return home_background_url;
	}
	public void setHome_background_url(String home_background_url) {
		this.home_background_url = home_background_url;
	}
	public int getMusician_sex() {
		return musician_sex;
	}
	public void setMusician_sex(int musician_sex) {
		this.musician_sex = musician_sex;
	}
	public int getMusician_area() {
		return musician_area;
	}
	public void setMusician_area(int musician_area) {
		this.musician_area = musician_area;
	}
	public String getMusician_style() {
		return musician_style;
	}
	public void setMusician_style(String musician_style) {
		this.musician_style = musician_style;
	}
	public String getMusician_company() {
		return musician_company;
	}
	public void setMusician_company(String musician_company) {
		this.musician_company = musician_company;
	}
	public int getMusician_issimple() {
		return musician_issimple;
	}
	public void setMusician_issimple(int musician_issimple) {
		this.musician_issimple = musician_issimple;
	}
	public String getAuth_real_name() {
		return auth_real_name;
	}
	public void setAuth_real_name(String auth_real_name) {
		this.auth_real_name = auth_real_name;
	}
	public String getAuth_id_card_num() {
		return auth_id_card_num;
	}
	public void setAuth_id_card_num(String auth_id_card_num) {
		this.auth_id_card_num = auth_id_card_num;
	}
	public String getMusician_email() {
		return musician_email;
	}
	public void setMusician_email(String musician_email) {
		this.musician_email = musician_email;
	}
	public String getAuth_contact_number() {
		return auth_contact_number;
	}
	public void setAuth_contact_number(String auth_contact_number) {
		this.auth_contact_number = auth_contact_number;
	}
	public String getAuth_contact_address() {
		return auth_contact_address;
	}
	public void setAuth_contact_address(String auth_contact_address) {
		this.auth_contact_address = auth_contact_address;
	}
	public String getAuth_id_card_front_view_url() {
		return auth_id_card_front_view_url;
	}
	public void setAuth_id_card_front_view_url(String auth_id_card_front_view_url) {
		this.auth_id_card_front_view_url = auth_id_card_front_view_url;
	}
	public String getAuth_id_card_rear_view_url() {
		return auth_id_card_rear_view_url;
	}
	public void setAuth_id_card_rear_view_url(String auth_id_card_rear_view_url) {
		this.auth_id_card_rear_view_url = auth_id_card_rear_view_url;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public String getValidatecode() {
		return validatecode;
	}
	public void setValidatecode(String validatecode) {
		this.validatecode = validatecode;
	}

	
	
}
