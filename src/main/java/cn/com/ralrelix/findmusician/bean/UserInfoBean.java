/*
 * Wraps the signed-in user's own profile in one ownerinfo object of the same type used for home
 * page musicians.
 */
package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;

/**
 * 用户本人信息（/oi）
 */
public class UserInfoBean implements Serializable {
    private MusicianInfo ownerinfo; // 本人信息

    public MusicianInfo getOwnerinfo() {
        return ownerinfo;
    }

    public void setOwnerinfo(MusicianInfo ownerinfo) {
        this.ownerinfo = ownerinfo;
    }
}
