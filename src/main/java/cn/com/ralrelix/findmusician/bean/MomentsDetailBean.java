/*
 * Response wrapping one moment's content object beside the inherited status fields.
 */
package cn.com.ralrelix.findmusician.bean;

/**
 * 动态详情（/gmtif）
 */
public class MomentsDetailBean extends CommonPostResultBean {
    private MomentsContentBean moment_info; // 动态内容

    public MomentsContentBean getMoment_info() {
        return moment_info;
    }

    public void setMoment_info(MomentsContentBean moment_info) {
        this.moment_info = moment_info;
    }
}
