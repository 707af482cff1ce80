package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 发动态时可选的音乐（我发布的音乐，/mmi）
 */
public class EditextMusicListBean implements Serializable {
    private int result; // 状态码
    private List<EditextMusicListMusic> issue_musics; // 音乐

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<EditextMusicListMusic> getIssue_musics() {
        return issue_musics;
    }

    public void setIssue_musics(List<EditextMusicListMusic> issue_musics) {
        this.issue_musics = issue_musics;
    }
}
