/*
 * Status code and message that several response beans inherit, letting callers test the status
 * before reading their payload.
 */
package cn.com.ralrelix.findmusician.bean;

import java.io.Serializable;

/**
 * 接口通用返回：状态码 result（200 成功）和提示 message
 */
public class CommonPostResultBean implements Serializable {
    private int result; // 状态码
    private String message; // 提示信息

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
