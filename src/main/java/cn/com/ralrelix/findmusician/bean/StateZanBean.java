/*
 * Holds the items the user has liked, using the same message item type as the comment list.
 */
package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的点赞列表（/il）
 */
public class StateZanBean implements Serializable {
    private List<JpushMessageBean> my_liked_list; // 点赞过的内容

    public List<JpushMessageBean> getMy_liked_list() {
        return my_liked_list;
    }

    public void setMy_liked_list(List<JpushMessageBean> my_liked_list) {
        this.my_liked_list = my_liked_list;
    }
}
