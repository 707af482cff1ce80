/*
 * "More" sheet for a moment detail page on BasePopupWindow: the five share targets, complaint and
 * cancel all go to itemsOnClick, and with no close ids only a background tap closes it on its own,
 * so even cancel relies on the caller to dismiss.
 */
package cn.com.ralrelix.findmusician.widget;

import android.content.Context;
import android.view.View;

import cn.com.ralrelix.findmusician.R;

/**
 * 动态详情页的"更多": 分享到各平台、投诉、取消
 * 点击交给调用者的监听(MomentDetailActivity), 分享后由它关闭; 投诉时本窗口留在下面
 */
public class MomentDetailsPopupWindow extends BasePopupWindow {

    public MomentDetailsPopupWindow(Context context, View.OnClickListener itemsOnClick) {
        super(context, R.layout.popup_moment_details);
        setClick(itemsOnClick, R.id.momentDetailMore_wechatFriend, R.id.momentDetailMore_wechatCircle,
                R.id.momentDetailMore_QQ, R.id.momentDetailMore_qqZone,
                R.id.momentDetailMore_Sina, R.id.momentDetailMore_Complaint,
                R.id.momentDetailMore_cancel);
    }
}
