/*
 * Response wrapping the per-category update flags in one object beside the inherited status
 * fields.
 */
package cn.com.ralrelix.findmusician.bean;

/**
 * 是否有新消息（/gupm）
 */
public class GetNewMsgBean extends CommonPostResultBean {
    private MyNewMsgList refresh_push; // 各类消息是否有更新

    public MyNewMsgList getRefresh_push() {
        return refresh_push;
    }

    public void setRefresh_push(MyNewMsgList refresh_push) {
        this.refresh_push = refresh_push;
    }
}
