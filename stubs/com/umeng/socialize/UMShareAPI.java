/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.UMShareAPI): third-party sign-in.
 * No platform app or server is called: a sign-in answers its UMAuthListener on the main thread
 * with the account of this install on that platform (an id generated once per install and kept in
 * SharedPreferences, and a nickname), under the keys the real SDK uses.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context;
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    /** 授权 */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, 0, listener);
    }

    /** 获取用户资料 */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, 2, listener);
    }

    /** 授权页返回的结果：这里没有真正的授权页，无需处理 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** 回调本机在该平台上的账号: uid / openid / id, 昵称 screen_name, 头像 profile_image_url(没有, 留空) */
    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener) {
        SharedPreferences sp = context.getSharedPreferences("umeng_socialize_standin", Context.MODE_PRIVATE);
        String uid = sp.getString(platform.name(), null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            sp.edit().putString(platform.name(), uid).apply();
        }
        String name = (platform == SHARE_MEDIA.SINA ? "微博用户" : platform == SHARE_MEDIA.WEIXIN ? "微信用户" : "QQ用户")
                + uid.substring(uid.length() - 4);
        final Map<String, String> data = new HashMap<String, String>();
        data.put("uid", uid);
        data.put("openid", uid);
        data.put("id", uid);
        data.put("screen_name", name);
        data.put("profile_image_url", "");
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, action, data);
            }
        });
    }
}
