/*
 * Serializable holder pairing one musician id and one type with a list of integer ids.
 */
package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;
import java.util.List;

public class CollectPostEntity implements Serializable {
	private int musician_id;
	private List<Integer> music_id;

	private int type;

	public int getMusician_id() {
		return musician_id;
	}

	public void setMusician_id(int musician_id) {
		this.musician_id = musician_id;
	}

	public List<Integer> getMusic_id() {
		return music_id;
	}

	/**
	 * Keeps the caller's list reference itself, so later changes to that list show through
	 * getMusic_id; null is accepted.
	 */
	public void setMusic_id(List<Integer> music_id) {
		this.music_id = music_id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
