/*
 * Holds the system notification list, using the same message item type as the comment and like
 * lists.
 */
package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 系统通知列表（/im）
 */
public class NotificationInfo implements Serializable {
    private List<JpushMessageBean> my_messaged_list; // 通知

    public List<JpushMessageBean> getMy_messaged_list() {
        return my_messaged_list;
    }

    public void setMy_messaged_list(List<JpushMessageBean> my_messaged_list) {
        this.my_messaged_list = my_messaged_list;
    }
}
