/*
 * A screen for binding a phone number to the current account, working from a number, an SMS
 * verification code and a password. A click on the code button asks the server through
 * checkPhoneNum whether the number is free, and only on result 200 does it run a callback that
 * calls sendCode. sendCode starts the countdown and requests the SMS. A click on submit runs the
 * same number check, then checkVerifCode, and only a code result of 200 reaches setSubmit, which
 * posts the binding and closes the screen on success. The count field is shared between the
 * countdown and the click handler, which uses it to tell whether a countdown is running.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.bean.LoginInfo;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.HttpTask;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.MD5;
import cn.com.ralrelix.findmusician.utils.PartternUtils;
import cn.com.ralrelix.findmusician.utils.SPUtils;
import cn.com.ralrelix.findmusician.utils.SystemUtil;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

import com.alibaba.fastjson.JSON;

import java.math.BigInteger;

import org.xutils.http.RequestParams;

/**
 * 绑定手机号码的界面
 */

public class BundingPhone extends BaseFragmentActivity implements View.OnClickListener {

    // 头标题
    private TextView title;
    // 返回按钮
    private ImageView back;
    // 提交按钮
    private ImageView submit;
    // 获取验证码的按钮
    private TextView verifBtn;
    // 输入的手机号码
    private EditText phoneNum;
    // 输入的验证码
    private EditText verifNum;
    //密码
    private EditText pwd;

    // 计时器，60，然后每-1，最小是0，意思是每一秒减1，一共是60秒
    private int count = 60;
    // 判断该手机号是否注册过的变量
    private boolean isRegist = false;

