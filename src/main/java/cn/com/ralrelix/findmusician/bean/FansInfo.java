/*
 * Holds the two person lists for the following and follower screens. Both start as null and stay
 * so until set, so readers should handle a missing list.
 */
package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 关注列表（/gal）、粉丝列表（/gfl）
 */
public class FansInfo implements Serializable {
    private List<FansPersonBean> attention; // 关注的人
    private List<FansPersonBean> fans; // 粉丝

    public List<FansPersonBean> getAttention() {
        return attention;
    }

    public void setAttention(List<FansPersonBean> attention) {
        this.attention = attention;
    }

    public List<FansPersonBean> getFans() {
        return fans;
    }

    public void setFans(List<FansPersonBean> fans) {
        this.fans = fans;
    }
}
