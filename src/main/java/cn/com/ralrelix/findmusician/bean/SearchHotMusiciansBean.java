/*
 * Holds the musicians suggested after registration as one list, which is null until set.
 */
package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 注册后推荐关注的热门音乐人（/srm）
 */
public class SearchHotMusiciansBean implements Serializable {
    private List<SearchResultMusicians> musicians; // 音乐人

    public List<SearchResultMusicians> getMusicians() {
        return musicians;
    }

    public void setMusicians(List<SearchResultMusicians> musicians) {
        this.musicians = musicians;
    }
}