    /**
     * Nothing is read from the launching extras.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_bunding_phone;
    }

    @Override
    protected void initViews() {
        // Only views that need click or text listeners are looked up here; verifNum and pwd are
        // found in initEvents, so the submit path and setSubmit depend on initEvents having run.
        title = (TextView) findViewById(R.id.tv_center);
        back = (ImageView) findViewById(R.id.iv_head_left);
        submit = (ImageView) findViewById(R.id.iv_head_right);
        verifBtn = (TextView) findViewById(R.id.bunding_phone_verif_code_btn);
        phoneNum = (EditText) findViewById(R.id.bunding_phone_phoneNum);

    }

    @Override
    protected void setOnListener() {
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
        verifBtn.setOnClickListener(this);
        //监听手机号码输入的文本变化，输入满十一位时校验号码
        phoneNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // The format check fires only when the text is exactly 11 characters long, so
                // shorter or longer input gets no toast here; deleting a digit and typing it again
                // triggers the check again.
                if (charSequence.length() == 11) {
                    // 如果输入的手机号码是11位数但是不是正确的手机号吗，弹出toast信息
                    if (PartternUtils.isPhoneNumber(phoneNum.getText().toString()) == false) {
                        ToastUtils.showMyToast(BundingPhone.this, "请输入正确手机号！", Gravity.CENTER);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        title.setText("绑定手机号码");
        back.setImageResource(R.mipmap.back);
        submit.setImageResource(R.mipmap.wancheng);
        // phoneNum is looked up again by the same id as in initViews, so it refers to the same
        // view.
        phoneNum = (EditText) findViewById(R.id.bunding_phone_phoneNum);
        verifNum = (EditText) findViewById(R.id.bunding_phone_verif_code);
        pwd = (EditText)findViewById(R.id.bunding_phone_pwd);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_head_left:
                finish();
                break;
            case R.id.bunding_phone_verif_code_btn:
                //获取验证码，号码未被注册时（检查的回答到了之后）再发送
                checkPhoneNum(phoneNum.getText().toString(), new Runnable() {
                    @Override
                    public void run() {
                        //手机号码正确，并且count没有变化
                        if (PartternUtils.isPhoneNumber(phoneNum.getText().toString()) && count == 60) {
                            sendCode(new BigInteger(phoneNum.getText().toString()));
                        } else if (PartternUtils.isPhoneNumber(phoneNum.getText().toString()) && count < 60) {
                            // 手机号码正确，但是count不等于60

                            Log.i("comeOn!!!", "log!!!");

                        } else {
                            //手机号码不正确
                            ToastUtils.showMyToast(BundingPhone.this, "请输入正确手机号！", Gravity.CENTER);
                        }
                    }
                });

                break;
            case R.id.iv_head_right:
                //提交手机号码，填写的信息与后台交互,点击右上角的确定进行判断，填写是否完整，数据不为空/手机号码不合法的提示
                if (phoneNum.getText().toString().length() == 11 && !verifNum.getText().toString().equals("")) {
                    //根据手机号码转换一个BigInteger带入到检测手机号码是否被注册的方法中
                    checkPhoneNum(phoneNum.getText().toString(), new Runnable() {
                        @Override
                        public void run() {
                            //如果手机号码没有被注册，否则进入到接口去
                            //处理验证码的业务，如果验证码已经失效的话，那么让他再点击一次获取验证码；
                            checkVerifCode(verifNum.getText().toString());
                        }
                    });

                } else {
                    ToastUtils.showMyToast(BundingPhone.this, "请输入完整数据后再提交！", Gravity.CENTER);
                }

                break;

        }

    }

    //提交绑定手机号码的数据
    public void setSubmit() {
        // The body is a LoginInfo serialized to JSON with fastjson and sent as JSON content, not
        // as form fields.
        RequestParams params = new RequestParams(UrlConfig.bundingAccoutPhoneNume());
        LoginInfo bundPhone = new LoginInfo();
        bundPhone.setMusician_mobile_number(new BigInteger(phoneNum.getText().toString()));
        bundPhone.setMusician_id(Integer.valueOf(new ShareConfig(this).getU_ID()));
        // The password is hashed twice: MD5 is applied to the MD5 hex output of the typed text.
        bundPhone.setMusician_password(MD5.md5(MD5.md5(pwd.getText().toString())));
        String b_p_o = JSON.toJSONString(bundPhone);
        params.setAsJsonContent(true);
        params.setBodyContent(b_p_o);
        Log.i("objectPhone:", "aa==" + new ShareConfig(this).getU_ID());
        HttpTask.getInstance().post(params, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                Log.i("objectPhone:", result.toString());
                //成功请求到接口，处理返回的数字
                String requestCode = SystemUtil.StringFilter(result.toString());
                if (requestCode.equals("200")) {
                    // The bound number is saved through SPUtils under BundingAccount.BUND_PHONE
                    // before the screen finishes.
                    SPUtils.put(BundingPhone.this, BundingAccount.BUND_PHONE, phoneNum.getText().toString());
                    BundingPhone.this.finish();
                    ToastUtils.show(BundingPhone.this, "绑定成功！");
                } else if (requestCode.equals("400")) {
                    ToastUtils.show(BundingPhone.this, "账号已注册！");
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("ErrorPhone:", ex.toString());

            }

            @Override
            public void onFinished() {

            }
        });


    }

    /**
     * 检查手机号是否存在，未被注册时（回答到了之后）执行下一步
     *
     * @param phoneNumber ：手机号
     * @param next ：号码未被注册时的下一步
     */
    public void checkPhoneNum(String phoneNumber, final Runnable next) {
        // An invalid number stops here with a toast, before any request is made, so next never
        // runs.
        if (!PartternUtils.isPhoneNumber(phoneNumber)) {
            ToastUtils.showMyToast(BundingPhone.this, "请输入正确手机号！", Gravity.CENTER);
            return;
        }

        DataCoordinator.newInstance().checkPhoneNum(this, new BigInteger(phoneNumber),
                new CallBackListener() {
                    @Override
                    public void onSuccess(Object result) {
                        CommonPostResultBean bean = com.alibaba.fastjson.JSON.parseObject(result.toString(),
                                CommonPostResultBean.class);

                        // Result 200 is the only value that runs next; 100 and any other value
                        // show a toast. A network error reaches the empty onError, so the user
                        // sees nothing and next does not run.
                        int re = bean.getResult();
                        Log.i("selectButtonChangeType", "验证=====" + re);
                        // 100:已被注册
                        if (re == 100) {
                            isRegist = false;
                            ToastUtils.show(
                                    BundingPhone.this, "手机号码已经被注册");
                            // 200:未被注册
                        } else if (re == 200) {
                            isRegist = true;
                            next.run();
                        } else {
                            isRegist = false;
                            ToastUtils.show(BundingPhone.this, "更换失败");
                        }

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
     * 向手机发送验证码，同时对获取验证码的按钮进行计时
     *
     * @param phoneNum ：手机号
     */
    void sendCode(BigInteger phoneNum) {
        //一方面是倒计时的处理方式，另一方面是请求接口，并打印返回结果
        verifBtn.setBackgroundResource(R.mipmap.hongkuang); // 红色背景

        // Posting to the UI thread keeps the timer's callbacks and the button updates on the main
        // thread, whichever thread calls sendCode.
        runOnUiThread(new Runnable() {//线程操作
            @Override
            public void run() {
                // The timer runs for about 62 seconds and ticks once per second; each tick shows
                // the current count and then decrements it, so the first label reads 60s.
                new CountDownTimer(62000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        verifBtn.setTextColor(getResources().getColor(R.color.common_white));
                        verifBtn.setText(count + "s后重新发送");
                        count--;
                    }

                    @Override
                    public void onFinish() {
                        verifBtn.setBackgroundResource(R.mipmap.kuang);
                        verifBtn.setTextColor(getResources().getColor(R.color.common_black));
                        verifBtn.setText("获取验证码");
                        // 如果这里不设置为60，那么下一次再点击，就会接着之前的count来进行运算
                        count = 60;
                    }

                }.start();
            }
        });

        // The SMS request is sent at the same time as the countdown starts, not after it; the
        // reply is only logged, and a failure does not stop the countdown.
        DataCoordinator.newInstance().registSendMsgCode(this, phoneNum, new CallBackListener() {

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onSuccess(Object result) {
                Log.i("selectButtonChangeType", "result =    " + result.toString());

            }
        });

    }

    /**
     * 检查验证码是否输入正确
     */
    public void checkVerifCode(String msg) {

        // The current time in milliseconds is captured as text and later turned back into a
        // BigInteger to send with the code.
        String time = System.currentTimeMillis() + "";
        // The code must be non-empty and numeric; otherwise the user is asked to enter it and no
        // request is made.
        if (CheckUtil.isNotNullString(msg) && PartternUtils
                .isNumber(msg)) {
            // 表示msg不为空并且为数字

            final BigInteger BigIntPhoneNum = BigInteger.valueOf(Long.valueOf(
                    phoneNum.getText().toString()));

            final BigInteger BigIntTimestamp = BigInteger.valueOf(Long.valueOf(time));

            DataCoordinator.newInstance().userRegist(this, BigIntPhoneNum, msg, BigIntTimestamp,
                    new CallBackListener() {
                        @Override
                        public void onSuccess(Object result) {
                            Log.i("selectButtonChangeType", "result =    " + result.toString());

                            CommonPostResultBean bBean = JSON.parseObject(result.toString(), CommonPostResultBean.class);


                            // 200 leads to setSubmit. 401 asks the user to request a new code, and
                            // 400 and 404 show their own messages. Any other result, or a network
                            // error in the empty onError, produces no feedback.
                            int r = bBean.getResult();
                            // 200:成功
                            if (r == 200) {
                                //验证码正确，才可以进行手机号的写入操作，参数手机号，密码
                                setSubmit();

                            } else if (r == 401) {
                                ToastUtils.show(BundingPhone.this, "验证码超时，请重新发送");
                            } else if (r == 400) {
                                ToastUtils.show(BundingPhone.this, "验证异常");
                            } else if (r == 404) {
                                ToastUtils.show(BundingPhone.this, "验证失败");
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

    }
}
