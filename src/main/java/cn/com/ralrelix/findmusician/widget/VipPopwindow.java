/*
 * Full-screen popup for a paid song. The message includes the per-play price when one is given,
 * and the buy and cancel buttons both report to the caller's listener, which decides what each
 * does and when to dismiss.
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
 * 付费歌曲提示框(居中): 显示单曲价格, 购买(R.id.vipPop_buy)、取消(R.id.vipPop_cancel)
 * 两个按钮交给调用者的监听(MusicPlayerActivity: 购买去BuyVip, 取消关闭)
 * 付费歌曲必须选择, 点击框外不关闭
 */
public class VipPopwindow extends PopupWindow {

    /**
     * Root of the inflated popup_vip layout, kept so the message and buttons can be looked up and
     * set as the content view.
     */
    private View mMenuView;

    public VipPopwindow(Context context, View.OnClickListener itemsOnClick, String price) {
        super(context);
        mMenuView = LayoutInflater.from(context).inflate(R.layout.popup_vip, null);
        TextView message = (TextView) mMenuView.findViewById(R.id.popups_vip_message);
        // A null or empty price picks the text without a fee. With price "3", the message reads
        // "…资费3元/次" followed by the membership line.
        if (price == null || price.length() == 0) {
            message.setText("该歌曲为付费歌曲，购买后可试听和下载。\n开通会员可免费畅听。");
        } else {
            message.setText("该歌曲为付费歌曲，购买后可试听和下载，资费" + price + "元/次。\n开通会员可免费畅听。");
        }
        // Both buttons get the same listener; the caller distinguishes buy from cancel by view id.
        mMenuView.findViewById(R.id.vipPop_buy).setOnClickListener(itemsOnClick);
        mMenuView.findViewById(R.id.vipPop_cancel).setOnClickListener(itemsOnClick);

        setContentView(mMenuView);
        // Width and height both MATCH_PARENT make the layout cover the whole window, and the fully
        // transparent background lets the layout draw its own backdrop.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
