/*
 * Per-track "more" sheet on BasePopupWindow: it fills in the track and musician names, routes six
 * items to itemsOnClick, then relabels or hides items according to page. The cancel id closes it
 * directly; the other items leave closing to the caller.
 */
package cn.com.ralrelix.findmusician.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;

/**
 * 音乐列表条目的"更多"菜单, 各项点击交给调用者的监听(由它关闭本窗口并处理); 取消关闭
 * page: 0 我收藏的音乐; 1 我下载的音乐(下载项变为"收藏", 取消收藏项变为"删除");
 *       3 音乐人主页的音乐(不显示音乐人, 收藏项按是否已收藏显示); 4 发布/喜欢的音乐(只有分享)
 */
public class MyMusicPopwindow extends BasePopupWindow {

    public MyMusicPopwindow(Context context, View.OnClickListener itemsOnClick, String musicName,
                            String musicianName, int page, boolean isLike) {
        super(context, R.layout.popup_my_music, R.id.popups_my_music_cancel);
        ((TextView) mMenuView.findViewById(R.id.popups_my_music_name)).setText(musicName);
        ((TextView) mMenuView.findViewById(R.id.popups_my_music_musician_name)).setText(musicianName);
        TextView download = (TextView) mMenuView.findViewById(R.id.my_music_popmenuDownload);
        TextView collect = (TextView) mMenuView.findViewById(R.id.my_music_popmenu_cancelCollect);
        setClick(itemsOnClick, R.id.myMusic_PopupwindowMusicianName_ll, R.id.my_music_popmenu_playMusic,
                R.id.my_music_popmenu_pinglun, R.id.my_music_popmenuDownload,
                R.id.my_music_popmenu_cancelCollect, R.id.my_music_popmenu_share);

        // A page value not listed here, such as 0 or 2, keeps the layout's labels and every item;
        // isLike is read only for page 3.
        switch (page) {
            case 1:// 已下载: 可重新收藏, 删除本地文件
                download.setText("收藏");
                collect.setText("删除");
                break;
            case 3:// 音乐人主页: 已在该音乐人页面
                hide(R.id.myMusic_PopupwindowMusicianName_ll, R.id.popups_my_music_musician_divider);
                // Only the label follows isLike (true shows "取消收藏", false shows "收藏"); both reach
                // the listener under the same id, so the caller must tell the two cases apart
                // itself.
                collect.setText(isLike ? "取消收藏" : "收藏");
                break;
            case 4:// 发布/喜欢: 只能分享
                // Hidden items keep their listeners but cannot be tapped, so on page 4 share and
                // cancel are the only actions left.
                hide(R.id.myMusic_PopupwindowMusicianName_ll, R.id.popups_my_music_musician_divider,
                        R.id.my_music_popmenu_playMusic, R.id.popups_my_music_play_divider,
                        R.id.my_music_popmenu_pinglun, R.id.popups_my_music_comment_divider,
                        R.id.my_music_popmenuDownload, R.id.popups_my_music_download_divider,
                        R.id.my_music_popmenu_cancelCollect, R.id.popups_my_music_collect_divider);
                break;
        }
    }

    private void hide(int... ids) {
        for (int id : ids) {
            // Each id must exist in popup_my_music; otherwise findViewById returns null and this
            // call throws.
            mMenuView.findViewById(id).setVisibility(View.GONE);
        }
    }
}
