/*
 * Binds an email address to the current user's account. When submit is clicked, the entered text
 * is checked with PartternUtils.isEmail, and only a passing value is sent. setEmailData builds a
 * BundingAccountInfo from the stored user id and name plus the email, serialises it to a JSON body
 * and posts it through DataCoordinator. A result code of 200 saves the email locally and closes
 * the screen. Any other code, or a request error, shows a failure toast and leaves the screen
 * open.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.bean.BundingAccountInfo;
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.utils.PartternUtils;
import cn.com.ralrelix.findmusician.utils.SPUtils;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

import com.alibaba.fastjson.JSON;

import org.xutils.http.RequestParams;

public class Bunding_Email extends BaseFragmentActivity {
    private TextView title;
    // 返回按钮
    private ImageView back;
    // 提交按钮
    private ImageView submit;
    private EditText editText;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_bunding__email;
    }

    @Override
    protected void initViews() {
        title = (TextView) findViewById(R.id.tv_center);
        back = (ImageView) findViewById(R.id.iv_head_left);
        submit = (ImageView) findViewById(R.id.iv_head_right);
        editText = (EditText) findViewById(R.id.bunding_email_editext);
    }

    @Override
    protected void setOnListener() {
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation happens before any request is built, so an invalid address never
                // reaches setEmailData and only produces a toast.
                if (PartternUtils.isEmail(editText.getText().toString())){
                    setEmailData();
                }else{
                    ToastUtils.show(Bunding_Email.this,"请输入正确邮箱");

                }


            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        // This dereferences views assigned in initViews, so it relies on initViews having run
        // first.
        title.setText("修改邮箱");
        back.setImageResource(R.mipmap.back);
        submit.setImageResource(R.mipmap.wancheng);
    }
    //提交邮箱绑定
    public void setEmailData(){
        RequestParams params = new RequestParams(UrlConfig.bundingAccoutThirdEmail());
        // The body set below is sent as JSON content rather than as form fields.
        params.setAsJsonContent(true);
        final BundingAccountInfo info = new BundingAccountInfo();

        // The stored user id is parsed as an integer, so a non-numeric stored value throws
        // NumberFormatException before any request is made.
        info.setMusician_id(Integer.valueOf(new ShareConfig(this).getU_ID()));
        info.setMusician_email(editText.getText().toString());
        // Type 0 is sent together with empty platform name and id; only the email and the user
        // fields carry values in this request.
        info.setType(0);
        info.setPlatform_name("");
        info.setPlatform_id("");
        info.setUser_name(new ShareConfig(this).getU_NAME());


        String iso = JSON.toJSONString(info);
        params.setBodyContent(iso);

        DataCoordinator.newInstance().bundingAccount(this, params, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                // The raw result is parsed into CommonPostResultBean, and only its result code
                // decides success.
                CommonPostResultBean cBean = com.alibaba.fastjson.JSON.parseObject(result.toString(), CommonPostResultBean.class);
                int re = cBean.getResult();
                if (re == 200) {
                    // The email is re-read from the input field at response time and stored under
                    // the BundingAccount.BUND_EMAIL key.
                    SPUtils.put(Bunding_Email.this,
                            BundingAccount.BUND_EMAIL, editText.getText().toString());
                    ToastUtils.show(Bunding_Email.this, "邮箱绑定成功！");
                    finish();
                } else {
                    ToastUtils.show(Bunding_Email.this, "邮箱绑定失败！");
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A transport error gives the same message as a non-200 result code.
                ToastUtils.show(Bunding_Email.this, "邮箱绑定失败！");
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
