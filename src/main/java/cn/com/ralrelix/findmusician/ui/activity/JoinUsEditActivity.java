package cn.com.ralrelix.findmusician.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.bean.JoinOnlineMusicianBean;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.PartternUtils;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

import com.alibaba.fastjson.JSON;

/**
 * 申请成为认证音乐人：填写资料、获取短信验证码、提交申请
 */
public class JoinUsEditActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView back;
    private TextView title;
    private EditText musicianName;//艺名
    private EditText realName;//真实姓名
    private EditText idCardNum;//身份证号
    private RadioGroup sexRg;//性别
    private RadioGroup typeRg;//个人 / 组合
    private EditText style;//音乐风格
    private EditText company;//所属公司
    private EditText email;//邮箱
    private EditText phone;//联系电话
    private EditText code;//短信验证码
    private TextView sendCode;//获取验证码
    private EditText address;//联系地址
    private Button submit;

    private ShareConfig shareConfig;
    private CountDownTimer countDownTimer;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_join_us_edit;
    }

    @Override
    protected void initViews() {
        back = (ImageView) findViewById(R.id.iv_head_left);
        title = (TextView) findViewById(R.id.tv_center);
        musicianName = (EditText) findViewById(R.id.join_edit_musician_name);
        realName = (EditText) findViewById(R.id.join_edit_real_name);
        idCardNum = (EditText) findViewById(R.id.join_edit_id_card);
        sexRg = (RadioGroup) findViewById(R.id.join_edit_sex_rg);
        typeRg = (RadioGroup) findViewById(R.id.join_edit_type_rg);
        style = (EditText) findViewById(R.id.join_edit_style);
        company = (EditText) findViewById(R.id.join_edit_company);
        email = (EditText) findViewById(R.id.join_edit_email);
        phone = (EditText) findViewById(R.id.join_edit_phone);
        code = (EditText) findViewById(R.id.join_edit_code);
        sendCode = (TextView) findViewById(R.id.join_edit_send_code);
        address = (EditText) findViewById(R.id.join_edit_address);
        submit = (Button) findViewById(R.id.join_edit_submit);
    }

    @Override
    protected void setOnListener() {
        back.setOnClickListener(this);
        sendCode.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        shareConfig = new ShareConfig(this);
        title.setText("申请认证音乐人");
        back.setImageResource(R.mipmap.back);
        String u_phone = shareConfig.getU_Phone();
        if (CheckUtil.isNotNullString(u_phone)) {
            phone.setText(u_phone);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_head_left:
                finish();
                break;
            case R.id.join_edit_send_code:
                sendMsgCode();
                break;
            case R.id.join_edit_submit:
                submit();
                break;
            default:
                break;
        }
    }

    /**
     * 发送短信验证码，按钮倒计时60秒
     */
    private void sendMsgCode() {
        String phoneNum = phone.getText().toString().trim();
        if (!CheckUtil.isNotNullString(phoneNum)) {
            ToastUtils.show(this, "请输入联系电话");
            return;
        }
        if (!PartternUtils.isPhoneNumber(phoneNum)) {
            ToastUtils.show(this, "请输入正确的手机号");
            return;
        }
        sendCode.setEnabled(false);
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCode.setText(millisUntilFinished / 1000 + "s后重新发送");
            }

            @Override
            public void onFinish() {
                sendCode.setEnabled(true);
                sendCode.setText("获取验证码");
            }
        }.start();

        DataCoordinator.newInstance().joinSendMsgCode(this, phoneNum, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                Log.i("JoinUsEditActivity", "code result = " + result);
                CommonPostResultBean commonPostResultBean = JSON.parseObject(result.toString(), CommonPostResultBean.class);
                if (commonPostResultBean != null && commonPostResultBean.getResult() == 200) {
                    ToastUtils.show(JoinUsEditActivity.this, "验证码已发送");
                } else {
                    ToastUtils.show(JoinUsEditActivity.this, "验证码发送失败");
                    resetSendCode();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("JoinUsEditActivity", "code error = " + ex);
                ToastUtils.show(JoinUsEditActivity.this, "验证码发送失败，请检查网络");
                resetSendCode();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void resetSendCode() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        sendCode.setEnabled(true);
        sendCode.setText("获取验证码");
    }

    /**
     * 检查资料并提交申请 /em
     */
    private void submit() {
        String name = musicianName.getText().toString().trim();
        String real = realName.getText().toString().trim();
        String idCard = idCardNum.getText().toString().trim();
        String mail = email.getText().toString().trim();
        String phoneNum = phone.getText().toString().trim();
        String msgCode = code.getText().toString().trim();
        int sex = 0;
        if (sexRg.getCheckedRadioButtonId() == R.id.join_edit_male) {
            sex = 1;
        } else if (sexRg.getCheckedRadioButtonId() == R.id.join_edit_female) {
            sex = 2;
        }

        String u_id = shareConfig.getU_ID();
        if (!CheckUtil.isNotNullString(u_id)) {
            ToastUtils.show(this, "请先登录");
            readyGo(LoginActivity.class);
            return;
        }
        if (!CheckUtil.isNotNullString(name)) {
            ToastUtils.show(this, "请填写艺名");
            return;
        }
        if (!CheckUtil.isNotNullString(real)) {
            ToastUtils.show(this, "请填写真实姓名");
            return;
        }
        if (!CheckUtil.isNotNullString(idCard)) {
            ToastUtils.show(this, "请填写身份证号");
            return;
        }
        if (sex == 0) {
            ToastUtils.show(this, "请选择性别");
            return;
        }
        if (!CheckUtil.isNotNullString(phoneNum)) {
            ToastUtils.show(this, "请填写联系电话");
            return;
        }
        if (!PartternUtils.isPhoneNumber(phoneNum)) {
            ToastUtils.show(this, "请填写正确的手机号");
            return;
        }
        if (!CheckUtil.isNotNullString(msgCode)) {
            ToastUtils.show(this, "请填写验证码");
            return;
        }

        JoinOnlineMusicianBean joinBean = new JoinOnlineMusicianBean();
        try {
            joinBean.setMusician_id(Integer.valueOf(u_id));
        } catch (NumberFormatException e) {
            joinBean.setMusician_id(0);
        }
        joinBean.setAuth_musician_name(name);
        joinBean.setAuth_real_name(real);
        joinBean.setAuth_id_card_num(idCard);
        joinBean.setMusician_sex(sex);
        joinBean.setMusician_issimple(typeRg.getCheckedRadioButtonId() == R.id.join_edit_type_group ? 0 : 1);
        joinBean.setMusician_style(style.getText().toString().trim());
        joinBean.setMusician_company(company.getText().toString().trim());
        joinBean.setMusician_email(mail);
        joinBean.setAuth_contact_number(phoneNum);
        joinBean.setAuth_contact_address(address.getText().toString().trim());
        joinBean.setValidatecode(msgCode);
        joinBean.setHome_background_url("");
        joinBean.setAuth_id_card_front_view_url("");
        joinBean.setAuth_id_card_rear_view_url("");
        String jsonString = JSON.toJSONString(joinBean);

        submit.setEnabled(false);
        DataCoordinator.newInstance().JoinOnlineMusician(this, jsonString, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                CommonPostResultBean commonPostResultBean = JSON.parseObject(result.toString(), CommonPostResultBean.class);
                if (commonPostResultBean != null && commonPostResultBean.getResult() == 200) {
                    ToastUtils.show(JoinUsEditActivity.this, "提交成功，请等待审核");
                    finish();
                } else if (commonPostResultBean != null && CheckUtil.isNotNullString(commonPostResultBean.getMessage())) {
                    ToastUtils.show(JoinUsEditActivity.this, commonPostResultBean.getMessage());
                } else {
                    ToastUtils.show(JoinUsEditActivity.this, "提交失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("JoinUsEditActivity", "join error = " + ex);
                ToastUtils.show(JoinUsEditActivity.this, "提交失败，请检查网络");
            }

            @Override
            public void onFinished() {
                submit.setEnabled(true);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
