package cn.com.ralrelix.findmusician.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.bean.MusicsInfo;

/**
 * 我的历史音乐的"更多": 标题为歌名, 播放(R.id.rl_play)、收藏/取消收藏(rl_collect)、
 * 下载(rl_down)、评论(rl_comment)、分享(rl_share)、删除(rl_delete)
 * 各项点击交给调用者的监听(FragmentStateMusic), 由它处理并关闭本窗口
 */
public class StateMusicsPopupWindow extends PopupWindow {

    private View mMenuView;

    public StateMusicsPopupWindow(Context context, View.OnClickListener itemsOnClick, MusicsInfo musicsInfo) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_state_musics, null);
        TextView title = (TextView) mMenuView.findViewById(R.id.popups_state_musics_title);
        TextView collect = (TextView) mMenuView.findViewById(R.id.rl_collect);
        if (musicsInfo != null) {
            title.setText(musicsInfo.getMusic_name() == null ? "" : musicsInfo.getMusic_name());
            collect.setText(musicsInfo.isMusic_favorite() ? "取消收藏" : "收藏");
        }
        int[] ids = {R.id.rl_play, R.id.rl_collect, R.id.rl_down,
                R.id.rl_comment, R.id.rl_share, R.id.rl_delete};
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
        mMenuView.findViewById(R.id.popups_state_musics_cancel).setOnClickListener(closeListener);
        mMenuView.setOnClickListener(closeListener);
    }
}
