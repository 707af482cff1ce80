/*
 * Holds a chat user's name, set once at construction and visible to subclasses.
 */
package cn.com.ralrelix.findmusician.domain;

/**
 * 聊天用户(环信用户名)
 */
public class EaseUser {

    protected String username;

    public EaseUser(String username) {
        this.username = username;
    }
}
