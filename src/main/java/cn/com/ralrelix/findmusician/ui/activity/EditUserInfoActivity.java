/*
 * Edits a single text value passed in by the caller, under a title naming the field, and hands the
 * edited text back. getBundleExtras reads the field name and current value, and initEvents puts
 * them into the title and the input box. The right header icon checks the text and returns it with
 * RESULT_OK under "user_info_back_value_key". The left icon closes the screen without setting a
 * result.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

/**
 * 编辑个人信息的界面
 */

public class EditUserInfoActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView headLeft;
    private ImageView headRight;
    private TextView title;
    private EditText value;
    private String editType;
    private String editValue;


    /**
     * This value is also compared literally against "用户名" to decide whether the length limit
     * applies.
     */
    public static final String EDIT_TYPE = "edit_type";//编辑的项目（用户名、简介）
    public static final String EDIT_VALUE = "edit_value";//编辑的值

    @Override
    protected void getBundleExtras(Bundle extras) {

        editType = extras.getString(EDIT_TYPE);
        editValue = extras.getString(EDIT_VALUE);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_edit_user_info;
    }

    @Override
    protected void initViews() {
        headLeft = (ImageView) findViewById(R.id.iv_head_left);
        headRight = (ImageView) findViewById(R.id.iv_head_right);
        title = (TextView) findViewById(R.id.tv_center);
        value = (EditText) findViewById(R.id.et_value);
    }

    @Override
    protected void setOnListener() {
        headLeft.setOnClickListener(this);
        headRight.setOnClickListener(this);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        headLeft.setImageResource(R.mipmap.detail_nav_icon_back);
        headRight.setImageResource(R.mipmap.icon_done_right);
        title.setText(editType);
        value.setText(editValue);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_left:
                finish();
                break;
            case R.id.iv_head_right:
                // The limit applies only when the field is "用户名": text longer than 16 characters
                // is rejected, so 17 characters show the toast and 16 pass, while other fields
                // have no upper limit.
                if (CheckUtil.isNotNullString(value.getText().toString()) && value.getText().toString().length() > 16 && editType.equals("用户名")) {
                    ToastUtils.show(this, "用户名不能超过15个字符");
                } else if (CheckUtil.isNotNullString(value.getText().toString())) {
                    Intent intent = new Intent();
                    intent.putExtra("user_info_back_value_key", value.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Empty text shows the "cannot be empty" toast and leaves the screen open for
                    // another try.
                    ToastUtils.show(this, "输入内容不能为空");
                }
                break;

        }
    }
}
