/*
 * Shared base for full-screen popups: the constructor inflates the layout, makes it fill the
 * screen, and wires dismiss to the root view and to any closeIds. Subclasses then route their own
 * buttons to a caller's listener through setClick. showAtLocation swaps in the Activity's decor
 * view when the given parent is not attached to a window.
 */
package cn.com.ralrelix.findmusician.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹窗的共同设置: 铺满全屏、透明背景、可获焦点; 点击面板以外的区域(和 closeIds 的按钮)关闭
 */
public class BasePopupWindow extends PopupWindow {

    private Context mContext;
    protected View mMenuView;

    public BasePopupWindow(Context context, int layoutId, int... closeIds) {
        super(context);
        mContext = context;
        mMenuView = LayoutInflater.from(context).inflate(layoutId, null);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // A fully transparent background drawable, so only the layout's own background shows;
        // PopupWindow needs a background to handle outside touches and the back key on older
        // platforms.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        // The root fills the screen, so a tap that no child view handles reaches the root and
        // dismisses the popup.
        mMenuView.setOnClickListener(closeListener);
        setClick(closeListener, closeIds);
    }

    /**
     * 这些项的点击交给 listener
     */
    protected void setClick(View.OnClickListener listener, int... ids) {
        for (int id : ids) {
            // Each id must exist in the inflated layout: findViewById returns null otherwise, and
            // this call then throws. Calling setClick again for an id replaces its earlier
            // listener, so a subclass can take over a close button.
            mMenuView.findViewById(id).setOnClickListener(listener);
        }
    }

    /**
     * 调用者传来的parent可能是inflate出来、没有加到窗口上的View(没有window token),
     * 这时改用所在Activity的根View来显示
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The fallback applies only when the context is an Activity; otherwise the given parent is
        // passed on unchanged.
        if ((parent == null || parent.getWindowToken() == null) && mContext instanceof Activity) {
            parent = ((Activity) mContext).getWindow().getDecorView();
        }
        super.showAtLocation(parent, gravity, x, y);
    }
}
