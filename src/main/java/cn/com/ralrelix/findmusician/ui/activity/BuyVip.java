/*
 * Lets the user pay for a single song or a monthly plan by text message, then records the purchase
 * on the device. The launching extras set type, price, desc, month_type and the song id.
 * initEvents picks the intro text from these. Tapping pay first runs payForSong to send the SMS,
 * then, if the phone field passes PartternUtils.isPhoneNumber, it updates VipConfig or the global
 * buy list and closes. Each monthly plan is a month_type ("vip_musician" or "vip_py") paired with
 * a price ("10" or "15"), and each pair has its own SMS body and VipConfig price key.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.bean.MusicsInfo;
import cn.com.ralrelix.findmusician.db.VipConfig;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.HttpTask;
import cn.com.ralrelix.findmusician.utils.PartternUtils;
import cn.com.ralrelix.findmusician.utils.SPUtils;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

/**
 * 包月类型
 * vip_musician 音乐人VIP
 * vip_py     VIP评鉴
 */

public class BuyVip extends BaseFragmentActivity implements View.OnClickListener{
    /**
     * Protected so CancelMonthVip can relabel the title and the pay button.
     */
    protected TextView title,buy;
    protected ImageView back;
    protected TextView introduce;
    /**
     * type should equal BUY_TYPE_SINGLE or BUY_TYPE_MONTH; desc is only shown for the monthly
     * type.
     */
    protected String type,desc;
    /**
     * Kept as a string because the switches below match "10" and "15" literally; any other price
     * sends no SMS and stores no price.
     */
    protected String price;
    protected int buyMusicId;
    /**
     * Filled in by payForSong in single mode and used as both key and value in SPUtils.
     */
    protected String musicName;
    protected EditText phoneNum;
    protected String month_type;
    /**
     * Created in initEvents, so onClick depends on initEvents having run first.
     */
    protected VipConfig vipconfig;


    /**
     * Extra keys that callers use to fill the fields read in getBundleExtras.
     */
    public static String BUY_TYPE ="buy_type";
    public static String BUY_PRICE = "buy_price";
    public static String BUY_SINGLE_ID = "buy_single_id";


    /**
     * The two accepted values for the BUY_TYPE extra.
     */
    public static String BUY_TYPE_SINGLE = "buy_type_single";
    public static String BUY_TYPE_MONTH = "buy_type_month";

    public static String BUY_MONTH_TYPE = "buy_month_type";

    public static String BUY_DESC = "buy_desc";

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Callers must supply BUY_TYPE, since initEvents and onClick call type.equals on it.
        if (extras != null) {
            type = extras.getString(BUY_TYPE);
            price = extras.getString(BUY_PRICE);
            desc = extras.getString(BUY_DESC);
            month_type = extras.getString(BUY_MONTH_TYPE);
            // Bundle.getInt returns 0 when the song id extra is absent.
            buyMusicId = extras.getInt(BUY_SINGLE_ID);
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_buy_vip;
    }

    @Override
    protected void initViews() {
        title = (TextView) findViewById(R.id.tv_center);
        back = (ImageView) findViewById(R.id.iv_head_left);
        introduce = (TextView) findViewById(R.id.vipProducetIntroduce);
        buy = (TextView) findViewById(R.id.vipPay);
        phoneNum = (EditText) findViewById(R.id.vipEdtPhoneNum);
    }

