/*
 * Avatar source picker built on BasePopupWindow: only a background tap closes it on its own, while
 * the three buttons, cancel included, go only to itemsOnClick, which must call dismiss.
 */
package cn.com.ralrelix.findmusician.widget;

import android.content.Context;
import android.view.View;

import cn.com.ralrelix.findmusician.R;

/**
 * 更换头像的选择框: 拍照、从相册选择、取消
 * 三个按钮的点击都交给调用者的监听处理(R.id.btn_takephoto / btn_photos / btn_cancel)
 */
public class ChangeHeadImgPopupWindow extends BasePopupWindow {

    public ChangeHeadImgPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context, R.layout.popup_change_head_img);
        setClick(itemsOnClick, R.id.btn_takephoto, R.id.btn_photos, R.id.btn_cancel);
    }
}
