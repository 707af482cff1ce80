/*
 * Response carrying a moment's comment list together with the inherited status code and message.
 */
package cn.com.ralrelix.findmusician.bean;

import java.util.List;

/**
 * 动态的评论列表（/gcmtl）
 */
public class MomentsCommentBean extends CommonPostResultBean {
    private List<MomentCommentDetailBean> moments_comment; // 评论

    public List<MomentCommentDetailBean> getMoments_comment() {
        return moments_comment;
    }

    public void setMoments_comment(List<MomentCommentDetailBean> moments_comment) {
        this.moments_comment = moments_comment;
    }
}
