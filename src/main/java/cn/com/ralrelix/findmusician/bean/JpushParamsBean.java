/*
 * Parameter object sent after login to bind this device for push delivery. It pairs the device
 * identifiers and push channel with the user id and access token. It has only plain getters and
 * setters; user_id is an int, so an unset value reads 0, while the string fields read null.
 */
package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;

/**
 * 登录后绑定推送设备的参数（/vabri）
 */
public class JpushParamsBean implements Serializable {
    private String device_type; // Android
    private String device_token; // 设备号
    private String registration_id; // 极光 registration id
    private int user_id; // 用户 id
    private String access_token;
    private String channel_id; // 推送渠道

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public String getRegistration_id() {
        return registration_id;
    }

    public void setRegistration_id(String registration_id) {
        this.registration_id = registration_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(String channel_id) {
        this.channel_id = channel_id;
    }
}
