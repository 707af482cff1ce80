/*
 * Search response with one result list, alongside the inherited status code and message.
 */
package cn.com.ralrelix.findmusician.bean;

import java.util.List;

/**
 * 搜索结果（/is）
 */
public class SearchResultListInfo extends CommonPostResultBean {
    private List<SearchResultcontentInfo> index_search; // 结果：音乐人或音乐

    public List<SearchResultcontentInfo> getIndex_search() {
        return index_search;
    }

    public void setIndex_search(List<SearchResultcontentInfo> index_search) {
        this.index_search = index_search;
    }
}
