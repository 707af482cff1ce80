/*
 * Menu for one of the user's own songs, built on BasePopupWindow from popup_state_musics with its
 * cancel id. The title shows the song name. The collect entry reads 取消收藏 when isMusic_favorite is
 * true and 收藏 otherwise, so its label reflects the bean's state when the menu opens.
 */
package cn.com.ralrelix.findmusician.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.bean.MusicsInfo;

/**
 * 我的历史音乐的"更多": 标题为歌名, 播放(R.id.rl_play)、收藏/取消收藏(rl_collect)、
 * 下载(rl_down)、评论(rl_comment)、分享(rl_share)、删除(rl_delete); 取消关闭
 * 各项点击交给调用者的监听(FragmentStateMusic), 由它处理并关闭本窗口
 */
public class StateMusicsPopupWindow extends BasePopupWindow {

    public StateMusicsPopupWindow(Context context, View.OnClickListener itemsOnClick, MusicsInfo musicsInfo) {
        super(context, R.layout.popup_state_musics, R.id.popups_state_musics_cancel);
        ((TextView) mMenuView.findViewById(R.id.popups_state_musics_title)).setText(musicsInfo.getMusic_name());
        ((TextView) mMenuView.findViewById(R.id.rl_collect)).setText(musicsInfo.isMusic_favorite() ? "取消收藏" : "收藏");
        // All six actions share one listener, so the caller tells them apart by the clicked view's
        // id.
        setClick(itemsOnClick, R.id.rl_play, R.id.rl_collect, R.id.rl_down,
                R.id.rl_comment, R.id.rl_share, R.id.rl_delete);
    }
}
