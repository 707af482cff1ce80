/*
 * Screen where the user types a consultation message and submits it as JSON to the server.
 * getBundleExtras reads the type id, the type name and an optional MusicianInfo from the launching
 * intent. initViews binds the views and creates the Gson and ShareConfig instances that tijiao
 * needs. Typing switches the submit button image, and a click on submit with non-empty text builds
 * a ZiXunInfo and sends it through DataCoordinator. The callback shows a toast for each known
 * result code and closes the screen only on success.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.bean.MusicianInfo;
import cn.com.ralrelix.findmusician.bean.ZiXunInfo;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.math.BigInteger;

import org.xutils.http.RequestParams;

/**
 * 点击咨询之后弹出对话框页面
 */

public class ZixunActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Extra keys read in getBundleExtras; the launching screen must store its values under these
     * exact keys.
     */
    public static final String BUSINESS_TYPE = "business_num";
    public static final String TYPE_NAME = "type_name";
    public static final String USER_BEAN = "user_bean";
    private TextView title;
    private ImageView ivLeft;
    private EditText content;
    private ImageView tijiao;
    /**
     * Consultation type id, sent as consult_type_id.
     */
    private int num;
    private String type;
    private ShareConfig shareConfig;
    private Gson gson;
    private MusicianInfo musicianInfo;//从商务页面传过来的该音乐人本人信息，在点击咨询后创建咨询的时候要给其补充字段

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getInt yields 0 when the key is absent, and getSerializable yields null, which
        // tijiao tolerates by skipping the avatar fields.
        num = extras.getInt(BUSINESS_TYPE);
        type = extras.getString(TYPE_NAME);
        musicianInfo = (MusicianInfo) extras.getSerializable(USER_BEAN);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_zixun;
    }

    @Override
    protected void initViews() {
        gson = new Gson();
        shareConfig = new ShareConfig(this);
        title = (TextView) findViewById(R.id.tv_center);
        ivLeft = (ImageView) findViewById(R.id.iv_head_left);
        content = (EditText) findViewById(R.id.zixun_content_editext);
        tijiao = (ImageView) findViewById(R.id.zixun_tijiao_btn);
    }

    @Override
    protected void setOnListener() {
        ivLeft.setOnClickListener(this);
        tijiao.setOnClickListener(this);
        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the image changes here; the button stays clickable while empty, so onClick
                // re-checks the length. For example, typing one character shows tijiao_ok, and
                // deleting it restores tijiao.
                if (s.length() > 0) {
                    tijiao.setImageResource(R.mipmap.tijiao_ok);
                } else {
                    tijiao.setImageResource(R.mipmap.tijiao);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        title.setText("咨询");
        ivLeft.setImageResource(R.mipmap.back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_left:
                finish();
                break;
            case R.id.zixun_tijiao_btn:
                // This check is the real guard against an empty submission, since the button image
                // alone blocks nothing.
                if (content.getText().length() > 0) tijiao();
                else {
                    ToastUtils.show(this, "请填写完整信息");
                }
                break;
            default:
                break;
        }

    }

    public void tijiao() {
        RequestParams params = new RequestParams(UrlConfig.zixun());
        params.setAsJsonContent(true);
        ZiXunInfo ziXunInfo = new ZiXunInfo();
        ziXunInfo.setConsult_type_id(num);
        ziXunInfo.setConsult_type_name(type);
        ziXunInfo.setContent(content.getText().toString());
        // The creation time is epoch milliseconds, passed to BigInteger through its decimal string
        // form.
        ziXunInfo.setCreative_time(new BigInteger("" + System.currentTimeMillis()));
        ziXunInfo.setMusician_id(Integer.valueOf(shareConfig.getU_ID()));
        // Concatenating with an empty string turns a null name into the text "null" rather than a
        // null field.
        ziXunInfo.setMusician_name("" + shareConfig.getU_NAME());
        //本人信息可能尚未加载成功
        if (musicianInfo != null) {
            ziXunInfo.setMusician_avatar_img_url(musicianInfo.getMusician_avatar_img_url());
            ziXunInfo.setMusician_avatar_thumbnail_url(musicianInfo.getMusician_avatar_thumbnail_url());
        }
        ziXunInfo.setContent_number("");
        // Gson builds the request body, while the response below is parsed with fastjson.
        String s = gson.toJson(ziXunInfo);
        params.setBodyContent(s);
        DataCoordinator.newInstance().zixun(this, params, new CallBackListener() {

            @Override
            public void onSuccess(Object object) {
                Log.i("tiiao::", "tj" + object.toString());
                CommonPostResultBean commonPostResultBean = JSON.parseObject(object.toString(), CommonPostResultBean.class);
                int result = commonPostResultBean.getResult();
                // Only 200 finishes the activity; on 404 or 403 the typed text stays for a retry,
                // and any other code shows no message at all.
                if (result == 200) {
                    ToastUtils.show(ZixunActivity.this, "已提交");
                    finish();
                } else if (result == 404) {
                    ToastUtils.show(ZixunActivity.this, "提交失败");
                } else if (result == 403) {
                    ToastUtils.show(ZixunActivity.this, "字段校验失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any request failure, not only a lost connection, lands here and shows the
                // network toast; the screen stays open with its text intact.
                ToastUtils.show(ZixunActivity.this, "请检查您的网络");
            }

            @Override
            public void onFinished() {

            }
        });

    }
}
