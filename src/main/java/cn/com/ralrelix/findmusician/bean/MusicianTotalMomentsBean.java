/*
 * Holds the list of moments a user has posted. The list is null until set, so readers should allow
 * for its absence.
 */
package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 我发布的动态列表（/uml）
 */
public class MusicianTotalMomentsBean implements Serializable {
    private List<MomentItemBean> my_moments_list; // 动态

    public List<MomentItemBean> getMy_moments_list() {
        return my_moments_list;
    }

    public void setMy_moments_list(List<MomentItemBean> my_moments_list) {
        this.my_moments_list = my_moments_list;
    }
}
