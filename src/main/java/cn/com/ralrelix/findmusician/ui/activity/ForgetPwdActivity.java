/*
 * Walks a user through checking a phone number and an SMS code, then opens EditPwdActivity in
 * reset mode. Tapping the get-code button validates the typed number and asks DataCoordinator
 * whether it is usable. Only on result 100 does it clear the code field, start a 60-second button
 * countdown driven by the handler, and request the SMS. Tapping confirm sends the number, the
 * typed code and the current time through userRegist. On result 200 it opens EditPwdActivity, and
 * a result of 400 coming back from that screen closes this one.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.PartternUtils;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

import com.alibaba.fastjson.JSON;

import java.math.BigInteger;

public class ForgetPwdActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView headLeft;
    private TextView title;
    private ImageView iv_confirm;
    private Button btn_get_code;
    private EditText et_phone_num;
    private EditText et_code_msg;
    /**
     * Seconds left on the resend countdown, shared between countDown and handleMessage. Each tick
     * decrements it, and it is put back to 60 once it drops below zero.
     */
    private int num = 60;

    /**
     * Created with the activity, so it is bound to the main looper and its ticks can touch
     * btn_get_code directly. Each what=1 message is one countdown second and posts the next one
     * itself. The chain keeps going until num goes negative or onDestroy clears the queue.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    btn_get_code.setText(num + "s重新发送");
                    num--;
                    // Trace from 60: the first tick, one second after countDown, shows 60 and
                    // leaves 59. The tick that shows 1 leaves 0 and still reschedules. The next
                    // tick sets 0, but num becomes -1, so the else branch restores the label at
                    // once. The button unlocks about 61 seconds after countDown, and 0 is never
                    // visible.
                    if (num >= 0) {
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                        btn_get_code.setClickable(false);
                    } else {
                        btn_get_code.setText("获取验证码");
                        num = 60;
                        btn_get_code.setClickable(true);
                    }
                    break;
            }

        }
    };

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_forget_pwd;
    }

    @Override
    protected void initViews() {
        headLeft = (ImageView) findViewById(R.id.iv_head_left);
        iv_confirm = (ImageView) findViewById(R.id.iv_confirm);
        title = (TextView) findViewById(R.id.tv_center);
        et_phone_num = (EditText) findViewById(R.id.et_phone_num);
        et_code_msg = (EditText) findViewById(R.id.et_code_msg);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);

    }

    @Override
    protected void setOnListener() {
        // Relies on initViews having assigned these views before this runs.
        headLeft.setOnClickListener(this);
        btn_get_code.setOnClickListener(this);
        iv_confirm.setOnClickListener(this);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        title.setText("忘记密码");
        headLeft.setImageResource(R.mipmap.back);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_head_left:
                finish();
                break;
            case R.id.btn_get_code:
                String phoneNum = et_phone_num.getText().toString();
                if (CheckUtil.isNotNullString(phoneNum)) {
                    if (PartternUtils.isPhoneNumber(phoneNum)) {
                        // Parsed only after isPhoneNumber passed; final so the anonymous callback
                        // can pass the same value to sendCode.
                        final BigInteger BigIntPhoneNum = BigInteger.valueOf(Long.valueOf(phoneNum));
                        //检查手机号是否可用方法
                        DataCoordinator.newInstance().checkPhoneNum(ForgetPwdActivity.this, BigIntPhoneNum, new CallBackListener() {
                            @Override
                            public void onSuccess(Object result) {
                                // The response text is parsed into CommonPostResultBean, and only
                                // its result field drives the branch below; any code not listed
                                // shows nothing.
                                CommonPostResultBean commonPostResultBean = JSON.parseObject(result.toString(), CommonPostResultBean.class);
                                int resultCode = commonPostResultBean.getResult();
                                Log.i("selectButtonChangeType", "验证=====" + resultCode);
                                // Only 100 leads on to sending a code. 200 shows a toast that the
                                // number is not registered, and 404, 403 and 400 toast
                                // check-failure messages.
                                if (resultCode == 100) {
                                    sendCode(BigIntPhoneNum);
                                } else if (resultCode == 200) {
                                    ToastUtils.show(ForgetPwdActivity.this, "手机号码未注册");
                                } else if (resultCode == 404) {
                                    ToastUtils.show(ForgetPwdActivity.this, "校验失败");
                                } else if (resultCode == 403) {
                                    ToastUtils.show(ForgetPwdActivity.this, "字段校验失败");
                                } else if (resultCode == 400) {
                                    ToastUtils.show(ForgetPwdActivity.this, "校验异常");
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
                        ToastUtils.show(this,"请输入正确的手机号码");
                    }
                } else {
                    ToastUtils.show(this,"请输入手机号码");
                }
                break;
            case R.id.iv_confirm:
                //验证验证码正确性
                String msg = et_code_msg.getText().toString();
                // Captured at tap time as a string, converted back to a long below, and sent with
                // the code as the request timestamp.
                String currentTimeMillis = System.currentTimeMillis() + "";

                if (CheckUtil.isNotNullString(msg)) {
                    // Checked again because the number field may have changed since the code was
                    // sent; a non-matching number stops before any request.
                    if (!PartternUtils.isPhoneNumber(et_phone_num.getText().toString())) {
                        ToastUtils.show(this,"请输入正确的手机号码");
                        break;
                    }
                    BigInteger BigIntPhoneNum = BigInteger.valueOf(Long.valueOf(et_phone_num.getText().toString()));
                    BigInteger BigIntTimestamp = BigInteger.valueOf(Long.valueOf(currentTimeMillis));
                    DataCoordinator.newInstance().userRegist(ForgetPwdActivity.this, BigIntPhoneNum, msg, BigIntTimestamp, new CallBackListener() {
                        @Override
                        public void onSuccess(Object result) {
                            CommonPostResultBean commonPostResultBean = JSON.parseObject(result.toString(), CommonPostResultBean.class);
                            int resultCode = commonPostResultBean.getResult();
                            // 200 accepts the code. 301 toasts that the code has expired, 404, 403
                            // and 400 toast failure messages, and any other code does nothing.
                            if (resultCode == 200) {
                                ToastUtils.show(ForgetPwdActivity.this, "验证成功");
                                Bundle bundle = new Bundle();
                                // The number is read from the field when the response arrives, not
                                // taken from the value that was sent.
                                bundle.putString("phone_num", et_phone_num.getText().toString());
                                bundle.putString("into_type", "into_type_reset");
                                // Request code 0 goes to readyGoForResult from the base class; the
                                // child's reply is handled in onActivityResult.
                                readyGoForResult(EditPwdActivity.class, 0, bundle);
                            } else if (resultCode == 301) {
                                ToastUtils.show(ForgetPwdActivity.this, "验证码过期");
                            } else if (resultCode == 404) {
                                ToastUtils.show(ForgetPwdActivity.this, "验证失败");
                            } else if (resultCode == 403) {
                                ToastUtils.show(ForgetPwdActivity.this, "字段校验失败");
                            } else if (resultCode == 400) {
                                ToastUtils.show(ForgetPwdActivity.this, "字段校验异常");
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
        }
    }

    //发送验证码
    void sendCode(BigInteger phoneNum) {

        // Clears any earlier code and starts the countdown before the request goes out, so the
        // button locks whatever the SMS request returns; the response is only logged.
        et_code_msg.setText("");
        //验证成功，启动倒数
        countDown();
        DataCoordinator.newInstance().registSendMsgCode(ForgetPwdActivity.this, phoneNum, new CallBackListener() {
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

    /**
     * Starts the chain by posting the first what=1 message one second ahead; every later tick is
     * scheduled by handleMessage itself.
     */
    private void countDown() {
        Message message = handler.obtainMessage(1);
        handler.sendMessageDelayed(message, 1000);
    }

    @Override
    protected void onDestroy() {
        // Removing every pending message ends the countdown chain, so no tick runs against this
        // activity's button after it is destroyed.
        super.onDestroy();
        //离开界面时停止倒数
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("selectButtonChangeType", "result```````````````````1`");
        // Only result code 400 from the child closes this screen. Any other result, including a
        // back press with the standard cancel result, leaves it open for another attempt.
        if (resultCode == 400) {
            finish();
        }
    }
}
