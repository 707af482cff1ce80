/*
 * Player "more" sheet that shows the current song's name and musician and forwards its four items
 * to the caller's listener. It reads the song from GlobalDataModel once, at construction, so a
 * song change while the sheet is open is not reflected. Its transparent full-screen setup is its
 * own rather than BasePopupWindow's.
 */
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
import cn.com.ralrelix.findmusician.global.GlobalDataModel;

/**
 * 播放器的"更多": 当前歌曲的音乐人(R.id.ll_musician)、歌曲简介(ll_music_info)、
 * 创作人员(ll_author)、举报(ll_report)
 * 各项点击交给调用者的监听(MusicPlayerActivity); 简介、创作人员弹在本窗口上面
 */
public class MusicPlayerMorePopupWindow extends PopupWindow {

    private View mMenuView;

    public MusicPlayerMorePopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_music_player_more, null);
        TextView title = (TextView) mMenuView.findViewById(R.id.popups_player_more_title);
        TextView musician = (TextView) mMenuView.findViewById(R.id.popups_player_more_musician);
        MusicsInfo musicsInfo = GlobalDataModel.newInstance().getMusicsInfo();
        // With no current song, both text views keep the layout's text; otherwise a null song name
        // shows "" and a null musician shows "未知".
        if (musicsInfo != null) {
            title.setText(musicsInfo.getMusic_name() == null ? "" : musicsInfo.getMusic_name());
            musician.setText(musicsInfo.getMusician_name() == null ? "未知" : musicsInfo.getMusician_name());
        }
        int[] ids = {R.id.ll_musician, R.id.ll_music_info, R.id.ll_author, R.id.ll_report};
        // These items do not dismiss this window; whether it closes is left to itemsOnClick.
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
        mMenuView.findViewById(R.id.popups_player_more_cancel).setOnClickListener(closeListener);
        // From here, only the cancel button and a background tap close the sheet.
        mMenuView.setOnClickListener(closeListener);
    }
}
