package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;

/**
 * Serializable holder for three ints, musician id, music id and type, with plain getters and
 * setters; all start at 0.
 */
public class LikeMusicEntity implements Serializable {
	private int musician_id;
	private int music_id;
	private int type;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMusic_id() {
		return music_id;
	}

	public void setMusic_id(int music_id) {
		this.music_id = music_id;
	}

	public int getMusician_id() {
		return musician_id;
	}

	public void setMusician_id(int musician_id) {
		this.musician_id = musician_id;
	}

}
