/*
 * Holds the hot musicians list for the search page. The list starts null until set.
 */
package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 热门人物（/hs）
 */
public class SearchInfo implements Serializable {
    private List<SearchHotInfo> hot_musicians; // 热门音乐人

    public List<SearchHotInfo> getHot_musicians() {
        return hot_musicians;
    }

    public void setHot_musicians(List<SearchHotInfo> hot_musicians) {
        this.hot_musicians = hot_musicians;
    }
}
