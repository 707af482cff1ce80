package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 动态的评论列表（/gcmtl）
 */
public class MomentsCommentBean implements Serializable {
    private int result; // 状态码
    private List<MomentCommentDetailBean> moments_comment; // 评论

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public List<MomentCommentDetailBean> getMoments_comment() {
        return moments_comment;
    }

    public void setMoments_comment(List<MomentCommentDetailBean> moments_comment) {
        this.moments_comment = moments_comment;
    }
}
