/*
 * Shows which login accounts (phone, email, WeChat, Sina Weibo, QQ) are bound to the current user,
 * and lets the user bind or unbind them. Account values arrive as intent extras and are copied
 * into SPUtils under the BUND_* keys. From then on, those stored values decide both the labels and
 * what a tap does: an empty entry starts Umeng authorization (or opens another screen for phone
 * and email), and a filled one asks for confirmation to unbind. Both paths build a
 * BundingAccountInfo JSON body and post it through setThirdData, whose success handler updates the
 * stored value and the label. onActivityResult forwards to UMShareAPI so the authorization result
 * reaches umAuthListener2.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.bean.BundingAccountInfo;
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.utils.NetworkUtils;
import cn.com.ralrelix.findmusician.utils.SPUtils;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.xutils.http.RequestParams;

public class BundingAccount extends BaseFragmentActivity implements View.OnClickListener {
    private ImageView back;
    private TextView title;
    /**
     * Tappable rows; each one is dispatched in onClick by its view id.
     */
    private LinearLayout bund_phone, bund_email, bund_wechat, bund_sina, bund_qq;
    private TextView phone;
    /**
     * Account values taken from the extras; an empty string is treated as not bound throughout the
     * class.
     */
    private String phoneNum = "";
    private String email_account = "";
    private String wechat_account = "";
    private String sina_account = "";
    private String qq_account = "";
    private TextView email;
    private TextView wechat;
    private TextView sina;
    private TextView qq;
    /**
     * Each constant is both the intent extra key read in getBundleExtras and the SPUtils key under
     * which the bound value is kept; an empty stored string means the account is not bound.
     */
    public static String BUND_SINA = "BundingSina";
    public static String BUND_WECHAT = "BundingWechat";
    public static String BUND_QQ = "BundingQQ";
    public static String BUND_PHONE = "BundingPhone";
    public static String BUND_EMAIL = "BundingEmail";
    /**
     * Created in initViews, used in onClick to start authorization, and fed results in
     * onActivityResult.
     */
    private UMShareAPI mShareAPI = null;
    private SHARE_MEDIA platform = null;//第三方登录的平台类别
    /**
     * Supplies the user id and name placed into request bodies built in the authorization
     * callback.
     */
    private ShareConfig shareConfig;//用户配置

    /**
     * Copies the five account values from the launching intent; initEvents later writes the
     * non-empty ones into SPUtils.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        email_account = extras.getString(BUND_EMAIL);
        wechat_account = extras.getString(BUND_WECHAT);
        sina_account = extras.getString(BUND_SINA);
        phoneNum = extras.getString(BUND_PHONE);
        qq_account = extras.getString(BUND_QQ);
        Log.i("email_account", "email:" + qq_account);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_bunding;
    }

    @Override
    protected void initViews() {
        mShareAPI = UMShareAPI.get(this);
        shareConfig = new ShareConfig(BundingAccount.this);
        title = (TextView) findViewById(R.id.tv_center);
        back = (ImageView) findViewById(R.id.iv_head_left);
        phone = (TextView) findViewById(R.id.bunding_phone_text);
        bund_phone = (LinearLayout) findViewById(R.id.bunding_phone);
        bund_email = (LinearLayout) findViewById(R.id.bunding_email);
        bund_wechat = (LinearLayout) findViewById(R.id.bunding_wechat);
        bund_sina = (LinearLayout) findViewById(R.id.bunding_sina);
        bund_qq = (LinearLayout) findViewById(R.id.bunding_qq);
        wechat = (TextView) findViewById(R.id.bunding_wechat_text);
        sina = (TextView) findViewById(R.id.bunding_sina_text);
        qq = (TextView) findViewById(R.id.bunding_qq_text);
        email = (TextView) findViewById(R.id.bunding_email_text);
    }

    @Override
    protected void setOnListener() {
        back.setOnClickListener(this);
        bund_phone.setOnClickListener(this);
        bund_email.setOnClickListener(this);
        bund_wechat.setOnClickListener(this);
        bund_sina.setOnClickListener(this);
        bund_qq.setOnClickListener(this);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        // Warns about the network only when it is down and none of the email, WeChat, Sina or QQ
        // extras carries a value; the phone extra is not part of this test.
        if (!NetworkUtils.isAvailable(this) && qq_account.equals("") &&
                wechat_account.equals("") && email_account.equals("") && sina_account.equals("")) {
            ToastUtils.show(this, "请确您认已连接到有效网络");
        }
        title.setText("账号绑定");
        back.setImageResource(R.mipmap.back);
        // The stored phone is shown first and the phone extra can then override it.
        if (!SPUtils.get(this, BUND_PHONE, "").toString().equals("")) {
            phone.setText(SPUtils.get(this, BUND_PHONE, "").toString());
        }
        // Only an extra longer than ten characters replaces the label: an 11-character number is
        // shown, while a 10-character one leaves the stored value. The phone extra is never
        // written to SPUtils here.
        if (phoneNum.length() > 10) {
            phone.setText(phoneNum);
        }
        // Each non-empty extra is persisted so that onResume and onClick see the account as bound;
        // empty extras leave any earlier stored value untouched.
        if (!email_account.equals("")) {
            email.setText(email_account);
            SPUtils.put(this, BUND_EMAIL, email_account);
        }
        if (!wechat_account.equals("")) {
            SPUtils.put(this, BUND_WECHAT, wechat_account);
            wechat.setText("已绑定");
        }
        if (!sina_account.equals("")) {
            sina.setText("已绑定");
            SPUtils.put(this, BUND_SINA, sina_account);
        }
        if (!qq_account.equals("")) {
            qq.setText("已绑定");
            SPUtils.put(this, BUND_QQ, qq_account);
        }
    }

    @Override
    protected void onResume() {
        // Rebuilds the labels from SPUtils alone, so changes saved by the phone or email screens
        // while this activity was paused appear on return. An empty entry keeps whatever label the
        // view already has.
        super.onResume();
        if (!SPUtils.get(this, BUND_PHONE, "").toString().equals("")) {
            phone.setText(SPUtils.get(this, BUND_PHONE, "").toString());
        }
        if (!SPUtils.get(this, BUND_EMAIL, "").toString().equals("")) {
            email.setText(SPUtils.get(this, BUND_EMAIL, "").toString());
        }
        if (!SPUtils.get(this, BUND_WECHAT, "").toString().equals("")) {
            wechat.setText("已绑定");
        }
        if (!SPUtils.get(this, BUND_SINA, "").toString().equals("")) {
            sina.setText("已绑定");
        }
        if (!SPUtils.get(this, BUND_QQ, "").toString().equals("")) {
            qq.setText("已绑定");
        }
    }

    @Override
    public void onClick(View view) {
        // For email, WeChat, Sina and QQ the stored value decides the action: empty starts
        // binding, non-empty opens the unbind confirmation. The phone row always opens
        // BundingPhone.
        switch (view.getId()) {
            case R.id.bunding_phone:
                readyGo(BundingPhone.class);
                break;
            case R.id.bunding_email:
                if (SPUtils.get(this, BUND_EMAIL, "").toString().equals("")) {
                    readyGo(Bunding_Email.class);
                } else {
                    // Email unbinding passes an empty platform name and id, and takes the address
                    // from the label.
                    myDialog("邮箱", "", "", email.getText().toString());
                }
                break;
            case R.id.bunding_wechat:
                if (SPUtils.get(this, BUND_WECHAT, "").toString().equals("")) {
                    // platform records the chosen provider, but the callback branches on its own
                    // platform argument instead.
                    platform = SHARE_MEDIA.WEIXIN;
                    mShareAPI.doOauthVerify(this, platform, umAuthListener2);
                } else {
                    // The stored value is the platform id saved by a successful bind, so it is
                    // sent back as the id to unbind.
                    myDialog("微信账号", "wechat", "" + SPUtils.get(this, BUND_WECHAT, "").toString(), "");
                }
                break;
            case R.id.bunding_sina:
                if (SPUtils.get(this, BUND_SINA, "").toString().equals("")) {
                    platform = SHARE_MEDIA.SINA;
                    mShareAPI.doOauthVerify(this, platform, umAuthListener2);
                } else {
                    myDialog("新浪账号", "sina", "" + SPUtils.get(this, BUND_SINA, "").toString(), "");
                }
                break;
            case R.id.bunding_qq:
                if (SPUtils.get(this, BUND_QQ, "").toString().equals("")) {
                    platform = SHARE_MEDIA.QQ;
                    mShareAPI.doOauthVerify(this, platform, umAuthListener2);
                } else {
                    myDialog("QQ账号", "qq", "" + SPUtils.get(this, BUND_QQ, "").toString(), "");
                }
                break;
            case R.id.iv_head_left:
                finish();
                break;
        }
    }

    /**
     * Receives the Umeng authorization result; only onComplete contacts the server, and a null
     * data map sends nothing and shows no message.
     */
    private UMAuthListener umAuthListener2 = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action,
                               Map<String, String> data) {
            if (data != null) {
                String json = "";
                // Binding and unbinding for email and all three providers use this same endpoint;
                // the body's type and platform fields tell the server what to do.
                RequestParams requestParams = new RequestParams(
                        UrlConfig.bundingAccoutThirdEmail());
                requestParams.setAsJsonContent(true);
                BundingAccountInfo bundingAccountInfo = new BundingAccountInfo();
                bundingAccountInfo.setMusician_id(Integer.valueOf(shareConfig.getU_ID()));
                // Third-party requests carry no email address.
                bundingAccountInfo.setMusician_email("");
                if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                    bundingAccountInfo.setPlatform_name("wechat");
                    // WeChat and QQ identify the user by the openid entry of the result map, Sina
                    // by uid.
                    bundingAccountInfo.setPlatform_id(data.get("openid"));
                    bundingAccountInfo.setUser_name(shareConfig.getU_NAME());
                    // Type 0 asks the server to bind and 1 to unbind; it is 0 whenever no id is
                    // stored, which is the only state in which onClick starts authorization.
                    if (SPUtils.get(BundingAccount.this, BUND_WECHAT, "").toString().equals("")) {
                        bundingAccountInfo.setType(0);
                    } else {
                        bundingAccountInfo.setType(1);
                    }
                    json = JSON.toJSONString(bundingAccountInfo);
                    requestParams.setBodyContent(json);
                    requestParams.setBodyContent(json);
                    // Code 2 selects the WeChat branch in setThirdData, 3 Sina and 4 QQ, the same
                    // codes myDialog uses.
                    setThirdData(requestParams, 2, data.get("openid"));
                } else if (SHARE_MEDIA.SINA.equals(platform)) {
                    bundingAccountInfo.setPlatform_name("sina");
                    bundingAccountInfo.setPlatform_id(data.get("uid"));
                    bundingAccountInfo.setUser_name(shareConfig.getU_NAME());
                    if (SPUtils.get(BundingAccount.this, BUND_SINA, "").toString().equals("")) {
                        bundingAccountInfo.setType(0);
                    } else {
                        bundingAccountInfo.setType(1);
                    }
                    json = JSON.toJSONString(bundingAccountInfo);
                    requestParams.setBodyContent(json);
                    requestParams.setBodyContent(json);
                    setThirdData(requestParams, 3, data.get("uid"));
                } else if (SHARE_MEDIA.QQ.equals(platform)) {
                    bundingAccountInfo.setPlatform_name("qq");
                    bundingAccountInfo.setPlatform_id(data.get("openid"));
                    bundingAccountInfo.setUser_name(shareConfig.getU_NAME());
                    if (SPUtils.get(BundingAccount.this, BUND_QQ, "").toString().equals("")) {
                        bundingAccountInfo.setType(0);
                    } else {
                        bundingAccountInfo.setType(1);
                    }
                    json = JSON.toJSONString(bundingAccountInfo);
                    requestParams.setBodyContent(json);
                    requestParams.setBodyContent(json);
                    setThirdData(requestParams, 4, data.get("openid"));
                }
                // json stays empty if the platform matches none of the three providers, and then
                // nothing is posted.
                Log.i("bund_json", json);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Failure and cancellation only show a toast; stored values and labels are left
            // unchanged.
            Toast.makeText(getApplicationContext(), "绑定失败", Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getApplicationContext(), "取消绑定", Toast.LENGTH_SHORT)
                    .show();
        }
    };

    /**
     * Builds an unbind request (type 1) before asking, then sends it only if the user confirms;
     * cancelling discards it without any request. bundName serves both as the dialog text and as
     * the selector for the type code, so the four titles passed from onClick must match the cases
     * below exactly.
     */
    public void myDialog(String bundName, String plateName, String id, String email) {
        final RequestParams requestParams =
                new RequestParams(UrlConfig.bundingAccoutThirdEmail());
        requestParams.setAsJsonContent(true);
        BundingAccountInfo bundingAccountInfo = new BundingAccountInfo();
        bundingAccountInfo.setMusician_id(Integer.valueOf(new ShareConfig(this).getU_ID()));
        bundingAccountInfo.setMusician_email(email);
        bundingAccountInfo.setType(1);
        bundingAccountInfo.setPlatform_name(plateName);
        bundingAccountInfo.setPlatform_id(id);
        bundingAccountInfo.setUser_name(new ShareConfig(this).getU_NAME());
        String json = JSON.toJSONString(bundingAccountInfo);
        requestParams.setBodyContent(json);
        Log.i("bund_json", json);
        AlertDialog.Builder al = new AlertDialog.Builder(this);
        al.setTitle("提示");
        al.setMessage("您确定要解除" + bundName + "绑定么？");
        al.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // A title that matches no case sends nothing.
                switch (bundName) {
                    case "邮箱":
                        setThirdData(requestParams, 1, "");
                        break;
                    case "微信账号":
                        setThirdData(requestParams, 2, id);
                        break;
                    case "新浪账号":
                        setThirdData(requestParams, 3, id);
                        break;
                    case "QQ账号":
                        setThirdData(requestParams, 4, id);
                        break;
                }
            }
        });
        al.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        al.create().show();
    }

    /**
     * Posts the request and, on a 200 result, applies the change locally. For types 2 to 4 the
     * local step is a toggle decided by the stored value when the response arrives: empty means
     * the request was a bind, so the id is saved and the label shows bound; otherwise it was an
     * unbind and the value is cleared.
     */
    public void setThirdData(RequestParams requestParams, final int type, final String id) {
        DataCoordinator.newInstance().bundingAccount(this, requestParams, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                CommonPostResultBean commonPostResultBean = JSON.parseObject
                        (result.toString(), CommonPostResultBean.class);

                // Result codes: 200 is success, 100 means the third-party account is already
                // registered and cannot be bound, 404 is a failure, and anything else shows an
                // error message. Only 200 changes SPUtils.
                int resultCode = commonPostResultBean.getResult();
                if (resultCode == 200) {
                    switch (type) {
                        // Email unbinding is the only type 1 request, so this branch has no bind
                        // case and always clears the stored address.
                        case 1:
                            email.setText("未绑定");
                            SPUtils.put(BundingAccount.this, BUND_EMAIL, "");
                            break;
                        case 2:
                            if (SPUtils.get(BundingAccount.this, BUND_WECHAT, "").toString().equals("")) {
                                SPUtils.put(BundingAccount.this, BUND_WECHAT, id);
                                wechat.setText("已绑定");
                            } else {
                                SPUtils.put(BundingAccount.this, BUND_WECHAT, "");
                                wechat.setText("未绑定");
                            }
                            break;
                        case 3:
                            if (SPUtils.get(BundingAccount.this, BUND_SINA, "").toString().equals("")) {
                                SPUtils.put(BundingAccount.this, BUND_SINA, id);
                                sina.setText("已绑定");
                            } else {
                                SPUtils.put(BundingAccount.this, BUND_SINA, "");
                                sina.setText("未绑定");
                            }
                            break;
                        case 4:
                            if (SPUtils.get(BundingAccount.this, BUND_QQ, "").toString().equals("")) {
                                SPUtils.put(BundingAccount.this, BUND_QQ, id);
                                qq.setText("已绑定");
                            } else {
                                SPUtils.put(BundingAccount.this, BUND_QQ, "");
                                qq.setText("未绑定");
                            }
                            break;
                    }

                } else if (resultCode == 100) {
                    ToastUtils.show(BundingAccount.this, "第三方已注册不能绑定");
                } else if (resultCode == 404) {
                    ToastUtils.show(BundingAccount.this, "绑定失败");
                } else {
                    ToastUtils.show(BundingAccount.this, "绑定异常");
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
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}
