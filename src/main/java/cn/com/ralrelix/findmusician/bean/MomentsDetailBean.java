package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;

/**
 * 动态详情（/gmtif）
 */
public class MomentsDetailBean implements Serializable {
    private int result; // 状态码
    private MomentsContentBean moment_info; // 动态内容

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public MomentsContentBean getMoment_info() {
        return moment_info;
    }

    public void setMoment_info(MomentsContentBean moment_info) {
        this.moment_info = moment_info;
    }
}
