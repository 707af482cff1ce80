/*
 * Offers a login entry screen with back, register, phone login, and third-party login through the
 * Umeng UMShareAPI for WeChat, QQ and Sina. initEvents obtains mShareAPI, and onClick and
 * onActivityResult both use it, so it must be set before the first click or result. A third-party
 * click starts OAuth with the shared umAuthListener. On success, the listener stores the platform
 * in ShareConfig, returns RESULT_OK with the platform name, opens MainActivity on the home tab and
 * finishes. Every activity result, including the phone login's, is passed to the Umeng SDK.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.db.ShareConfig;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener{
    /**
     * Request code for the phone login screen. onActivityResult never compares against it, so that
     * result only reaches mShareAPI.
     */
    private final int TOLOGIN=0xb;
    private ImageView back;
    private ImageView regist;
    private ImageView login;
    private ImageView wechat;
    private ImageView sina;
    private ImageView qq;

    private UMShareAPI mShareAPI=null;
    /**
     * Holds the last platform clicked. The listener callbacks receive their own platform
     * parameter, which shadows this field, so it is not what they store.
     */
    private SHARE_MEDIA platform=null;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        back = (ImageView) findViewById(R.id.jionLogin_back);
        regist = (ImageView) findViewById(R.id.jionLogin_Regist);
        login = (ImageView) findViewById(R.id.jionLogin_phoneLogin);
        wechat = (ImageView) findViewById(R.id.jionLogin_other_wechat);
        sina = (ImageView) findViewById(R.id.jionLogin_other_sina);
        qq = (ImageView) findViewById(R.id.jionLogin_other_qq);

    }

    @Override
    protected void setOnListener() {
        back.setOnClickListener(this);
        regist.setOnClickListener(this);
        login.setOnClickListener(this);
        qq.setOnClickListener(this);
        wechat.setOnClickListener(this);
        sina.setOnClickListener(this);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        mShareAPI = UMShareAPI.get( this );
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.jionLogin_back:
                finish();
                break;
            case R.id.jionLogin_phoneLogin:
                Intent intent = new Intent(LoginActivity.this, LoginByMobileActivity.class);
                startActivityForResult(intent, TOLOGIN);
                break;
            case R.id.jionLogin_Regist:
                readyGo(RegistActivity.class);
                break;
            case R.id.jionLogin_other_wechat:
                platform=SHARE_MEDIA.WEIXIN;
                mShareAPI.doOauthVerify(LoginActivity.this,platform,umAuthListener);
                break;
            case R.id.jionLogin_other_qq:
                 platform=SHARE_MEDIA.QQ;
                 mShareAPI.doOauthVerify(LoginActivity.this,platform,umAuthListener);
                break;
            case R.id.jionLogin_other_sina:
                platform=SHARE_MEDIA.SINA;
                mShareAPI.doOauthVerify(LoginActivity.this,platform,umAuthListener);
                break;

        }

    }
    /**
     * One listener serves all three platforms; which one finished is known only from the callback
     * argument. onStart does nothing.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The returned data map is not read; only the platform identity is kept.
            Log.i("subject::", "result:");
                Intent intent = new Intent();
                intent.putExtra("platform",String.valueOf(platform));
                setResult(Activity.RESULT_OK, intent);
                // finish() only schedules this activity to close, so the lines below still run and
                // record the platform and open MainActivity.
                finish();
                ShareConfig mShareConfig = new ShareConfig(getApplicationContext());
                // Stores the platform as its String.valueOf form, the same text placed in the
                // result extra above.
                mShareConfig.setThird(String.valueOf(platform));
                Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
                // The "tab_code" extra asks MainActivity to show its "home" tab.
                intent1.putExtra("tab_code","home");
                startActivity(intent1);
            }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // t.getMessage() may be null, in which case the concatenation logs the word "null"
            // rather than failing.
            Log.i("error!!@@::",t.getMessage()+"\t" +
                    "error");
            Toast.makeText( LoginActivity.this, "授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText( LoginActivity.this, "取消授权", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Umeng SDK needs the activity result to finish authorization flows that return
        // through another app. The result is forwarded whatever its request code, after the
        // superclass has handled it.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
    }
}
