/*
 * Shows the monthly membership offer for one of two entry types, musician or ticket fan, chosen by
 * the TYPE extra read in getBundleExtras. initEvents sets the title and price image for that type
 * and hides the 5, 8, 20 and 30 rows, leaving only the 10 and 15 rows. onResume resets all six
 * buttons to "开通". If VipConfig reports a membership, it then relabels as "退订" the 10 or 15 button
 * whose price is stored under that type's keys. onClick routes on that label: "退订" opens
 * CancelMonthVip, and "开通" opens BuyVip with the price, member type and a description for that
 * type and tier.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.db.VipConfig;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.utils.CheckUtil;

/**
 * VIP的主要页面
 *
 */
public class VipActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * The two accepted values of the TYPE extra, which VipSelectActivity passes when it opens this
     * screen; every branch below compares the type field against them with equals.
     */
    public static String TYPE_MUSICIAN = "type_musician";
    public static String TYPE_PY = "type_piaoyou";
    /**
     * Bundle key under which the caller stores TYPE_MUSICIAN or TYPE_PY.
     */
    public static String TYPE = "type";
    /**
     * Entry type copied from the bundle; initEvents, onResume, changeButtonType and onClick all
     * branch on it.
     */
    private String type;

    private ImageView back;
    private TextView vipIntroduce;
    private String musicName;
    private TextView five;
    private TextView ten;
    private TextView twenty;
    private TextView eight;
    private TextView fifteen;
    private TextView thirty;
    // 音乐人身份 还是 票友 标题
    private TextView title;
    // VIP说明图片
    private ImageView iv_vip_desc;
    /**
     * Created in initEvents and read in onResume for the membership flag and stored prices, so
     * onResume depends on initEvents having already run.
     */
    private VipConfig vipConfig;

    /**
     * Row containers around the price buttons; for either known type initEvents hides every row
     * except rl10 and rl15.
     */
    private RelativeLayout rl10;

    private RelativeLayout rl15;
    private RelativeLayout rl5;
    private RelativeLayout rl8;
    private RelativeLayout rl20;
    private RelativeLayout rl30;

    /**
     * 输入前一个Act要传递过来的数据
     * @param bundle
     */
    @Override
    protected void getBundleExtras(Bundle bundle) {
        if (bundle != null) {
            type = bundle.getString(TYPE);
        }
    }

    /**
     * 获取设置View的Layout的ID
     *
     * @return
     */
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_vip;
    }

    /**
     * 初始化View控件
     */
    @Override
    protected void initViews() {

        title = (TextView) findViewById(R.id.tv_center);

        vipIntroduce = (TextView) findViewById(R.id.mine_vipIntroduce);
        back = (ImageView) findViewById(R.id.iv_head_left);
        iv_vip_desc = (ImageView) findViewById(R.id.iv_vip_desc);

        five = (TextView) findViewById(R.id.vipActivity_fivePay);  // 5元按钮
        ten = (TextView) findViewById(R.id.vipActivity_tenPay);    // 10元按钮
        twenty = (TextView) findViewById(R.id.vipActivity_twenty); // 20元按钮

        eight = (TextView) findViewById(R.id.vipActivity_eight);         // 8元按钮
        fifteen = (TextView) findViewById(R.id.vipActivity_fifteen);     // 15元按钮

        thirty = (TextView) findViewById(R.id.vipActivity_thirteen);     // 30元按钮

        rl5 = (RelativeLayout) findViewById(R.id.rl_5);//5元 按钮布局
        rl10 = (RelativeLayout) findViewById(R.id.rl_10);//10元 按钮布局
        rl20 = (RelativeLayout) findViewById(R.id.rl_20);//20元 按钮布局

        rl8 = (RelativeLayout) findViewById(R.id.rl_8);//8元 按钮布局
        rl15 = (RelativeLayout) findViewById(R.id.rl_15);//15元 按钮布局
        rl30 = (RelativeLayout) findViewById(R.id.rl_30);//30元 按钮布局

    }

    /**
     * 设置View的Listener
     */
    @Override
    protected void setOnListener() {
        // Listeners go on the back arrow and the six price TextViews; the RelativeLayout rows get
        // none here.
        back.setOnClickListener(this);

        five.setOnClickListener(this);
        ten.setOnClickListener(this);
        twenty.setOnClickListener(this);
        eight.setOnClickListener(this);
        fifteen.setOnClickListener(this);
        thirty.setOnClickListener(this);

    }

    /**
     * 初始化View的事件。
     *
     * @param savedInstanceState
     */
    @Override
    protected void initEvents(Bundle savedInstanceState) {

        vipConfig = new VipConfig(VipActivity.this);

        // Both branches hide the same four rows and differ only in title and image; any other type
        // value keeps all six rows visible with the layout's default title and image.
        if (type.equals(TYPE_MUSICIAN)) { // 音乐人的入口点
            title.setText("会员服务");
            iv_vip_desc.setImageResource(R.mipmap.price_musician);

            rl5.setVisibility(View.GONE);
            rl8.setVisibility(View.GONE);
            rl20.setVisibility(View.GONE);
            rl30.setVisibility(View.GONE);

        } else if (type.equals(TYPE_PY)) {        // 票友的入口点
            title.setText("票友服务");
            iv_vip_desc.setImageResource(R.mipmap.price_piao);

            rl8.setVisibility(View.GONE);
            rl30.setVisibility(View.GONE);

            rl20.setVisibility(View.GONE);
            rl5.setVisibility(View.GONE);
        }

        // This notice is the same for both types; the tier-specific terms are built later in
        // onClick.
        vipIntroduce.setText("您即将使用示例数码集团提供的包月服务，订购可获得相应的会员权利，所需资费将直接从话费中扣除。\n");

    }

    /**
     * 每次回到当前页面的时候，重置按钮，并根据已开通的价格显示退订按钮。
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Resetting first means a button shown as "退订" on an earlier visit goes back to "开通" when
        // the stored membership no longer covers it.
        resetButton();      // 重置按钮文案

        boolean isVip = vipConfig.getIsVip();
        // When isVip is false, nothing more happens and every button keeps the "开通" label from
        // resetButton.
        if (isVip) {

            if (type.equals(TYPE_MUSICIAN)) {    // 音乐人身份

                // Both price keys are checked, so if both hold a price, both the 10 and 15 buttons
                // end up as "退订"; the ticket-fan keys are the same names with a "_py" suffix.
                String price = vipConfig.getVipPrice("vip_price_10");
                changeButtonType(type, price);

                price = vipConfig.getVipPrice("vip_price_15");
                changeButtonType(type, price);


            } else if (type.equals(TYPE_PY)) {   // 票友身份

                String price = vipConfig.getVipPrice("vip_price_10_py");
                changeButtonType(type, price);

                price = vipConfig.getVipPrice("vip_price_15_py");
                changeButtonType(type, price);

            }


        }

    }

    /**
     * 根据价格来显示按钮是开通还是退订
     *
     * @param price
     */
    private void changeButtonType(String type, String price) {

        // The stored price string is parsed as an int. "10" maps to index 0 and "15" to index 1,
        // and any other number is ignored. For example, price "15" gives tmp 15, then
        // selectButtonChangeType(1, true, false), and the fifteen button shows "退订". Strings that
        // CheckUtil rejects are skipped; any other non-numeric text makes parseInt throw
        // NumberFormatException.
        if (type.equals(TYPE_MUSICIAN)) {    // 音乐人身份

            if (CheckUtil.isNotNullString(price)) {
                int tmp = Integer.parseInt(price);
                switch (tmp) {
                    case 10:
                        selectButtonChangeType(0, true, false);
                        break;
                    case 15:
                        selectButtonChangeType(1, true, false);
                        break;
                }
            }

        } else {   // 票友身份

            if (CheckUtil.isNotNullString(price)) {
                int tmp = Integer.parseInt(price);
                switch (tmp) {
                    case 10:
                        selectButtonChangeType(0, false, true);
                        break;
                    case 15:
                        selectButtonChangeType(1, false, true);
                        break;
                }
            }

        }



    }

    // 重置按钮状态
    private void resetButton() {

        // Covers all six buttons, including hidden rows. The label matters beyond display, because
        // onClick reads it to choose between purchase and cancellation.
        TextView[] textviews = new TextView[]{five, ten, twenty, eight, fifteen, thirty};
        for (int i = 0; i < textviews.length; i++) {
            textviews[i].setText("开通");
            textviews[i].setBackgroundResource(R.color.vip_purple);
            textviews[i].setTextColor(getResources().getColor(R.color.vip_white));
            textviews[i].setClickable(true);
        }
    }

    /**
     * 把指定下标的按钮（0为10元，1为15元）显示为退订
     * @param type 按钮下标
     * @param isMusician  音乐人身份
     * @param isPY	票友身份
     */
    void selectButtonChangeType(int type, boolean isMusician, boolean isPY) {

        // Both flags lead to the same two-element array, so index 0 is always the ten button and
        // index 1 the fifteen button. With both flags false, no button changes.
        if (isMusician) {
            // 音乐人身份
            TextView[] textviews = new TextView[]{ten, fifteen};
            // setButtonState tags each button with its array position and marks the one whose tag
            // equals type, which amounts to textviews[type]; an index outside 0..1 marks nothing.
            setButtonState(type, textviews);

        } else if (isPY) {
            // 票友身份
            TextView[] textviews = new TextView[]{ten, fifteen};
            setButtonState(type, textviews);

        }

    }

    /**
     * 设置按钮的退订状态
     * @param type
     * @param textviews
     */
    private void setButtonState(int type, TextView[] textviews) {

        // 遍历所有的按钮
        for (int i = 0; i < textviews.length; i++) {

            // 设置Textview[i]的tag标记为i
            textviews[i].setTag(Integer.valueOf(i));

        }

        // 遍历所有的按钮，找到与type对应的按钮
        for (int i = 0; i < textviews.length; i++) {
            // tag标记与type相同的按钮显示为退订
            if (type ==(Integer) textviews[i].getTag()) {
                // 退订按钮
                textviews[i].setText("退订");
                // Only the label differs from resetButton. Background, text colour and
                // clickability get the same values, so the button still takes clicks, and
                // onClick's label check sends it to cancellation.
                textviews[i].setBackgroundResource(R.color.vip_purple);
                textviews[i].setTextColor(getResources().getColor(R.color.vip_white));
                textviews[i].setClickable(true);

            }

        }
    }

    /**
     * 监听点击事件。
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // 判断退订还是订购
        Boolean isBeOn = false;
        // 订购说明
        String desc = "";
        // One intent collects the extras for whichever screen is opened below and is handed to
        // readyGo with that screen's class.
        Intent intent = new Intent();

        // The login check comes before the switch, so while logged out every click, the back arrow
        // included, opens LoginActivity.
        if (!GlobalDataModel.newInstance().isLogin()) {
            readyGo(LoginActivity.class);
        } else {
            // 按钮的文字
            String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
            // The back arrow is an ImageView, so its text is "" and isBeOn stays false; any label
            // other than "退订" also counts as purchase.
            if (text.equals("未开通") || text.equals("开通")) {
                isBeOn = false;
            } else if (text.equals("退订")) {
                isBeOn = true;
            }
            switch (view.getId()) {
                case R.id.iv_head_left:
                    finish();
                    break;
                // The 5, 8, 20 and 30 cases do nothing; those rows are hidden for both known
                // types.
                case R.id.vipActivity_fivePay:      // 5元按钮
                    break;
                case R.id.vipActivity_tenPay:       // 10元按钮
                case R.id.vipActivity_fifteen:      // 15元按钮
                    // Cancellation sends the same BUY_TYPE, BUY_PRICE and BUY_MONTH_TYPE extras as
                    // purchase, but no description.
                    if (isBeOn) {
                        intent.putExtra(BuyVip.BUY_TYPE, BuyVip.BUY_TYPE_MONTH);
                        if (view.getId() == R.id.vipActivity_tenPay) {
                            // 点击的为10元按钮
                            intent.putExtra(BuyVip.BUY_PRICE, "10");
                        } else {
                            // 点击的为15元按钮
                            intent.putExtra(BuyVip.BUY_PRICE, "15");
                        }
                        // Here every non-musician type gets "vip_py", whereas the purchase path
                        // below sets a member type only for TYPE_PY.
                        if (type.equals(TYPE_MUSICIAN)) {   // 音乐人入口
                            intent.putExtra(BuyVip.BUY_MONTH_TYPE, "vip_musician");
                        } else {                            // 票友入口
                            intent.putExtra(BuyVip.BUY_MONTH_TYPE, "vip_py");
                        }
                        readyGo(CancelMonthVip.class, intent);

                    } else {

                        // The description is chosen by type and button: a musician tapping the 10
                        // button gets the 10-per-month tier text and member type "vip_musician";
                        // the 15 button gets the 15-per-month text.
                        if (type.equals(TYPE_MUSICIAN)) {   // 音乐人入口
                            if (view.getId() == R.id.vipActivity_tenPay) {
                                desc = "您即将使用示例数码集团提供的包月服务，订购 白银会员 产品将获得每月50首付费歌曲免费下载、法务咨询费用9折、包装培训费用正价的权利，还将有机会获得livehouse线下活动竞标权。\n" +
                                        "所需资费将直接从话费中扣除，点击确定后您将收到确认短信，根据提示回复即可成功订购本服务。业务资费10元/月，不含通讯费。\n" +
                                        "客服电话：4000000000。\n" +
                                        "退订发送9000到10660000\n";
                            } else {
                                desc = "您即将使用示例数码集团提供的包月服务，订购 黄金会员 产品将获得每月120首付费歌曲免费下载、法务咨询费用75折、包装培训费用9折的权利，还将有机会获得livehouse线下活动竞标权。\n" +
                                        "所需资费将直接从话费中扣除，点击确定后您将收到确认短信，根据提示回复即可成功订购本服务。业务资费15元/月，不含通讯费。\n" +
                                        "客服电话：4000000000。\n" +
                                        "退订发送CBDQ到10660000\n";
                            }
                            intent.putExtra(BuyVip.BUY_MONTH_TYPE, "vip_musician");
                        } else if (type.equals(TYPE_PY)) {   // 票友入口
                            if (view.getId() == R.id.vipActivity_tenPay) {
                                desc = "您即将使用示例数码集团提供的包月服务，订购 豪华会员 产品将获得每月50首付费歌曲免费下载、演出活动门票9折的权利。\n" +
                                        "所需资费将直接从话费中扣除，点击确定后您将收到确认短信，根据提示回复即可成功订购本服务。业务资费10元/月，不含通讯费。\n" +
                                        "客服电话：4000000000。\n" +
                                        "退订发送8200到10660000\n";
                            } else {
                                desc = "您即将使用示例数码集团提供的包月服务，订购 奢华会员 产品将获得每月120首付费歌曲免费下载、演出活动门票75折的权利。\n" +
                                        "所需资费将直接从话费中扣除，点击确定后您将收到确认短信，根据提示回复即可成功订购本服务。业务资费15元/月，不含通讯费。\n" +
                                        "客服电话：4000000000。\n" +
                                        "退订发送到10660000\n";
                            }
                            intent.putExtra(BuyVip.BUY_MONTH_TYPE, "vip_py");
                        }

                        // desc stays "" and no member type is added when type matches neither
                        // constant.
                        intent.putExtra(BuyVip.BUY_DESC, desc);
                        intent.putExtra(BuyVip.BUY_TYPE, BuyVip.BUY_TYPE_MONTH);
                        // The price extra is the string "10" or "15", taken from which button id
                        // was clicked, not from the stored config.
                        if (view.getId() == R.id.vipActivity_tenPay) {
                            // 点击的为10元按钮
                            intent.putExtra(BuyVip.BUY_PRICE, "10");
                        } else {
                            // 点击的为15元按钮
                            intent.putExtra(BuyVip.BUY_PRICE, "15");
                        }

                        readyGo(BuyVip.class, intent);

                    }
                    break;
                case R.id.vipActivity_eight:       // 8元按钮
                    break;
                case R.id.vipActivity_twenty:      // 20元按钮
                    break;
                case R.id.vipActivity_thirteen: // 30元按钮

                    break;
            }

        }

    }



}
