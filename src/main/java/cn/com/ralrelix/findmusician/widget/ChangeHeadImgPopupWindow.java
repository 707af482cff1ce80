package cn.com.ralrelix.findmusician.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.ralrelix.findmusician.R;

/**
 * 更换头像的选择框: 拍照、从相册选择、取消
 * 三个按钮的点击都交给调用者的监听处理(R.id.btn_takephoto / btn_photos / btn_cancel)
 */
public class ChangeHeadImgPopupWindow extends PopupWindow {

    private View mMenuView;

    public ChangeHeadImgPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_change_head_img, null);
        mMenuView.findViewById(R.id.btn_takephoto).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.btn_photos).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(itemsOnClick);

        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 点击面板以外的半透明区域关闭
        mMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
