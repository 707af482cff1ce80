/*
 * Collects feedback text and an optional contact, serializes them as a SuggestionBean with
 * fastjson and posts the JSON through DataCoordinator. Empty trimmed text is refused with a toast
 * before any request is made. The logged-in user's id and name are attached only when
 * GlobalDataModel reports a login. A server result of 200 shows thanks and closes the screen; any
 * other result, or a request error, leaves it open with a failure toast.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.bean.SuggestionBean;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

import com.alibaba.fastjson.JSON;

import java.math.BigInteger;

/**
 * 意见反馈
 */
public class SuggestionActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView back;
    private TextView title;
    private EditText content;//意见内容
    private EditText contact;//联系方式
    private Button submit;
    private ShareConfig shareConfig;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_suggestion;
    }

    @Override
    protected void initViews() {
        back = (ImageView) findViewById(R.id.iv_head_left);
        title = (TextView) findViewById(R.id.tv_center);
        content = (EditText) findViewById(R.id.suggestion_content);
        contact = (EditText) findViewById(R.id.suggestion_contact);
        submit = (Button) findViewById(R.id.suggestion_submit);
    }

    @Override
    protected void setOnListener() {
        back.setOnClickListener(this);
        submit.setOnClickListener(this);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        // ShareConfig is created here and later read in sendSuggestion for the user's id and name.
        shareConfig = new ShareConfig(this);
        title.setText("意见反馈");
        back.setImageResource(R.mipmap.detail_nav_icon_back);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_head_left:
                finish();
                break;
            case R.id.suggestion_submit:
                sendSuggestion();
                break;
            default:
                break;
        }
    }

    /**
     * 提交意见 /gfb
     */
    private void sendSuggestion() {
        String text = content.getText().toString().trim();
        // Trimming first means input of only spaces counts as empty.
        if (!CheckUtil.isNotNullString(text)) {
            ToastUtils.show(this, "请填写您的意见或建议");
            return;
        }
        SuggestionBean suggestionBean = new SuggestionBean();
        suggestionBean.setContent(text);
        // The contact field is optional, so an empty entry is sent as an empty string.
        suggestionBean.setContent_number(contact.getText().toString().trim());
        // Every submission from this screen is tagged with feedback type 1 and its matching type
        // name.
        suggestionBean.setFeedback_type_id(1);
        suggestionBean.setFeedback_type_name("意见建议");
        // The creation time is the current epoch time in milliseconds, wrapped in a BigInteger.
        suggestionBean.setCreative_time(BigInteger.valueOf(System.currentTimeMillis()));
        if (GlobalDataModel.newInstance().isLogin()) {
            // Integer.valueOf turns the stored id string into the numeric musician id the bean
            // takes.
            suggestionBean.setMusician_id(Integer.valueOf(shareConfig.getU_ID()));
            suggestionBean.setMusician_name(shareConfig.getU_NAME());
        }
        String jsonString = JSON.toJSONString(suggestionBean);
        DataCoordinator.newInstance().suggestion(this, jsonString, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                // The success callback's result is parsed as JSON text, and only a result code of
                // 200 counts as accepted.
                CommonPostResultBean commonPostResultBean = JSON.parseObject(result.toString(), CommonPostResultBean.class);
                if (commonPostResultBean.getResult() == 200) {
                    ToastUtils.show(SuggestionActivity.this, "提交成功，感谢您的反馈");
                    finish();
                } else {
                    ToastUtils.show(SuggestionActivity.this, "提交失败，请稍后重试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(SuggestionActivity.this, "提交失败，请稍后重试");
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
