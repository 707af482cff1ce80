/*
 * Reuses BuyVip's layout, extras and fields to cancel a monthly plan. initEvents relabels the page
 * when the type is monthly. Tapping the button sends a cancel SMS through sendCancelMessage, then,
 * if the number is valid, clears the matching VipConfig price key. VIP status is dropped once all
 * four price keys are empty. The month_type and price pairs are the same as in BuyVip, each with
 * its own cancel body.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.View;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.db.VipConfig;
import cn.com.ralrelix.findmusician.utils.PartternUtils;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

public class CancelMonthVip extends BuyVip {

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        // Does not call super.initEvents, so VipConfig must be created here for onClick to use.
        vipconfig = new VipConfig(CancelMonthVip.this);
        // Only a monthly type relabels the page; for any other type the intro text is left as the
        // layout has it.
        if(type.equals(BUY_TYPE_MONTH)){
            introduce.setText("输入订购的电话号码，您将退订示例科技提供的包月服务。\n");
            title.setText("退订页面");
            buy.setText("退订");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_head_left:
                finish();
                break;
            case R.id.vipPay:
                sendCancelMessage();
                if(PartternUtils.isPhoneNumber(phoneNum.getText().toString())) {
                    ToastUtils.show(CancelMonthVip.this,"退订成功");
                    if(type.equals(BUY_TYPE_MONTH)){
                        //取消包月
                        if(!TextUtils.isEmpty(month_type)){
                            if(month_type.equals("vip_musician")){
                                switch (price){
                                    case "10":
                                        // An empty string is what marks a plan as cancelled; the
                                        // check below reads it back.
                                        vipconfig.setVipPrice("vip_price_10","");
                                        break;
                                    case "15":
                                        vipconfig.setVipPrice("vip_price_15","");
                                        break;
                                }
                            }else if(month_type.equals("vip_py")){

                                switch (price){
                                    case "10":
                                        vipconfig.setVipPrice("vip_price_10_py","");
                                        break;
                                    case "15":
                                        vipconfig.setVipPrice("vip_price_15_py","");
                                        break;
                                }
                            }
                            // getVipPrice must return non-null for each key, since isEmpty is
                            // called directly. Example: with "10" in vip_price_10 and "15" in
                            // vip_price_15_py, cancelling the 10 musician plan still leaves
                            // vip_price_15_py set, so the user stays VIP.
                            if(vipconfig.getVipPrice("vip_price_10").isEmpty()
                                    &&vipconfig.getVipPrice("vip_price_15").isEmpty()
                                    &&vipconfig.getVipPrice("vip_price_10_py").isEmpty()
                                    &&vipconfig.getVipPrice("vip_price_15_py").isEmpty()){
                                //4种服务都取消了，则不再是会员
                                vipconfig.setIsVip(false);
                                // Clearing the type goes with clearing the flag, so no plan type
                                // remains without an active plan.
                                vipconfig.setVipType("");
                            }
                        }
                    }
                    finish();
                }else{
                    ToastUtils.show(CancelMonthVip.this,"请输入正确手机号");
                }

                break;
        }
    }

    /**
     * Sends the cancel SMS for the month_type and price pair to the same number used for buying;
     * any other price sends nothing.
     */
    private void sendCancelMessage(){
        SmsManager manager = SmsManager.getDefault();
        if(PartternUtils.isPhoneNumber(phoneNum.getText().toString())) {
            if(type.equals(BUY_TYPE_MONTH)){
                if(month_type.equals("vip_musician")){
                    //音乐人
                    switch (price){
                        case "10":
                            manager.sendTextMessage("10669967",null,"9000",null,null);
                            break;
                        case "15":
                            manager.sendTextMessage("10669967",null,"CBDQ",null,null);
                            break;
                    }
                }else if(month_type.equals("vip_py")){
                    //VIP评鉴
                    switch (price){
                        case "10":
                            manager.sendTextMessage("10669967",null,"8200",null,null);
                            break;
                        case "15":
                            manager.sendTextMessage("10669967",null,"6000",null,null);
                            break;
                    }
                }
            }
            // As in BuyVip, finish does not stop onClick, which still clears the price keys after
            // this returns.
            finish();
        }else{
            ToastUtils.show(CancelMonthVip.this,"请输入正确手机号");
        }
    }
}
