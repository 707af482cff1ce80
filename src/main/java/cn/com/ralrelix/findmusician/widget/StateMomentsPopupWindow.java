/*
 * Menu for one of the user's own moments, built on BasePopupWindow from popup_state_moments with
 * its cancel id. The title shows the moment's title, and the comment, share and delete clicks go
 * to the caller's listener.
 */
package cn.com.ralrelix.findmusician.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.bean.MomentItemBean;

/**
 * 我的历史动态的"更多": 标题为动态标题, 评论(R.id.rl_comment)、分享(rl_share)、删除(rl_delete); 取消关闭
 * 各项点击交给调用者的监听(FragmentStateMoments), 由它处理并关闭本窗口
 */
public class StateMomentsPopupWindow extends BasePopupWindow {

    public StateMomentsPopupWindow(Context context, View.OnClickListener itemsOnClick, MomentItemBean momentItemBean) {
        // mMenuView is only read after this call, because the base constructor must inflate the
        // layout before the title can be looked up.
        super(context, R.layout.popup_state_moments, R.id.popups_state_moments_cancel);
        ((TextView) mMenuView.findViewById(R.id.popups_state_moments_title)).setText(momentItemBean.getMoments_title());
        setClick(itemsOnClick, R.id.rl_comment, R.id.rl_share, R.id.rl_delete);
    }
}
