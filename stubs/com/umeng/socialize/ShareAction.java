/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.ShareAction): builds and sends a share.
 * Nothing leaves the device: share() reports the outcome to the UMShareListener on the main thread
 * (onStart, then onResult; onError when there is no platform or nothing to share). open() shows a
 * plain share board (a list dialog of the display list) and shares to the platform picked.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList;
    private UMShareListener callback;
    private UMWeb web;
    private UMImage image;
    private String subject;
    private String text;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction withSubject(String subject) {
        this.subject = subject;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** 分享到 setPlatform 指定的平台 */
    public void share() {
        final SHARE_MEDIA target = platform;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart(target);
                }
                Throwable error = null;
                if (target == null || target == SHARE_MEDIA.GENERIC) {
                    error = new IllegalArgumentException("no share platform");
                } else if (!PlatformConfig.isConfigured(target)) {
                    error = new IllegalStateException("no app key set for " + target);
                } else if ((web == null || TextUtils.isEmpty(web.toUrl())) && image == null
                        && TextUtils.isEmpty(text)) {
                    error = new IllegalArgumentException("nothing to share");
                }
                if (callback == null) {
                    return;
                }
                if (error != null) {
                    callback.onError(target, error);
                } else {
                    callback.onResult(target);
                }
            }
        });
    }

    /** 打开分享面板，选中平台后分享 */
    public void open() {
        final SHARE_MEDIA[] list = displayList != null && displayList.length > 0 ? displayList
                : new SHARE_MEDIA[]{SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};
        String[] names = new String[list.length];
        for (int i = 0; i < list.length; i++) {
            names[i] = list[i].toSnsPlatform().mShowWord;
        }
        String title = !TextUtils.isEmpty(subject) ? subject : (web != null ? web.getTitle() : null);
        new AlertDialog.Builder(activity)
                .setTitle(TextUtils.isEmpty(title) ? "分享到" : title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        platform = list[which];
                        share();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (callback != null) {
                            callback.onCancel(platform);
                        }
                    }
                })
                .show();
    }
}
