/*
 * Request parameters for liking or unliking a comment, naming the liker, the comment and the
 * direction in type. All three fields are ints, so an unset field reads 0, which for type means a
 * like.
 */
package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;

/**
 * 评论点赞参数（/clk、/mclk）
 */
public class LikeCommentEntity implements Serializable {
    private int musician_id; // 点赞人 id
    private int comment_id; // 评论 id
    private int type; // 0 点赞，1 取消

    public int getMusician_id() {
        return musician_id;
    }

    public void setMusician_id(int musician_id) {
        this.musician_id = musician_id;
    }

    public int getComment_id() {
        return comment_id;
    }

    public void setComment_id(int comment_id) {
        this.comment_id = comment_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
