/*
 * Groups the parts of one list entry: a post, an int type, a music item and a musician. Any part
 * left unset stays null, while type defaults to 0.
 */
package cn.com.ralrelix.findmusician.bean;

/**
 * 音乐人状态详情信息类
 * 
 */
public class MusicianListDetailBean {

	private MusicianListDetailPostBean post;
	private int type;
	private MusicsInfo music;
	private MusicianInfo musician;

	public MusicianListDetailPostBean getPost() {
		return post;
	}

	public void setPost(MusicianListDetailPostBean post) {
		this.post = post;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public MusicsInfo getMusic() {
		return music;
	}

	public void setMusic(MusicsInfo music) {
		this.music = music;
	}

	public MusicianInfo getMusician() {
		return musician;
	}

	public void setMusician(MusicianInfo musician) {
		this.musician = musician;
	}

}
