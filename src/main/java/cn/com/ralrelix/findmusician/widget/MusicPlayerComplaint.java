/*
 * Complaint reason picker on BasePopupWindow: the seven reasons go to itemsOnClick, the cancel id
 * closes the popup directly, and type 1 clears the root background.
 */
package cn.com.ralrelix.findmusician.widget;

import android.content.Context;
import android.view.View;

import cn.com.ralrelix.findmusician.R;

/**
 * 投诉框: 选择投诉原因(R.id.complaint_first ... complaint_seven, 对应违规类型1~7)
 * 选中的原因交给调用者的监听, 由它组装ComplaintBean提交(/up)并关闭本窗口; 取消关闭
 * type: 0 直接弹在页面上; 1 叠在另一个弹窗上面(那个弹窗已经有遮罩, 这里不再加深)
 */
public class MusicPlayerComplaint extends BasePopupWindow {

    public MusicPlayerComplaint(Context context, View.OnClickListener itemsOnClick, int type) {
        super(context, R.layout.popup_music_player_complaint, R.id.popups_complaint_cancel);
        setClick(itemsOnClick, R.id.complaint_first, R.id.complaint_two, R.id.complaint_three,
                R.id.complaint_four, R.id.complaint_five, R.id.complaint_six,
                R.id.complaint_seven);
        if (type == 1) {
            // Any type other than 1, including 0, keeps the background the layout declares.
            mMenuView.setBackgroundColor(0x00000000);
        }
    }
}
