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
 * 音乐列表条目的"更多"菜单, 各项点击交给调用者的监听(由它关闭本窗口并处理)
 * page: 0 我收藏的音乐; 1 我下载的音乐(下载项变为"收藏", 取消收藏项变为"删除");
 *       3 音乐人主页的音乐(不显示音乐人, 收藏项按是否已收藏显示); 4 发布/喜欢的音乐(只有分享)
 */
public class MyMusicPopwindow extends PopupWindow {

    private static final int PAGE_COLLECT = 0;
    private static final int PAGE_DOWNLOAD = 1;
    private static final int PAGE_MUSICIAN = 3;
    private static final int PAGE_PUBLISH_LIKE = 4;

    private View mMenuView;

    public MyMusicPopwindow(Context context, View.OnClickListener itemsOnClick, String musicName,
                            String musicianName, int page, boolean isLike) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_my_music, null);
        TextView nameView = (TextView) mMenuView.findViewById(R.id.popups_my_music_name);
        nameView.setText(musicName == null ? "" : musicName);
        TextView musicianView = (TextView) mMenuView.findViewById(R.id.popups_my_music_musician_name);
        musicianView.setText(musicianName == null || musicianName.length() == 0 ? "未知" : musicianName);
        TextView download = (TextView) mMenuView.findViewById(R.id.my_music_popmenuDownload);
        TextView collect = (TextView) mMenuView.findViewById(R.id.my_music_popmenu_cancelCollect);

        int[] ids = {R.id.myMusic_PopupwindowMusicianName_ll, R.id.my_music_popmenu_playMusic,
                R.id.my_music_popmenu_pinglun, R.id.my_music_popmenuDownload,
                R.id.my_music_popmenu_cancelCollect, R.id.my_music_popmenu_share};
        for (int id : ids) {
            mMenuView.findViewById(id).setOnClickListener(itemsOnClick);
        }

        switch (page) {
            case PAGE_DOWNLOAD:// 已下载: 可重新收藏, 删除本地文件
                download.setText("收藏");
                collect.setText("删除");
                break;
            case PAGE_MUSICIAN:// 音乐人主页: 已在该音乐人页面
                hide(R.id.myMusic_PopupwindowMusicianName_ll, R.id.popups_my_music_musician_divider);
                collect.setText(isLike ? "取消收藏" : "收藏");
                break;
            case PAGE_PUBLISH_LIKE:// 发布/喜欢: 只能分享
                hide(R.id.myMusic_PopupwindowMusicianName_ll, R.id.popups_my_music_musician_divider,
                        R.id.my_music_popmenu_playMusic, R.id.popups_my_music_play_divider,
                        R.id.my_music_popmenu_pinglun, R.id.popups_my_music_comment_divider,
                        R.id.my_music_popmenuDownload, R.id.popups_my_music_download_divider,
                        R.id.my_music_popmenu_cancelCollect, R.id.popups_my_music_collect_divider);
                break;
            default:// 我的收藏
                collect.setText("取消收藏");
                break;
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
        mMenuView.findViewById(R.id.popups_my_music_cancel).setOnClickListener(closeListener);
        mMenuView.setOnClickListener(closeListener);
    }

    private void hide(int... ids) {
        for (int id : ids) {
            mMenuView.findViewById(id).setVisibility(View.GONE);
        }
    }
}
