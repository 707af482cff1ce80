/*
 * Pairs an int type code with two optional references, a SearchResultMusicians and a MusicsInfo.
 * Nothing ties the code to which reference is set, and either may be null.
 */
package cn.com.ralrelix.findmusician.bean;

public class SearchResultcontentInfo {
	private int type;
	private SearchResultMusicians musicians;
	private MusicsInfo music;
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public SearchResultMusicians getMusicians() {
		return musicians;
	}
	public void setMusicians(SearchResultMusicians musicians) {
		this.musicians = musicians;
	}
	public MusicsInfo getMusic() {
		return music;
	}
	public void setMusic(MusicsInfo music) {
		this.music = music;
	}
	
}
