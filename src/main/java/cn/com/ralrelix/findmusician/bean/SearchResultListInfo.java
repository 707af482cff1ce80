package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索结果（/is）
 */
public class SearchResultListInfo implements Serializable {
    private int result; // 状态码
    private List<SearchResultcontentInfo> index_search; // 结果：音乐人或音乐

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<SearchResultcontentInfo> getIndex_search() {
        return index_search;
    }

    public void setIndex_search(List<SearchResultcontentInfo> index_search) {
        this.index_search = index_search;
    }
}
