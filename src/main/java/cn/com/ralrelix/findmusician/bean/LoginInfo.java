/*
 * Plain mutable holder for five values: an int id, two BigIntegers and two strings. Each field has
 * one getter and one setter that copy the value unchanged, so nothing here checks the code against
 * its time or checks any other pairing.
 */
package cn.com.ralrelix.findmusician.bean;

import java.math.BigInteger;

public class LoginInfo {

	private int musician_id;
	/**
	 * A BigInteger, so it has no fixed size limit but stores only a numeric value; null until set.
	 */
	private BigInteger musician_mobile_number;
	/**
	 * Stored and returned as a plain String, exactly as given, with no processing here.
	 */
	private String musician_password;
	/**
	 * The code and its creation time are separate fields and are not kept in step by this class.
	 */
	private BigInteger verifycode_creative_time;
	private String verifycode;

	public String getVerifycode() {
		return verifycode;
	}

	public void setVerifycode(String verifycode) {
		this.verifycode = verifycode;
	}

	public BigInteger getVerifycode_creative_time() {
		return verifycode_creative_time;
	}

	public void setVerifycode_creative_time(BigInteger verifycode_creative_time) {
		this.verifycode_creative_time = verifycode_creative_time;
	}

	public String getMusician_password() {
		return musician_password;
	}

	public void setMusician_password(String musician_password) {
		this.musician_password = musician_password;
	}

	public BigInteger getMusician_mobile_number() {
		return musician_mobile_number;
	}

	public void setMusician_mobile_number(BigInteger musician_mobile_number) {
		this.musician_mobile_number = musician_mobile_number;
	}

	public int getMusician_id() {
		return musician_id;
	}

	public void setMusician_id(int musician_id) {
		this.musician_id = musician_id;
	}

}
