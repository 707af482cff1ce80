package cn.com.ralrelix.findmusician.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;

/**
 * 音乐人主页动态列表的"更多": 标题为动态标题, 评论、点赞、分享、举报
 * 各项点击交给调用者的监听(MusicianMomentAdapter), 由它关闭本窗口并处理
 */
public class MusicianMomentPopupWindow extends PopupWindow {

    private View mMenuView;

    public MusicianMomentPopupWindow(Context context, String title, View.OnClickListener itemsOnClick) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_musician_moment, null);
        TextView titleView = (TextView) mMenuView.findViewById(R.id.popups_musician_moment_title);
        titleView.setText(title == null ? "" : title);
        int[] ids = {R.id.my_moment_popmenu_pinglun, R.id.my_moment_popmenuCollect,
                R.id.my_moment_popmenu_share, R.id.my_moment_popmenuReport};
        for (int id : ids) {
            mMenuView.findViewById(id).setOnClickListener(itemsOnClick);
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
        mMenuView.findViewById(R.id.popups_musician_moment_cancel).setOnClickListener(closeListener);
        mMenuView.setOnClickListener(closeListener);
    }
}
