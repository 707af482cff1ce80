package cn.com.ralrelix.findmusician.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.bean.MomentItemBean;

/**
 * 我的历史动态的"更多": 标题为动态标题, 评论(R.id.rl_comment)、分享(rl_share)、删除(rl_delete)
 * 各项点击交给调用者的监听(FragmentStateMoments), 由它处理并关闭本窗口
 */
public class StateMomentsPopupWindow extends PopupWindow {

    private View mMenuView;

    public StateMomentsPopupWindow(Context context, View.OnClickListener itemsOnClick, MomentItemBean momentItemBean) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_state_moments, null);
        TextView title = (TextView) mMenuView.findViewById(R.id.popups_state_moments_title);
        if (momentItemBean != null && momentItemBean.getMoments_title() != null) {
            title.setText(momentItemBean.getMoments_title());
        }
        mMenuView.findViewById(R.id.rl_comment).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.rl_share).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.rl_delete).setOnClickListener(itemsOnClick);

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
        mMenuView.findViewById(R.id.popups_state_moments_cancel).setOnClickListener(closeListener);
        mMenuView.setOnClickListener(closeListener);
    }
}
