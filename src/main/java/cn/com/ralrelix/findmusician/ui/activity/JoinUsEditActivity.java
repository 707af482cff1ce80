/*
 * Form screen for applying to become a certified musician. sendMsgCode checks the phone number,
 * locks the code button behind a 60-second countdown and asks the server for an SMS code. submit
 * checks the required fields in order, packs every field into a JoinOnlineMusicianBean, sends it
 * as JSON and closes the screen when the server returns result 200. The countdown is kept in a
 * field so that onDestroy can cancel it.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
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
    /**
     * Set on each send request. The button stays disabled while the timer runs, so clicks cannot
     * start a second timer before onFinish re-enables it.
     */
    private CountDownTimer timer;//验证码倒计时

    /**
     * No extras are read; the form starts empty.
     */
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
        // Empty input is caught before the format check, so each case gets its own message.
        if (!CheckUtil.isNotNullString(phoneNum)) {
            ToastUtils.show(this, "请输入联系电话");
            return;
        }
        if (!PartternUtils.isPhoneNumber(phoneNum)) {
            ToastUtils.show(this, "请输入正确的手机号");
            return;
        }
        // The countdown starts before the request is sent and keeps running even if sending fails,
        // which limits requests to one per minute.
        sendCode.setEnabled(false);
        // The timer ticks every 1000 ms for 60000 ms, and the label shows whole seconds left:
        // 59999 ms remaining shows 59s.
        timer = new CountDownTimer(60000, 1000) {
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
                CommonPostResultBean commonPostResultBean = JSON.parseObject(result.toString(), CommonPostResultBean.class);
                // Only result 200 counts as sent; any other code shows the failure toast while the
                // countdown keeps running.
                ToastUtils.show(JoinUsEditActivity.this, commonPostResultBean.getResult() == 200 ? "验证码已发送" : "验证码发送失败");
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(JoinUsEditActivity.this, "验证码发送失败");
            }

            @Override
            public void onFinished() {

            }
        });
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
        // 0 means no sex was chosen, male maps to 1 and female to 2; a 0 stops submission below.
        int sex = 0;
        if (sexRg.getCheckedRadioButtonId() == R.id.join_edit_male) {
            sex = 1;
        } else if (sexRg.getCheckedRadioButtonId() == R.id.join_edit_female) {
            sex = 2;
        }

        // Checks run in screen order and stop at the first gap, so only one message shows at a
        // time; style, company, email and address are not checked.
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
        // The phone number is checked again here because it may have been edited since the code
        // was sent.
        if (!PartternUtils.isPhoneNumber(phoneNum)) {
            ToastUtils.show(this, "请填写正确的手机号");
            return;
        }
        if (!CheckUtil.isNotNullString(msgCode)) {
            ToastUtils.show(this, "请填写验证码");
            return;
        }

        JoinOnlineMusicianBean joinBean = new JoinOnlineMusicianBean();
        // The applicant id comes from the stored user id, which has to be numeric text.
        joinBean.setMusician_id(Integer.valueOf(shareConfig.getU_ID()));
        joinBean.setAuth_musician_name(name);
        joinBean.setAuth_real_name(real);
        joinBean.setAuth_id_card_num(idCard);
        joinBean.setMusician_sex(sex);
        // Choosing group gives 0; choosing individual, or making no choice, gives 1.
        joinBean.setMusician_issimple(typeRg.getCheckedRadioButtonId() == R.id.join_edit_type_group ? 0 : 1);
        joinBean.setMusician_style(style.getText().toString().trim());
        joinBean.setMusician_company(company.getText().toString().trim());
        joinBean.setMusician_email(mail);
        joinBean.setAuth_contact_number(phoneNum);
        joinBean.setAuth_contact_address(address.getText().toString().trim());
        joinBean.setValidatecode(msgCode);
        // fastjson serialises the bean through its getters, so the request's field names follow
        // the bean's property names.
        String jsonString = JSON.toJSONString(joinBean);
        DataCoordinator.newInstance().JoinOnlineMusician(this, jsonString, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                CommonPostResultBean commonPostResultBean = JSON.parseObject(result.toString(), CommonPostResultBean.class);
                // Result 200 means the application was accepted and the screen closes; other codes
                // show the server's own message and leave the form filled in.
                if (commonPostResultBean.getResult() == 200) {
                    ToastUtils.show(JoinUsEditActivity.this, "提交成功，请等待审核");
                    finish();
                } else {
                    ToastUtils.show(JoinUsEditActivity.this, commonPostResultBean.getMessage());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request shows a generic toast and leaves the form as it is.
                ToastUtils.show(JoinUsEditActivity.this, "提交失败");
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //离开界面时停止倒计时
        if (timer != null) {
            // Cancelling stops onTick and onFinish from touching the views of a closed screen.
            timer.cancel();
        }
    }
}
