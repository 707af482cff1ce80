/*
 * Request parameters for liking or unliking a moment. All three fields are ints, so an unset field
 * reads 0, and an unset type therefore means a like.
 */
package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;

/**
 * 动态点赞参数（/mtl）
 */
public class LikeMomentEntity implements Serializable {
    private int musician_id; // 点赞人 id
    private int moment_id; // 动态 id
    private int type; // 0 点赞，1 取消

    public int getMusician_id() {
        return musician_id;
    }

    public void setMusician_id(int musician_id) {
        this.musician_id = musician_id;
    }

    public int getMoment_id() {
        return moment_id;
    }

    public void setMoment_id(int moment_id) {
        this.moment_id = moment_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
