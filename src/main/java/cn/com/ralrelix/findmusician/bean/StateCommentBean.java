/*
 * Holds the items the user has commented on, sharing the message item type with the like and
 * notification lists.
 */
package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我的评论列表（/ic）
 */
public class StateCommentBean implements Serializable {
    private List<JpushMessageBean> my_commented_list; // 评论过的内容

    public List<JpushMessageBean> getMy_commented_list() {
        return my_commented_list;
    }

    public void setMy_commented_list(List<JpushMessageBean> my_commented_list) {
        this.my_commented_list = my_commented_list;
    }
}
