/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.PlatformConfig): the app keys of each
 * third-party platform. Nothing is sent anywhere, so the keys are not needed.
 */
package com.umeng.socialize;

/**
 * All three setters ignore their keys in this stub. The real PlatformConfig keeps them for that
 * platform's sign-in and sharing.
 */
public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
