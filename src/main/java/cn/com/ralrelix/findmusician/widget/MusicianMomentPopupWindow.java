/*
 * Action sheet for one moment on BasePopupWindow: the moment's title is its heading, cancel closes
 * it directly, and the comment, like, share and report items go only to itemsOnClick.
 */
package cn.com.ralrelix.findmusician.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;

/**
 * 音乐人主页动态列表的"更多": 标题为动态标题, 评论、点赞、分享、举报; 取消关闭
 * 各项点击交给调用者的监听(MusicianMomentAdapter), 由它关闭本窗口并处理
 */
public class MusicianMomentPopupWindow extends BasePopupWindow {

    public MusicianMomentPopupWindow(Context context, String title, View.OnClickListener itemsOnClick) {
        super(context, R.layout.popup_musician_moment, R.id.popups_musician_moment_cancel);
        TextView titleView = (TextView) mMenuView.findViewById(R.id.popups_musician_moment_title);
        titleView.setText(title);
        setClick(itemsOnClick, R.id.my_moment_popmenu_pinglun, R.id.my_moment_popmenuCollect,
                R.id.my_moment_popmenu_share, R.id.my_moment_popmenuReport);
    }
}
