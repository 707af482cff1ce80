/*
 * Share panel built on BasePopupWindow from the popup_share layout. The caller's listener gets the
 * clicks on the five platform entries and on cancel, so the caller picks the platform and
 * dismisses the panel.
 */
package cn.com.ralrelix.findmusician.widget;

import android.content.Context;
import android.view.View;

import cn.com.ralrelix.findmusician.R;

/**
 * 分享面板: 微信好友、朋友圈、QQ、QQ空间、新浪微博、取消
 * 点击交给调用者的监听(见ShareUtils), 由它分享到对应平台并关闭面板
 */
public class SharePopwindow extends BasePopupWindow {

    public SharePopwindow(Context context, View.OnClickListener itemsOnClick) {
        super(context, R.layout.popup_share);
        setClick(itemsOnClick, R.id.momentDetailMore_wechatFriend, R.id.momentDetailMore_wechatCircle,
                R.id.momentDetailMore_QQ, R.id.momentDetailMore_qqZone,
                R.id.momentDetailMore_Sina, R.id.momentDetailMore_cancel);
    }
}
