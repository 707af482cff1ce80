/*
 * Home page payload grouping banner ads, featured musicians and music entries into three
 * independent lists. Each list starts null until set, so a reader must not assume all three are
 * present.
 */
package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页推荐数据（/gri）：广告、热门音乐人、音乐列表
 */
public class FirstInfo implements Serializable {
    private List<AdvInfo> adv; // 轮播广告
    private List<MusicianInfo> musicians; // 热门音乐人
    private List<MusicsInfo> musics; // 音乐列表

    public List<AdvInfo> getAdv() {
        return adv;
    }

    public void setAdv(List<AdvInfo> adv) {
        this.adv = adv;
    }

    public List<MusicianInfo> getMusicians() {
        return musicians;
    }

    public void setMusicians(List<MusicianInfo> musicians) {
        this.musicians = musicians;
    }

    public List<MusicsInfo> getMusics() {
        return musics;
    }

    public void setMusics(List<MusicsInfo> musics) {
        this.musics = musics;
    }
}
