/*
 * Carries one page of moment list results as a Serializable holder: a list of MomentItemBean plus
 * paging and status fields. It has plain accessors and does no checks.
 */
package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape. Adding or removing
 * fields changes it and makes earlier serialized forms unreadable.
 */
public class MomentListBean implements Serializable{
	
	private int current_page_size;
	private int session_id;
	private int result;
	private BigInteger datetime;
	private String message;
	/**
	 * Serializing the bean also serializes this list, which succeeds only if the list and each
	 * element are serializable.
	 */
	private List<MomentItemBean> moment_heads;
	
	public int getCurrent_page_size() {
		return current_page_size;
	}
	public void setCurrent_page_size(int current_page_size) {
		this.current_page_size = current_page_size;
	}
	public int getSession_id() {
		return session_id;
	}
	public void setSession_id(int session_id) {
		this.session_id = session_id;
	}
	public BigInteger getDatetime() {
		return datetime;
	}
	public void setDatetime(BigInteger datetime) {
		this.datetime = datetime;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public List<MomentItemBean> getMoment_heads() {
		return moment_heads;
	}
	public void setMoment_heads(List<MomentItemBean> moment_heads) {
		this.moment_heads = moment_heads;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
}