    @Override
    protected void setOnListener() {
        back.setOnClickListener(this);
        buy.setOnClickListener(this);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        vipconfig = new VipConfig(BuyVip.this);
        // The price is spliced into fixed text; for example, price "2" yields "业务资费2元/次".
        if(type.equals(BUY_TYPE_SINGLE)){
            introduce.setText("您即将使用示例科技提供的服务，订购这款产品可免费试听和下载本音乐。所需资费将直接从话费中扣除，点击确定后您将收到订购成功的确认短信。业务资费" + price + "元/次，不含通讯费。\n客服电话：4001234567。\n若在\"我的\"界面点击\"会员服务\"开通会员业务，可免费试听和下载，" +
                    "更多优惠服务等您探索~");
        }else if(type.equals(BUY_TYPE_MONTH)){
            introduce.setText(desc);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_head_left:
                finish();
                break;
            case R.id.vipPay:
                payForSong();
               // The typed number only gates this step and is never put into any SMS; local state
               // changes only when it matches the pattern.
               if(PartternUtils.isPhoneNumber(phoneNum.getText().toString())) {
                   ToastUtils.show(BuyVip.this, "订购成功");
                   // A monthly purchase sets the VIP flag first, then the plan type and its price
                   // key.
                   if(type.equals(BUY_TYPE_MONTH)){
                       //包月
                       vipconfig.setIsVip(true);
                       //设置vip类型 和 价格
                       if(!TextUtils.isEmpty(month_type)){
                           //音乐人 ："vip_musician";
                           //ｖｉｐ评鉴："vip_py";
                           //vip_price_10 音乐人包月10元
                           //vip_price_15 音乐人包月15元
                           //vip_price_10_py ｖｉｐ评鉴１０元
                           //vip_price_15_py ｖｉｐ评鉴１５元
                           if(month_type.equals("vip_musician")){
                                vipconfig.setVipType("vip_musician");
                                // Example: month_type "vip_musician" with price "15" stores "15"
                                // under "vip_price_15". CancelMonthVip clears the same key by
                                // writing "".
                                switch (price){
                                    case "10":
                                        vipconfig.setVipPrice("vip_price_10","10");
                                        break;
                                    case "15":
                                        vipconfig.setVipPrice("vip_price_15","15");
                                        break;
                                }
                           }else if(month_type.equals("vip_py")){
                               vipconfig.setVipType("vip_py");
                               switch (price){
                                   case "10":
                                       vipconfig.setVipPrice("vip_price_10_py","10");
                                       break;
                                   case "15":
                                       vipconfig.setVipPrice("vip_price_15_py","15");
                                       break;
                               }
                           }
                       }
                   }else if(type.equals(BUY_TYPE_SINGLE)){
                       //单曲
                       vipconfig.setIsVip(false);
                       // Adds the id as a string, e.g. 42 becomes "42", to the global list of
                       // bought songs.
                       GlobalDataModel.newInstance().buyListAdd(buyMusicId + "");
                   }
                   // finish only schedules the close, so the rest of this handler still runs.
                   finish();
               }else{
                   ToastUtils.show(BuyVip.this,"请输入正确手机号");
               }

                break;
        }
    }



    /**
     * Sends the purchase SMS for the current type, with no delivery or sent callbacks. It checks
     * the phone number itself, so it can be called before onClick's own check.
     */
    private void payForSong() {
        SmsManager manager = SmsManager.getDefault();
        if(PartternUtils.isPhoneNumber(phoneNum.getText().toString())) {
            if(type.equals(BUY_TYPE_SINGLE)){
                //单曲
                MusicsInfo music = GlobalDataModel.newInstance().getMusicsInfo();
                musicName = music.getMusic_name();
                // The destination and body come from the MusicsInfo currently held in
                // GlobalDataModel, not from buyMusicId.
                manager.sendTextMessage(music.getPurchase_cmd(), null, music.getPurchase_code(), null, null);
                SPUtils.put(BuyVip.this, musicName, musicName);
            }else if(type.equals(BUY_TYPE_MONTH)){
                if(month_type.equals("vip_musician")){
                    //音乐人
                    switch (price){
                        case "10":
                            // Every monthly plan texts the same number; only the body tells the
                            // four plans apart.
                            manager.sendTextMessage("10669967",null,"90",null,null);
                            break;
                        case "15":
                            manager.sendTextMessage("10669967",null,"CBD",null,null);
                            break;
                    }
                }else if(month_type.equals("vip_py")){
                    //VIP评鉴
                    switch (price){
                        case "10":
                            manager.sendTextMessage("10669967",null,"82",null,null);
                            break;
                        case "15":
                            manager.sendTextMessage("10669967",null,"6088",null,null);
                            break;
                    }
                }
            }

            // Android's finish does not return from the caller, so onClick goes on to update
            // VipConfig after this.
            finish();
        }else{
            ToastUtils.show(BuyVip.this,"请输入正确手机号");
        }
    }

    /**
     * Builds a query URL and sends a GET through HttpTask. The query parameter order_type carries
     * feetype, musicid carries order_type, and pid is appended after '#'.
     */
    public void orderVip(int port, String phoneno, String servcode, int pid, int feetype, int order_type) {
        String url = "http://203.0.113.10:8080/forapps/query.jsp?phoneno=" + phoneno + "&servcode=" + servcode + "&port=" + port + "&order_type=" + feetype + "&musicid=" + order_type + "#" + pid;
        Log.i("object==","result="+url);
        final String result = url;
        // onSuccess writes the same SPUtils entry as payForSong; onFinished does nothing and
        // onError only logs.
        HttpTask.getInstance().get(result, new CallBackListener() {
            @Override
            public void onSuccess(Object object) {
                SPUtils.put(BuyVip.this, musicName, musicName);
                Log.i("object==", "result=" +object);
                Log.i("object==", "result=" +result);
                Log.i("object==", "resultName=" +musicName);
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onError(Throwable error, boolean isOnCallback) {
                Log.i("object==", "error=" +error.toString());
            }

        });
    }
}
