package cn.com.ralrelix.findmusician.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.ralrelix.findmusician.R;

/**
 * 动态详情页的"更多": 分享到各平台、投诉、取消
 * 点击交给调用者的监听(MomentDetailActivity), 分享后由它关闭; 投诉时本窗口留在下面
 */
public class MomentDetailsPopupWindow extends PopupWindow {

    private Context mContext;
    private View mMenuView;

    public MomentDetailsPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        mContext = context;
        mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_moment_details, null);
        int[] ids = {R.id.momentDetailMore_wechatFriend, R.id.momentDetailMore_wechatCircle,
                R.id.momentDetailMore_QQ, R.id.momentDetailMore_qqZone,
                R.id.momentDetailMore_Sina, R.id.momentDetailMore_Complaint,
                R.id.momentDetailMore_cancel};
        for (int id : ids) {
            mMenuView.findViewById(id).setOnClickListener(itemsOnClick);
        }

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

    /**
     * 调用者传来的parent可能是inflate出来、没有加到窗口上的View(没有window token),
     * 这时改用所在Activity的根View来显示
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if ((parent == null || parent.getWindowToken() == null) && mContext instanceof Activity) {
            parent = ((Activity) mContext).getWindow().getDecorView();
        }
        super.showAtLocation(parent, gravity, x, y);
    }
}
