/*
 * Registers a new account by phone number in two steps shown on one screen: a phone-number panel
 * and an SMS-code panel, with one hidden whenever the other is shown. The agree button validates
 * the number and asks the server whether it is already taken. A free number leads to sendCode,
 * which switches to the code panel and requests the SMS. The sure button sends the number, the
 * entered code and the current time to userRegist. A 200 reply opens EditPwdActivity so a password
 * can be set, and a 400 result from it closes this screen. Back, from the header icon or the
 * system, returns from the code panel to the phone panel and leaves only from the phone panel.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.PartternUtils;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

import com.alibaba.fastjson.JSON;

import java.math.BigInteger;

public class RegistActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final int REQUEST_CODE_REGIST = 10000;

    private ImageView post;
    private TextView title;
    private ImageView agree;
    private TextView help;
    private ImageView sure;
    private EditText inputNum;
    private EditText inputCode;
    private RelativeLayout inputCodeLayout;
    private RelativeLayout inputPhoneNumLayout;
    private TextView tips;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_regist;
    }

    @Override
    protected void initViews() {
        inputCodeLayout = (RelativeLayout) findViewById(R.id.rl_input_code_msg);
        inputPhoneNumLayout = (RelativeLayout) findViewById(R.id.rl_input_phone_num);
        tips = (TextView) findViewById(R.id.input_msg_tips);
        title = (TextView) findViewById(R.id.tv_center);
        post = (ImageView) findViewById(R.id.iv_head_left);
        agree = (ImageView) findViewById(R.id.iv_agree);
        sure = (ImageView) findViewById(R.id.iv_sure);
        help =  (TextView) findViewById(R.id.regist_help_protocol);
        inputNum = (EditText) findViewById(R.id.regist_editext);
        inputCode = (EditText) findViewById(R.id.et_msg_code);
    }

    @Override
    protected void setOnListener() {
        agree.setOnClickListener(this);
        post.setOnClickListener(this);
        help.setOnClickListener(this);
        sure.setOnClickListener(this);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        post.setImageResource(R.mipmap.back);
        title.setText("账号注册");
        // The screen always starts on the phone-number step.
        inputPhoneNumLayout.setVisibility(View.VISIBLE);
        inputCodeLayout.setVisibility(View.GONE);
    }



    @Override
    public void onBackPressed() {
        // On the code step, back returns to the phone step instead of closing the activity.
        if (inputPhoneNumLayout.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            inputCodeLayout.setVisibility(View.GONE);
            inputPhoneNumLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_left:
                if (inputPhoneNumLayout.getVisibility() == View.VISIBLE) {
                    finish();
                } else {
                    inputCodeLayout.setVisibility(View.GONE);
                    inputPhoneNumLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_agree:
                final String phoneNum = inputNum.getText().toString();

                // Checks for an empty entry first, then the phone pattern; each failure shows its
                // own toast and sends no request.
                if (CheckUtil.isNotNullString(phoneNum)) {
                    if (PartternUtils.isPhoneNumber(phoneNum)) {
                        // Long.valueOf throws on text that is not a number, so this conversion
                        // depends on isPhoneNumber having accepted the string.
                        final BigInteger BigIntPhoneNum = BigInteger.valueOf(Long.valueOf(phoneNum));
                        DataCoordinator.newInstance().checkPhoneNum(this, BigIntPhoneNum, new CallBackListener() {
                            @Override
                            public void onSuccess(Object result) {
                                CommonPostResultBean commonPostResultBean = JSON.parseObject(result.toString(),CommonPostResultBean.class);
                                int resultCode = commonPostResultBean.getResult();
                                Log.i("selectButtonChangeType", "验证=====" + resultCode);
                                // Server result 100 means the number is already registered, and
                                // 200 sends the SMS code; any other value does nothing.
                                if (resultCode == 100) {
                                    ToastUtils.show(RegistActivity.this, "手机号码已经被注册");
                                } else if (resultCode == 200) {
                                    sendCode(BigIntPhoneNum);
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                // Any network failure of the check only shows the network toast,
                                // and the screen stays on the phone step.
                                ToastUtils.show(RegistActivity.this, R.string.the_current_network);
                            }

                            @Override
                            public void onFinished() {

                            }
                        });
                    } else {
                        ToastUtils.show(this, "请输入正确的手机号码");
                    }
                } else {
                    ToastUtils.show(this, "请输入手机号码");
                }
                break;
            case R.id.iv_sure:
                final String msg = inputCode.getText().toString();
                // The current time in milliseconds goes to userRegist with the number and code.
                String currentTimeMillis = System.currentTimeMillis() + "";
                if (CheckUtil.isNotNullString(msg)) {
                    // The number is read again from the hidden phone field, the same text that was
                    // checked in the agree step.
                    final BigInteger BigIntPhoneNum = BigInteger.valueOf(Long.valueOf(inputNum.getText().toString()));
                    final BigInteger BigIntTimestamp = BigInteger.valueOf(Long.valueOf(currentTimeMillis));
                    DataCoordinator.newInstance().userRegist(this, BigIntPhoneNum, msg, BigIntTimestamp, new CallBackListener() {
                        @Override
                        public void onSuccess(Object result) {
                            Log.i("selectButtonChangeType", "result =    " + result.toString());
                            CommonPostResultBean commonPostResultBean = JSON.parseObject(result.toString(),CommonPostResultBean.class);
                            int resultCode = commonPostResultBean.getResult();
                            // Success opens EditPwdActivity in "into_type_set" mode with the phone
                            // number. The codes 301, 404, 403 and 400 each show a toast, and
                            // unlisted codes show nothing.
                            if (resultCode == 200) {
                                ToastUtils.show(RegistActivity.this, "验证成功");
                                Bundle bundle = new Bundle();
                                bundle.putString("into_type", "into_type_set");
                                bundle.putString("phone_num", inputNum.getText().toString());
                                // Started for a result so that onActivityResult can react when the
                                // password screen returns.
                                readyGoForResult(EditPwdActivity.class, 0, bundle);
                            } else if (resultCode == 301) {
                                ToastUtils.show(RegistActivity.this, "验证码过期");
                            } else if (resultCode == 404) {
                                ToastUtils.show(RegistActivity.this, "验证失败");
                            } else if (resultCode == 403) {
                                ToastUtils.show(RegistActivity.this, "字段校验失败");
                            } else if (resultCode == 400) {
                                ToastUtils.show(RegistActivity.this, "字段校验异常");
                            }
                        }

                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {

                        }

                        @Override
                        public void onFinished() {

                        }
                    });
                } else {
                    ToastUtils.show(this, "请输入验证码");
                }
                break;
            case R.id.regist_help_protocol:
                // Opens ProtocolArtical with the registration terms URL and its title.
                Bundle bundle = new Bundle();
                bundle.putString(ProtocolArtical.URL_TITLE, "服务条款");
                bundle.putString(ProtocolArtical.URL, UrlConfig.termRegist());
                readyGo(ProtocolArtical.class, bundle);
                break;
        }
    }
    /**
     * Switches to the code panel and clears any earlier code before the request is sent, so the
     * panel shows even if the request fails. The reply is only logged.
     */
    void sendCode(BigInteger phoneNum){
        inputPhoneNumLayout.setVisibility(View.GONE);
        inputCodeLayout.setVisibility(View.VISIBLE);
        // Shows the number with a fixed +86 prefix.
        tips.setText("短信验证码已发送至+86 " + phoneNum);
        inputCode.setText("");

        DataCoordinator.newInstance().registSendMsgCode(this, phoneNum, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                Log.i("selectButtonChangeType", "result =    " + result.toString());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen when a started activity returns result code 400, whatever the request
        // code was.
        if (resultCode == 400) {
            finish();
        }
    }
}
