/*
 * Profile data from a third-party login that is sent to the server: the platform's user id and
 * name, an avatar URL and a nickname. The platform id is kept as a string, so an id from any
 * platform fits whatever its format.
 */
package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;

/**
 * 第三方登录后提交给服务器的信息（/oln）
 */
public class ThirdLoginInfo implements Serializable {
    private String platform_id; // 第三方平台的用户 id
    private String platform_name; // sina / wechat / qq
    private String user_icon_url; // 头像
    private String user_name; // 昵称

    public String getPlatform_id() {
        return platform_id;
    }

    public void setPlatform_id(String platform_id) {
        this.platform_id = platform_id;
    }

    public String getPlatform_name() {
        return platform_name;
    }

    public void setPlatform_name(String platform_name) {
        this.platform_name = platform_name;
    }

    public String getUser_icon_url() {
        return user_icon_url;
    }

    public void setUser_icon_url(String user_icon_url) {
        this.user_icon_url = user_icon_url;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
