/*
 * Collects a password for the phone number passed in the starting Intent and sends it to the
 * server, either as a registration password or as a reset. getBundleExtras supplies the phone
 * number and entry type, and the confirm click runs setPwd, which checks the input and calls
 * DataCoordinator.confirmPwd. On a 200 result a registration stores the user id, sets the global
 * login flag, saves the bound phone, logs in the chat client and registers push parameters through
 * initJpush. Success then returns result code 400 and closes the screen, and a result of 400 from
 * a started activity also closes it.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.BaseApplication;
import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.bean.JpushParamsBean;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.LoginEMClient;
import cn.com.ralrelix.findmusician.utils.SPUtils;
import cn.com.ralrelix.findmusician.utils.SystemUtil;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

import com.alibaba.fastjson.JSON;

import java.math.BigInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入密码界面（注册、找回密码）
 */
public class EditPwdActivity extends BaseFragmentActivity implements View.OnClickListener {
    private EditText et_pwd;//密码文本框
    private Button btn_sure;//确定按钮
    private ImageView post;//左上角后退
    private TextView title;//标题
    private String phoneNum;//手机号
    public static final String PHONE_NUM = "phone_num";//手机号
    public static final String INTO_TYPE = "into_type";//登录界面跳转过来的标识
    /**
     * Entry type for registration, mapped to server code 1 in setPwd; INTO_TYPE_RESET maps to code
     * 2.
     */
    public static final String INTO_TYPE_SET = "into_type_set";
    public static final String INTO_TYPE_RESET = "into_type_reset";
    /**
     * Holds the INTO_TYPE extra, which setPwd compares with equals, so it must be present.
     */
    private String type;
    private ShareConfig shareConfig;


    @Override
    protected void getBundleExtras(Bundle extras) {
        // setPwd later parses this with Long.valueOf, so it must be a plain digit string.
        phoneNum = extras.getString(PHONE_NUM);
        type = extras.getString(INTO_TYPE);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_edit_pwd;
    }

    @Override
    protected void initViews() {
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        btn_sure = (Button) findViewById(R.id.btn_sure);
        title = (TextView) findViewById(R.id.tv_center);
        post = (ImageView) findViewById(R.id.iv_head_left);
    }

    @Override
    protected void setOnListener() {
        btn_sure.setOnClickListener(this);
        post.setOnClickListener(this);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        post.setImageResource(R.mipmap.back);
        title.setText("设置密码");
        shareConfig = new ShareConfig(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_left: //左上角后退
                finish();
                break;
            case R.id.btn_sure: //确定按钮
                String pwdStr = et_pwd.getText().toString();
                setPwd(pwdStr, type);
                break;
        }
    }

    /**
     * 网络请求设置密码
     */
    private void setPwd(final String pwdStr, final String type) {
        //设置密码的方式 1注册密码  2重置密码
        int type_url = 0;
        // Any other entry type leaves the code at 0, so success still opens FillMessageActivity
        // and returns 400 but shows no toast.
        if (type.equals(INTO_TYPE_SET)) {
            type_url = 1;
        } else if (type.equals(INTO_TYPE_RESET)) {
            type_url = 2;
        }
        // An empty password or missing phone number shows the "enter password" toast and sends
        // nothing.
        if (!CheckUtil.isNotNullString(pwdStr) || !CheckUtil.isNotNull(phoneNum)) {
            ToastUtils.show(this, "请输入密码");
        } else if (pwdStr.length() < 6 || pwdStr.length() > 16) {
            ToastUtils.show(this, "密码长度为6~16位");
        } else {
            // An eleven-digit mobile number such as 13800000000 fits easily in a long before it is
            // wrapped as a BigInteger.
            BigInteger BigIntPhoneNum = BigInteger.valueOf(Long.valueOf(phoneNum));
            // type_url is reassigned above, so this final copy is what the anonymous callback
            // captures.
            final int finalType_url = type_url;
            DataCoordinator.newInstance().confirmPwd(this, type_url, BigIntPhoneNum, pwdStr, new CallBackListener() {
                @Override
                public void onSuccess(Object result) {
                    CommonPostResultBean commonPostResultBean = JSON.parseObject(result.toString(), CommonPostResultBean.class);
                    // Only result 200 counts as success; every other code shows the "setting
                    // failed" toast and keeps the screen open.
                    if (commonPostResultBean.getResult() == 200) {
                        int musicianId = 0;
                        try {
                            // The id is read from the raw JSON because the bean does not carry it;
                            // if musician_id is missing, the exception is printed and the id stays
                            // 0.
                            musicianId = new JSONObject(result.toString()).getInt("musician_id");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        int userId = Integer.valueOf(musicianId);
                        //注册的操作需要进入填写信息界面
                        if (!type.equals(INTO_TYPE_RESET)) {
                            Intent intent = new Intent();
                            intent.putExtra(FillMessageActivity.USER_ID, userId);
                            readyGo(FillMessageActivity.class, intent);
                        }
                        //注册密码
                        if (finalType_url == 1) {
                            // The id must be stored first, because the chat login on the next
                            // lines reads it back from shareConfig.
                            shareConfig.setU_ID(String.valueOf(userId));
                            GlobalDataModel.newInstance().setLogin(true);
                            //本地存储绑定手机号
                            SPUtils.put(EditPwdActivity.this, BundingAccount.BUND_PHONE, phoneNum);
                            LoginEMClient loginEMClient = new LoginEMClient();
                            loginEMClient.loginEMClient(shareConfig.getU_ID());
                            //初始化极光
                            initJpush(userId);
                            ToastUtils.show(EditPwdActivity.this, "注册成功");
                        } else if (finalType_url == 2) {
                            ToastUtils.show(EditPwdActivity.this, "密码设置成功");
                        }
                        // The caller watches for result code 400 to know the password was set.
                        setResult(400, new Intent());
                        finish();
                    } else {
                        ToastUtils.show(EditPwdActivity.this, "密码设置出错");
                    }
                }

                // Network errors and completion are ignored, so a failed request gives the user no
                // message.
                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * 初始化极光
     */
    private void initJpush(int u_id) {
        // Builds the push registration body from the device IMEI, the push registration id held by
        // BaseApplication, the user id and the install channel, then posts it as JSON.
        JpushParamsBean jpushParamsBean = new JpushParamsBean();
        jpushParamsBean.setDevice_type("Android");
        jpushParamsBean.setDevice_token(SystemUtil.getIMEI(this));
        jpushParamsBean.setRegistration_id(BaseApplication.getJpushRegistrationID());
        jpushParamsBean.setUser_id(u_id);
        jpushParamsBean.setAccess_token("");
        jpushParamsBean.setChannel_id(SystemUtil.selectChanelId(this));
        String jsonStr = JSON.toJSONString(jpushParamsBean);
        DataCoordinator.newInstance().initJpush(this, jsonStr, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                CommonPostResultBean resultData = JSON.parseObject(result.toString(), CommonPostResultBean.class);
                // Both outcomes only log the server message and change no state.
                if (resultData.getResult() == 200) {
                    Log.i("selectButtonChangeType", resultData.getMessage());
                } else {
                    Log.i("selectButtonChangeType", resultData.getMessage());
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child activity that returns 400 also closes this screen, so the whole flow unwinds to
        // the caller.
        if (resultCode == 400)
            this.finish();
    }
}
