/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.UMShareAPI): third-party sign-in.
 * No platform app or server is called: a sign-in answers its UMAuthListener on the main thread
 * with the account of this install on that platform (ids generated once per install and kept in
 * SharedPreferences, a nickname, gender ...), under the keys the real SDK uses.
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
import java.util.Random;
import java.util.UUID;

public class UMShareAPI {

    /** onComplete 的 action：授权 */
    private static final int ACTION_AUTHORIZE = 0;
    /** onComplete 的 action：获取用户资料 */
    private static final int ACTION_GET_PROFILE = 2;

    private static final String PREFS = "umeng_socialize_standin";
    private static UMShareAPI instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /** 授权：返回 uid / openid / access_token 等 */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_AUTHORIZE, listener, false);
    }

    /** 获取用户资料：授权信息加上昵称、头像、性别等 */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_GET_PROFILE, listener, true);
    }

    /** 授权页返回的结果：这里没有真正的授权页，无需处理 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(final SHARE_MEDIA platform, final int action, final UMAuthListener listener,
                        final boolean withProfile) {
        if (listener == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (platform == null || platform == SHARE_MEDIA.GENERIC
                        || platform == SHARE_MEDIA.WEIXIN_CIRCLE || platform == SHARE_MEDIA.QZONE) {
                    listener.onError(platform, action, new IllegalArgumentException("unsupported sign-in platform: " + platform));
                    return;
                }
                if (!PlatformConfig.isConfigured(platform)) {
                    listener.onError(platform, action, new IllegalStateException("no app key set for " + platform));
                    return;
                }
                listener.onComplete(platform, action, accountOf(platform, withProfile));
            }
        });
    }

    /** 本机在该平台上的账号 */
    private Map<String, String> accountOf(SHARE_MEDIA platform, boolean withProfile) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = platform.name();
        String uid = sp.getString(key + "_uid", null);
        String token = sp.getString(key + "_token", null);
        if (uid == null || token == null) {
            Random random = new Random();
            if (platform == SHARE_MEDIA.SINA) {
                uid = String.valueOf(1000000000L + (long) (random.nextDouble() * 8999999999L));
            } else {
                uid = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            }
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(key + "_uid", uid).putString(key + "_token", token)
                    .putString(key + "_gender", random.nextBoolean() ? "男" : "女").commit();
        }
        String expiration = String.valueOf(System.currentTimeMillis() + 90L * 24 * 3600 * 1000);

        Map<String, String> data = new HashMap<String, String>();
        data.put("uid", uid);
        data.put("openid", uid);
        data.put("access_token", token);
        data.put("accessToken", token);
        data.put("expires_in", "7776000");
        data.put("expiration", expiration);
        if (platform == SHARE_MEDIA.WEIXIN) {
            data.put("unionid", uid);
        }
        if (withProfile) {
            String suffix = uid.substring(uid.length() - 4);
            String name;
            if (platform == SHARE_MEDIA.SINA) {
                name = "微博用户" + suffix;
            } else if (platform == SHARE_MEDIA.WEIXIN) {
                name = "微信用户" + suffix;
            } else {
                name = "QQ用户" + suffix;
            }
            String gender = sp.getString(key + "_gender", "男");
            data.put("id", uid);
            data.put("name", name);
            data.put("screen_name", name);
            // 没有可访问的头像地址：留空，由 app 显示默认头像
            data.put("iconurl", "");
            data.put("profile_image_url", "");
            data.put("gender", gender);
        }
        return data;
    }
}
