/*
 * Wraps the profile of the musician whose page is shown in a single ownerinfo object.
 */
package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;

/**
 * 音乐人主页信息（/gmiui）
 */
public class MusiciansInfo implements Serializable {
    private MusiciansBean ownerinfo; // 音乐人本人信息

    public MusiciansBean getOwnerinfo() {
        return ownerinfo;
    }

    public void setOwnerinfo(MusiciansBean ownerinfo) {
        this.ownerinfo = ownerinfo;
    }
}
