/*
 * Full-screen popup that lists a song's credits from MusicsInfo, one "role：name" line per
 * non-blank name, or a placeholder when none remain. It repeats BasePopupWindow's full-screen,
 * transparent, focusable setup itself instead of extending it, so it does not get that class's
 * decor-view fallback in showAtLocation.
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

/**
 * 歌曲的创作人员(演唱、作词、作曲、编曲、演奏、录音、混音), 从播放器的"更多"里打开
 */
public class CreaterMusicPopupWindow extends PopupWindow {

    private View mMenuView;

    public CreaterMusicPopupWindow(Context context, MusicsInfo musicsInfo) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_creater_music, null);
        TextView text = (TextView) mMenuView.findViewById(R.id.popups_creater_text);
        StringBuilder sb = new StringBuilder();
        if (musicsInfo != null) {
            appendLine(sb, "演唱", musicsInfo.getMusic_singer_name());
            appendLine(sb, "作词", musicsInfo.getMusic_songwriter_name());
            appendLine(sb, "作曲", musicsInfo.getMusic_composer_name());
            appendLine(sb, "编曲", musicsInfo.getMusic_arrangement_name());
            appendLine(sb, "演奏", musicsInfo.getMusic_player());
            appendLine(sb, "录音", musicsInfo.getMusic_sound_engineer());
            appendLine(sb, "混音", musicsInfo.getMusic_mixing_engineer());
        }
        // Example: singer "A" and composer "B", with every other name null or blank, gives
        // "演唱：A\n作曲：B"; a null musicsInfo or all-blank names leave sb empty and show the
        // placeholder.
        text.setText(sb.length() == 0 ? "暂无创作人员信息" : sb.toString());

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
        // 关闭或点击面板以外的区域关闭
        mMenuView.findViewById(R.id.popups_creater_close).setOnClickListener(closeListener);
        // The root covers the whole screen, so a tap that no child view handles reaches it and
        // closes the popup.
        mMenuView.setOnClickListener(closeListener);
    }

    // 有名字的才显示一行
    private void appendLine(StringBuilder sb, String role, String name) {
        // A name made only of spaces counts as blank, so no line with an empty value is written.
        if (name == null || name.trim().length() == 0) {
            return;
        }
        // The newline goes before every line except the first, so the text never ends with an
        // empty line.
        if (sb.length() > 0) {
            sb.append("\n");
        }
        sb.append(role).append("：").append(name);
    }
}
