/*
 * Shows the about screen: the installed version name, links to feedback and two agreement pages, a
 * back button and a manual update check. setOnListener and initEvents use the view fields that
 * initViews fills, so initViews must run first. Tapping update fetches version JSON through
 * DataCoordinator and compares it with the local versionName by major, minor and patch number. If
 * the server is newer, a popup opens, and its confirm button starts an ACTION_VIEW intent on the
 * APK URL stored by that same response.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.utils.SystemUtil;
import cn.com.ralrelix.findmusician.utils.ToastUtils;
import cn.com.ralrelix.findmusician.widget.CommonTipsPopupWindow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于页
 *
 */
public class AboutActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView headLeft;
    private TextView title;

    private TextView version;
    private RelativeLayout update;
    private RelativeLayout agreement;
    private RelativeLayout fxAndplateAgreement;
    /**
     * Filled in initEvents and read by the version comparison; if it were null, "null.0.0" would
     * fail to parse and the check would silently stop.
     */
    private String versionName;
    private String versionServer;
    /**
     * Set from the response before the comparison, so it is always present when the update popup
     * can be shown.
     */
    private String apkDownLoadUrl;
    /**
     * Kept as a field so updateListener can dismiss it; each showUpdateDialog call replaces it
     * with a new popup.
     */
    private CommonTipsPopupWindow updateTipsPopupWindow;
    private LinearLayout ll_root;
    private RelativeLayout feedback;


    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_about;
    }

    @Override
    protected void initViews() {
        version = (TextView) findViewById(R.id.version);
        title = (TextView) findViewById(R.id.tv_center);
        headLeft = (ImageView) findViewById(R.id.iv_head_left);
        update = (RelativeLayout) findViewById(R.id.update);
        agreement = (RelativeLayout) findViewById(R.id.agreement);
        ll_root = (LinearLayout) findViewById(R.id.ll_root);
        feedback = (RelativeLayout) findViewById(R.id.about_feedback);
        fxAndplateAgreement = (RelativeLayout) findViewById(R.id.fxAndplateAgreement);
    }

    @Override
    protected void setOnListener() {
        headLeft.setOnClickListener(this);
        update.setOnClickListener(this);
        agreement.setOnClickListener(this);
        feedback.setOnClickListener(this);
        fxAndplateAgreement.setOnClickListener(this);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        title.setText("关于发现音乐人");
        headLeft.setImageResource(R.mipmap.detail_nav_icon_back);
        versionName = SystemUtil.getVersionName(this);
        version.setText("v"+versionName);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; ids not listed here are ignored.
        switch (view.getId()){
            case R.id.about_feedback:
                readyGo(SuggestionActivity.class);
                break;
            case R.id.update:
                checkNewVersion();
                break;
            case R.id.agreement:
                // ProtocolArtical reads the page title and address from the keys "url_title" and
                // "url".
                Bundle bundle = new Bundle();
                bundle.putString("url_title","服务协议");
                bundle.putString("url", UrlConfig.termAboutApp());
                readyGo(ProtocolArtical.class,bundle);
                break;
            case R.id.fxAndplateAgreement:
                Bundle bundle2 = new Bundle();
                bundle2.putString("url_title","音乐人服务协议");
                bundle2.putString("url", UrlConfig.termJoin());
                readyGo(ProtocolArtical.class,bundle2);
                break;
            case R.id.iv_head_left:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Runs on each tap of the update row; nothing prevents several checks and popups overlapping.
     */
    private void checkNewVersion(){

        String url = UrlConfig.checkNewVersion();
        DataCoordinator.newInstance().checkNewVersion(this, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                Log.i("selectButtonChangeType",result.toString());
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    JSONObject version = jsonObject.getJSONObject("version");
                    versionServer = version.getString("android_version");
                    apkDownLoadUrl = jsonObject.getString("apk_url");
                    /**
                     * 服务器的版本号:versionServer
                     */
                    // 补上 ".0.0": 只有两段的版本号缺的部分当作 0
                    String[] splitServer = (versionServer + ".0.0").split("\\.");
                    String[] splitCurrent = (versionName + ".0.0").split("\\.");
                    int currentMajor = Integer.valueOf(splitCurrent[0]);
                    int serverMajor = Integer.valueOf(splitServer[0]);
                    int currentMinor = Integer.valueOf(splitCurrent[1]);
                    int serverMinor = Integer.valueOf(splitServer[1]);
                    // Compares fields in order, and a later field counts only when all earlier
                    // ones are equal. Current 1.9.9 against server 2.0.0 shows the dialog through
                    // major. Current 2.1.0 against server 2.1.3 shows it through patch. An equal
                    // or newer local version shows the "up to date" toast.
                    if (currentMajor < serverMajor) {
                        showUpdateDialog();
                    } else {
                        if (currentMajor == serverMajor && currentMinor < serverMinor) {
                            showUpdateDialog();
                        } else {
                            if (currentMajor == serverMajor && currentMinor == serverMinor
                                    && Integer.valueOf(splitCurrent[2]) < Integer.valueOf(splitServer[2])){
                                showUpdateDialog();
                            } else {
                                ToastUtils.show(AboutActivity.this,"已经是最新版本");
                            }
                        }
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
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

    private void showUpdateDialog() {
        updateTipsPopupWindow = new CommonTipsPopupWindow(this, updateListener);
        // Anchored to the root layout and centred, with no offset.
        updateTipsPopupWindow.showAtLocation(ll_root, Gravity.CENTER, 0, 0); //设置layout在PopupWindow中显示的位置
    }

    /**
     * Handed to each popup; only btn_yes opens the download address in an external viewer.
     */
    private View.OnClickListener updateListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_yes:
                    //选择新版本立即更新
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(apkDownLoadUrl));
                    startActivity(intent);
                    break;
                default:
                    break;
            }
            // Runs after every button, so the popup closes whether the user updates or declines.
            updateTipsPopupWindow.dismiss();
        }
    };
}
