/*
 * Carries one response for the user's music lists: a status code, a page size, session and
 * timestamp values, a token, and three lists of MusicsInfo. Each getter and setter reads or
 * assigns a single field with no checks, and each list stays null until its setter is called.
 */
package cn.com.ralrelix.findmusician.bean;

import java.math.BigInteger;
import java.util.List;

public class MyMusicListInfo {

	//当前页数量
	private int current_page_size;

	//状态码
	private int result;

	//登陆id
	private int session_id;

	/**
	 * The timestamp is a BigInteger here, while other beans in this package keep some times as
	 * Strings.
	 */
	private BigInteger datetime; //时间戳

	//唯一识别码
	private String token;

	/**
	 * The favorites, issued and download lists are each separate references, and one MusicsInfo
	 * may appear in more than one of them.
	 */
	private List<MusicsInfo> favorite_list;

	private List<MusicsInfo> issue_musics;

	private List<MusicsInfo> download;

	public int getCurrent_page_size() {
		return current_page_size;
	}

	public void setCurrent_page_size(int current_page_size) {
		this.current_page_size = current_page_size;
	}


	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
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

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public List<MusicsInfo> getFavorite_list() {
		return favorite_list;
	}

	/**
	 * The setter keeps the caller's list reference instead of copying it, so later changes the
	 * caller makes to that list show up through the getter.
	 */
	public void setFavorite_list(List<MusicsInfo> favorite_list) {
		this.favorite_list = favorite_list;
	}

	public List<MusicsInfo> getIssue_musics() {
		return issue_musics;
	}

	public void setIssue_musics(List<MusicsInfo> issue_musics) {
		this.issue_musics = issue_musics;
	}

	public List<MusicsInfo> getDownload() {
		return download;
	}

	public void setDownload(List<MusicsInfo> download) {
		this.download = download;
	}
}
