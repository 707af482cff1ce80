/*
 * Response with a page of recommended musicians plus the inherited status code and message.
 */
package cn.com.ralrelix.findmusician.bean;

import java.util.List;

/**
 * 搜索页热门推荐列表（/srm，分页 tm）
 */
public class SearchRecommonedListInfo extends CommonPostResultBean {
    private List<SearchRecommonedListMusians> musicians; // 音乐人

    public List<SearchRecommonedListMusians> getMusicians() {
        return musicians;
    }

    public void setMusicians(List<SearchRecommonedListMusians> musicians) {
        this.musicians = musicians;
    }
}
