/*
 * Shows a share popup anchored to the bottom of a given view and, when a platform button is
 * tapped, dismisses the popup and sends the stored web content to that platform through the Umeng
 * ShareAction builder. share() must run before any click, because the click listener dismisses the
 * popup that share() creates. Every share reports back through one listener, which toasts success,
 * favorite, failure or cancel.
 */
package cn.com.ralrelix.findmusician.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.widget.SharePopwindow;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareUtils {

    /**
     * Must be an Activity, because shareMethod casts it and any other Context throws
     * ClassCastException.
     */
    private Context context;
    private SharePopwindow sharePopwindow;
    /**
     * Anchor view for the popup's window.
     */
    private View mview;

    /**
     * Web content sent to whichever platform the user picks.
     */
    private UMWeb umWeb;

    public ShareUtils(Context context, View view, UMWeb umWeb) {
        this.context = context;
        this.mview = view;
        this.umWeb = umWeb;
    }

    // 分享
    public void share() {
        // Each call builds a new popup and replaces the field that the click handler dismisses.
        sharePopwindow = new SharePopwindow(context, more2clickListener);
        // 显示窗口
        sharePopwindow.showAtLocation(mview,
                Gravity.BOTTOM, 0, 0);
    }

    //分享到指定平台
    public void shareMethod(SHARE_MEDIA ShareMedia) {
        // Each call builds a fresh action, and its outcome arrives later at umShareListener, not
        // as a return value.
        new ShareAction((Activity) context)
                .withMedia(umWeb)//这个方法用于将分享的多种东西打包 一起分享的方法
                .setPlatform(ShareMedia)//传入平台
                .setCallback(umShareListener)//回调监听器
                .share();
    }

    //分享弹窗点击事件  遮盖层消失
    private View.OnClickListener more2clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each platform button closes the popup and then shares. Cancel only closes it, and
            // ids not listed here do nothing.
            switch (v.getId()) {
                case R.id.momentDetailMore_wechatFriend:
                    sharePopwindow.dismiss();
                    shareMethod(SHARE_MEDIA.WEIXIN);
                    break;
                case R.id.momentDetailMore_wechatCircle:
                    sharePopwindow.dismiss();
                    shareMethod(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case R.id.momentDetailMore_QQ:
                    sharePopwindow.dismiss();
                    shareMethod(SHARE_MEDIA.QQ);
                    break;
                case R.id.momentDetailMore_qqZone:
                    sharePopwindow.dismiss();
                    shareMethod(SHARE_MEDIA.QZONE);
                    break;
                case R.id.momentDetailMore_Sina:
                    sharePopwindow.dismiss();
                    shareMethod(SHARE_MEDIA.SINA);
                    break;
                case R.id.momentDetailMore_cancel:
                    sharePopwindow.dismiss();
                    break;
            }
        }
    };

    //分享回调
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.i("!@#plat", "platform" + platform);
            // Compares the enum name, so only the favorite target gets the saved text. For
            // example, WEIXIN shows "WEIXIN 分享成功啦".
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(context, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The toast names the platform, for example "QQ 分享失败啦".
            Toast.makeText(context, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            Log.i("!@#throw", "throw:" + t.getMessage());
            if (t != null) {
                Log.i("!@#throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancelling also names the platform, in the same form as the other toasts.
            Toast.makeText(context, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}
