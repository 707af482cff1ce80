/*
 * Serializable holder for three ints with plain getters and setters; all start at 0 and accept any
 * value.
 */
package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;

public class FocusEntity implements Serializable {
	private int attention_id;
	private int type;
	private int musician_id;

	public int getAttention_id() {
		return attention_id;
	}

	public void setAttention_id(int attention_id) {
		this.attention_id = attention_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMusician_id() {
		return musician_id;
	}

	public void setMusician_id(int musician_id) {
		this.musician_id = musician_id;
	}

}
