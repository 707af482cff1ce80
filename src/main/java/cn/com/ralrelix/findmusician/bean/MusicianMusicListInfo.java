/*
 * Holds a musician's music entries as one list, using the same item type as the home page music
 * list.
 */
package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我发布的音乐列表（/gmiml）
 */
public class MusicianMusicListInfo implements Serializable {
    private List<MusicsInfo> music_list; // 音乐

    public List<MusicsInfo> getMusic_list() {
        return music_list;
    }

    public void setMusic_list(List<MusicsInfo> music_list) {
        this.music_list = music_list;
    }
}
