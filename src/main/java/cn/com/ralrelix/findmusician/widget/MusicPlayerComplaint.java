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
 * 投诉框: 选择投诉原因(R.id.complaint_first ... complaint_seven, 对应违规类型1~7)
 * 选中的原因交给调用者的监听, 由它组装ComplaintBean提交(/up)并关闭本窗口
 * type: 0 直接弹在页面上; 1 叠在另一个弹窗上面(那个弹窗已经有遮罩, 这里不再加深)
 */
public class MusicPlayerComplaint extends PopupWindow {

    private Context mContext;
    private View mMenuView;

    public MusicPlayerComplaint(Context context, View.OnClickListener itemsOnClick, int type) {
        super(context);
        mContext = context;
        mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_music_player_complaint, null);
        int[] ids = {R.id.complaint_first, R.id.complaint_two, R.id.complaint_three,
                R.id.complaint_four, R.id.complaint_five, R.id.complaint_six,
                R.id.complaint_seven};
        for (int id : ids) {
            mMenuView.findViewById(id).setOnClickListener(itemsOnClick);
        }
        if (type == 1) {
            mMenuView.setBackgroundColor(0x00000000);
        }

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
        // 取消或点击面板以外的区域关闭
        mMenuView.findViewById(R.id.popups_complaint_cancel).setOnClickListener(closeListener);
        mMenuView.setOnClickListener(closeListener);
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
