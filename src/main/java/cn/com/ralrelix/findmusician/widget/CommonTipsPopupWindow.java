package cn.com.ralrelix.findmusician.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.ralrelix.findmusician.R;

/**
 * 通用提示框(居中): 标题、提示内容、确定(R.id.btn_yes)和取消(R.id.btn_no)
 * 两个按钮的点击交给调用者的监听, 由调用者决定做什么并关闭
 */
public class CommonTipsPopupWindow extends PopupWindow {

    private View mMenuView;

    public CommonTipsPopupWindow(Context context, View.OnClickListener clickListener) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_common_tips, null);
        mMenuView.findViewById(R.id.btn_yes).setOnClickListener(clickListener);
        mMenuView.findViewById(R.id.btn_no).setOnClickListener(clickListener);

        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // 点击提示框以外的区域关闭
        mMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
