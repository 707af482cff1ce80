/*
 * Yes/no prompt on BasePopupWindow with no close ids: both buttons reach only clickListener, so
 * the popup stays open after either click unless that listener dismisses it.
 */
package cn.com.ralrelix.findmusician.widget;

import android.content.Context;
import android.view.View;

import cn.com.ralrelix.findmusician.R;

/**
 * 通用提示框(居中): 标题、提示内容、确定(R.id.btn_yes)和取消(R.id.btn_no)
 * 两个按钮的点击交给调用者的监听, 由调用者决定做什么并关闭
 */
public class CommonTipsPopupWindow extends BasePopupWindow {

    public CommonTipsPopupWindow(Context context, View.OnClickListener clickListener) {
        super(context, R.layout.popup_common_tips);
        setClick(clickListener, R.id.btn_yes, R.id.btn_no);
    }
}
