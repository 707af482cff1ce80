package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索页热门推荐列表（/srm，分页 tm）
 */
public class SearchRecommonedListInfo implements Serializable {
    private int result; // 状态码
    private List<SearchRecommonedListMusians> musicians; // 音乐人

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<SearchRecommonedListMusians> getMusicians() {
        return musicians;
    }

    public void setMusicians(List<SearchRecommonedListMusians> musicians) {
        this.musicians = musicians;
    }
}
