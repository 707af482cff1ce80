/*
 * Full-screen popup that shows one song description, using its own copy of the transparent
 * full-screen setup instead of BasePopupWindow; the close button and the background both dismiss
 * it.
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

/**
 * 歌曲简介, 从播放器的"更多"里打开
 */
public class MusicIntroducePopupWindow extends PopupWindow {

    private View mMenuView;

    public MusicIntroducePopupWindow(Context context, String description) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_music_introduce, null);
        TextView text = (TextView) mMenuView.findViewById(R.id.popups_music_introduce_text);
        // Null, empty or whitespace-only text, e.g. "   ", shows the placeholder; any other text
        // is shown exactly as given, including leading spaces.
        if (description == null || description.trim().length() == 0) {
            text.setText("暂无简介");
        } else {
            text.setText(description);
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
        // 关闭或点击面板以外的区域关闭
        mMenuView.findViewById(R.id.popups_music_introduce_close).setOnClickListener(closeListener);
        // The root fills the screen, so a tap that no child view handles reaches it and closes the
        // popup.
        mMenuView.setOnClickListener(closeListener);
    }
}
