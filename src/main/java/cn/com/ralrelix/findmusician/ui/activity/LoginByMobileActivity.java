/*
 * Runs a phone-and-password login screen: initViews binds the views, setOnListener wires four
 * clicks, and onClick sends them to finish, registration, password reset or loginPost. loginPost
 * checks the network, the phone text and the password before passing the number as a BigInteger to
 * DataCoordinator.loginApp. On a reply code of 200 the callback saves the musician id and phone,
 * marks GlobalDataModel as logged in, calls LoginEMClient and initJpush, and then replaces this
 * screen with MainActivity. shareConfig is only created in initEvents, so that setup must run
 * before any login reply is handled.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.bean.JpushParamsBean;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.global.observer.MyObserver;
import cn.com.ralrelix.findmusician.global.observer.MySubject;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.LoginEMClient;
import cn.com.ralrelix.findmusician.utils.NetworkUtils;
import cn.com.ralrelix.findmusician.utils.PartternUtils;
import cn.com.ralrelix.findmusician.utils.SPUtils;
import cn.com.ralrelix.findmusician.utils.SystemUtil;
import cn.com.ralrelix.findmusician.utils.ToastUtils;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;

import java.math.BigInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginByMobileActivity extends BaseFragmentActivity implements View.OnClickListener, MyObserver{
    private TextView titleName;
    private TextView login_regist;
    private TextView login_forget;
    private ImageView back;
    private EditText phonenum;
    private EditText pwd;
    private BigInteger phoneNum;
    private ImageView login;
    /**
     * Created in initEvents and read in the login success callback to store and then read back the
     * user id and phone.
     */
    private ShareConfig shareConfig;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login_by_mobile;
    }

    @Override
    protected void initViews() {
        titleName= (TextView) findViewById(R.id.tv_center);
        login_regist= (TextView) findViewById(R.id.login_regist);
        login_forget= (TextView) findViewById(R.id.login_forget);
        back= (ImageView) findViewById(R.id.iv_head_left);
        phonenum=(EditText)findViewById(R.id.login_phoneNum);
        pwd=(EditText)findViewById(R.id.login_password);
        login=(ImageView)findViewById(R.id.login_login);
    }

    @Override
    protected void setOnListener() {
        back.setOnClickListener(this);
        login.setOnClickListener(this);
        login_regist.setOnClickListener(this);
        login_forget.setOnClickListener(this);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        titleName.setText("登录");
        back.setImageResource(R.mipmap.back);
        shareConfig=new ShareConfig(this);

    }

    @Override
    public void onClick(View view) {
        // Each click is routed by view id; ids not listed here fall to default and do nothing.
        switch(view.getId()){
            case R.id.iv_head_left:
                finish();
                break;
            case R.id.login_regist:
                readyGo(RegistActivity.class);
                break;
            case R.id.login_forget:
                readyGo(ForgetPwdActivity.class);
                break;
            case R.id.login_login:
                loginPost();
                break;
            default:
                break;
        }
    }

    public void loginPost(){
        // Read once and kept final so the async success callback can save exactly the number that
        // was submitted.
        final String phoneNum=phonenum.getText().toString();//手机号
        if(!NetworkUtils.isAvailable(this)){
           ToastUtils.show(LoginByMobileActivity.this,"请确认网络已连接");
        }else{
            // Checks run in order: network, phone present, phone format, password present; the
            // first failure shows a toast and stops the request.
            if (!CheckUtil.isNotNullString(phoneNum)) {
                ToastUtils.show(LoginByMobileActivity.this,"请输入手机号码");
            }else{
                if (!PartternUtils.isPhoneNumber(phoneNum)) {
                    ToastUtils.show(this,"请输入正确的手机号码");
                    return;
                }
                if(!CheckUtil.isNotNullString(pwd.getText().toString())){
                    ToastUtils.show(this,"请输入密码");
                }else{
                    // Parsed through long, so a number such as 13800000000 fits easily; a string
                    // that Long.valueOf cannot parse would throw NumberFormatException here.
                    BigInteger BigIntPhoneNum=BigInteger.valueOf(Long.valueOf(phoneNum));
                    DataCoordinator.newInstance().loginApp(this, BigIntPhoneNum, pwd.getText().toString(), new CallBackListener() {
                        @Override
                        public void onError(Throwable ex, boolean isOnCallback) {
                            // Request errors are only logged; the user sees no toast in this case.
                            Log.i("login::",ex.toString());
                        }

                        @Override
                        public void onFinished() {
                        }

                        @Override
                        public void onSuccess(Object result) {
                            // Stays 0 if musician_id is missing or the reply cannot be parsed by
                            // org.json, and that 0 is then saved and sent to push registration.
                            int u_id = 0;
                            CommonPostResultBean commonPostResultBean = JSON.parseObject(result.toString(), CommonPostResultBean.class);
                            // Codes 404, 403 and 400 all show the same wrong-account message; any
                            // code other than these and 200 shows nothing.
                            if (commonPostResultBean.getResult() == 404) {
                                ToastUtils.show(LoginByMobileActivity.this, "账号或密码错误");
                            } else if (commonPostResultBean.getResult() == 403) {
                                ToastUtils.show(LoginByMobileActivity.this, "账号或密码错误");
                            } else if (commonPostResultBean.getResult() == 400) {
                                ToastUtils.show(LoginByMobileActivity.this, "账号或密码错误");
                            } else if (commonPostResultBean.getResult() == 200) {
                                //登录成功获取当前用户的musician_id
                                try {
                                    // Parses the raw reply a second time with org.json to read
                                    // musician_id, separately from the fastjson bean.
                                    JSONObject iosResult = new JSONObject(result.toString());
                                    u_id = iosResult.getInt("musician_id");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                //保存用户全局唯一标识
                                shareConfig.setU_ID(String.valueOf(u_id));
                                //保存用户手机号
                                shareConfig.setU_Phone(phoneNum);


                                GlobalDataModel.newInstance().setLogin(true);
                                // Reads the EditText again instead of the final copy, so the saved
                                // value matches only if the field was not edited while the request
                                // was pending.
                                SPUtils.put(LoginByMobileActivity.this,BundingAccount.BUND_PHONE,phonenum.getText().toString());


                                //登陆环信
                                LoginEMClient loginEMClient=new LoginEMClient();
                                // Passes the id string just stored in shareConfig, i.e.
                                // String.valueOf(u_id).
                                loginEMClient.loginEMClient(shareConfig.getU_ID());
                                //手机极光推送
                                initJpush(u_id);

                                Intent intent = new Intent();
                                // The 400 result code is set before finish so the calling activity
                                // receives it.
                                setResult(400, intent);
                                finish();
                                // MainActivity is started with tab_code set to home after this
                                // screen is finished.
                                Intent intent2 = new Intent(LoginByMobileActivity.this, MainActivity.class);
                                intent2.putExtra("tab_code", "home");
                                startActivity(intent2);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Builds a JpushParamsBean from the device IMEI, the JPush registration id, the user id, an
     * empty access token and the channel id from SystemUtil, serializes it to JSON with fastjson,
     * and posts it; the reply is only logged.
     */
    private void initJpush(int u_id) {
        JpushParamsBean jpushParamsBean = new JpushParamsBean();
        jpushParamsBean.setDevice_type("Android");
        jpushParamsBean.setDevice_token(SystemUtil.getIMEI(this));
        jpushParamsBean.setRegistration_id(JPushInterface.getRegistrationID(this));
        jpushParamsBean.setUser_id(u_id);
        jpushParamsBean.setAccess_token("");
        jpushParamsBean.setChannel_id(SystemUtil.selectChanelId(LoginByMobileActivity.this));
        String jsonStr = JSON.toJSONString(jpushParamsBean);
        DataCoordinator.newInstance().initJpush(this, jsonStr, new CallBackListener() {
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(Object result) {
                CommonPostResultBean commonPostResultBean = JSON.parseObject(result.toString(), CommonPostResultBean.class);
                // Both branches log the server message the same way; a non-200 reply has no other
                // effect.
                if (commonPostResultBean.getResult() == 200) {
                    Log.i("selectButtonChangeType", commonPostResultBean.getMessage());
                } else {
                    Log.i("selectButtonChangeType", commonPostResultBean.getMessage());
                }
            }
        });
    }

    /**
     * Required by MyObserver; notifications from a subject are ignored here.
     */
    @Override
    public void update(MySubject subject) {

    }
}
