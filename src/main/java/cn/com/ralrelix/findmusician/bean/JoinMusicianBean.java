/*
 * Single-field parameter object carrying the phone number for the join verification code request.
 */
package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;

/**
 * 申请加入：发短信验证码的参数（UrlConfig.getCodeMsgJoin）
 */
public class JoinMusicianBean implements Serializable {
    private String phoneNum; // 手机号

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
