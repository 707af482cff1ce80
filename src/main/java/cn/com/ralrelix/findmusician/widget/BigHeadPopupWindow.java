package cn.com.ralrelix.findmusician.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.com.ralrelix.findmusician.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 音乐人主页点击头像后全屏显示的大头像, 点击任意处关闭
 */
public class BigHeadPopupWindow extends PopupWindow {

    private View mMenuView;
    private ImageView headImg;

    public BigHeadPopupWindow(Context context, String headUrl) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_big_head, null);
        headImg = (ImageView) mMenuView.findViewById(R.id.popups_big_head_img);
        headImg.setImageResource(R.mipmap.default_head_img);
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setFailureDrawableId(R.mipmap.default_head_img)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .build();
        x.image().bind(headImg, headUrl, imageOptions);

        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        mMenuView.setOnClickListener(closeListener);
        headImg.setOnClickListener(closeListener);
    }
}
