/*
 * Maps the xUtils database table test1, one row per instance, binding its columns abc and musicId
 * to the two fields through these annotations.
 */
package cn.com.ralrelix.findmusician.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "test1")
public class Test {
	@Column(name = "abc")
	private String abc;
	@Column(name = "musicId")
	private int musicId;
	public String getAbc() {
		return abc;
	}
	public void setAbc(String abc) {
		this.abc = abc;
	}
	public int getMusicId() {
		return musicId;
	}
	public void setMusicId(int musicId) {
		this.musicId = musicId;
	}
	
}
