/*
 * Full-screen popup that shows one avatar loaded by xUtils from a URL and closes when the image or
 * the background is tapped.
 */
package cn.com.ralrelix.findmusician.widget;

import android.content.Context;
import android.widget.ImageView;

import cn.com.ralrelix.findmusician.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 音乐人主页点击头像后全屏显示的大头像, 点击任意处关闭
 */
public class BigHeadPopupWindow extends BasePopupWindow {

    public BigHeadPopupWindow(Context context, String headUrl) {
        // The image id is passed as a close id, so a tap on the picture itself dismisses the
        // popup.
        super(context, R.layout.popup_big_head, R.id.popups_big_head_img);
        ImageView headImg = (ImageView) mMenuView.findViewById(R.id.popups_big_head_img);
        // The default avatar is set before bind starts loading, so it shows while the URL loads;
        // the failure drawable keeps it if loading fails.
        headImg.setImageResource(R.mipmap.default_head_img);
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setFailureDrawableId(R.mipmap.default_head_img)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .build();
        x.image().bind(headImg, headUrl, imageOptions);
    }
}
