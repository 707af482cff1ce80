/*
 * Response carrying the selectable music list along with the inherited status code and message.
 */
package cn.com.ralrelix.findmusician.bean;

import java.util.List;

/**
 * 发动态时可选的音乐（我发布的音乐，/mmi）
 */
public class EditextMusicListBean extends CommonPostResultBean {
    private List<EditextMusicListMusic> issue_musics; // 音乐

    public List<EditextMusicListMusic> getIssue_musics() {
        return issue_musics;
    }

    public void setIssue_musics(List<EditextMusicListMusic> issue_musics) {
        this.issue_musics = issue_musics;
    }
}
