/*
 * Settings screen for account binding, cache limit, cache clearing and logout. getBundleExtras
 * takes the owner's MusicianInfo from a nested bundle, and onClick forwards its contact fields to
 * BundingAccount. The login flag in GlobalDataModel controls binding and logout. Logout clears
 * ShareConfig, VipConfig and the five binding keys in SPUtils, drops the flag, logs out
 * LoginEMClient and then finishes.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.bean.MusicianInfo;
import cn.com.ralrelix.findmusician.constants.CommonConstants;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.db.VipConfig;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.utils.LoginEMClient;
import cn.com.ralrelix.findmusician.utils.SDCardUtil;
import cn.com.ralrelix.findmusician.utils.SPUtils;
import cn.com.ralrelix.findmusician.utils.ToastUtils;

import java.io.File;

public class SettingsActivity extends BaseFragmentActivity implements View.OnClickListener {


    /**
     * 账号绑定
     */
    private LinearLayout bundingAcount;

    private LinearLayout clearCache;
    private LinearLayout setcacheLimited;

    private MusicianInfo ownerInfo;

    private TextView title;
    private ImageView back;
    private ImageView logout;

    private ShareConfig shareConfig;

    /**
     * Key of the nested Bundle that callers must put the owner info under. getBundleExtras then
     * reads "ownerInfo" from inside that bundle.
     */
    public static String SETTINGS_MUSICIAN_INFO = "ownerInfoBund";

    @Override
    protected void getBundleExtras(Bundle bundle) {

        Bundle bundle2;
        // Callers must supply the nested bundle under this key. ownerInfo itself may still come
        // back null, and onClick checks for that before reading it.
        bundle2 = bundle.getBundle(SETTINGS_MUSICIAN_INFO);
        this.ownerInfo = (MusicianInfo) bundle2.getSerializable("ownerInfo");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initViews() {
        // Kept as a field so the logout branch can clear the stored user config.
        shareConfig = new ShareConfig(this);

        title = (TextView) findViewById(R.id.tv_center);
        back = (ImageView) findViewById(R.id.iv_head_left);

        bundingAcount = (LinearLayout) findViewById(R.id.settings_accountBunding);
        setcacheLimited = (LinearLayout) findViewById(R.id.settings_cacheLimited);
        clearCache = (LinearLayout) findViewById(R.id.settings_clearCache);
        logout = (ImageView) findViewById(R.id.settings_logoOut);
    }

    @Override
    protected void setOnListener() {
        back.setOnClickListener(this);
        bundingAcount.setOnClickListener(this);
        clearCache.setOnClickListener(this);
        setcacheLimited.setOnClickListener(this);
        logout.setOnClickListener(this);

    }

    @Override
    protected void initEvents(Bundle bundle) {
        title.setText("设置");
        // Hides the logout icon at setup when nobody is logged in. onClick still checks the flag
        // again before acting.
        if (!GlobalDataModel.newInstance().isLogin()) {
            logout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_left:
                finish();
                break;
            case R.id.settings_accountBunding://账户绑定

                //先判断是否登录
                if (GlobalDataModel.newInstance().isLogin()) {
                    Intent intent = new Intent();
                    // With no owner info, BundingAccount is started without any of the five
                    // binding extras.
                    if (ownerInfo != null) {
                        intent.putExtra(BundingAccount.BUND_EMAIL, ownerInfo.getMusician_email());
                        // Appending "" turns the mobile number into a String, so the extra is put
                        // as a String whatever the getter returns.
                        intent.putExtra(BundingAccount.BUND_PHONE, ownerInfo.getMusician_mobile_number() + "");
                        intent.putExtra(BundingAccount.BUND_WECHAT, ownerInfo.getMusician_wechat_id());
                        intent.putExtra(BundingAccount.BUND_SINA, ownerInfo.getMusician_weibo_id());
                        intent.putExtra(BundingAccount.BUND_QQ, ownerInfo.getMusician_qq_id());
                    }
                    readyGo(BundingAccount.class, intent);
                } else {
                    ToastUtils.show(this, "请先登录！");
                }


                break;
            case R.id.settings_cacheLimited:
                readyGo(SetCacheLimited.class);
                break;
            case R.id.settings_clearCache://清除缓存


                clear_fileDialog();
                break;
            case R.id.settings_logoOut:
                if (GlobalDataModel.newInstance().isLogin()) {
                    // SplashActivity decides login from the U_ID stored in ShareConfig. Clearing
                    // it here, together with setting the in-memory flag to false, keeps the user
                    // logged out both now and on the next start.
                    shareConfig.clear();
                    new VipConfig(SettingsActivity.this).clear();
                    SPUtils.remove(this, BundingAccount.BUND_EMAIL);
                    SPUtils.remove(this, BundingAccount.BUND_QQ);
                    SPUtils.remove(this, BundingAccount.BUND_WECHAT);
                    SPUtils.remove(this, BundingAccount.BUND_SINA);
                    SPUtils.remove(this, BundingAccount.BUND_PHONE);
                    GlobalDataModel.newInstance().setLogin(false);

                    LoginEMClient loginEMClient = new LoginEMClient();
                    loginEMClient.logout();

                    finish();

                } else {
                    ToastUtils.show(this, "未登录");
                }


                break;
        }
    }

    /**
     * Shows a confirmation dialog. On confirm it wipes the SPUtils store and deletes the files
     * under CommonConstants.MUSIC_CACHE_FILE_NAME. The success toast appears only when
     * deleteAllFile returns true, and the negative button just closes the dialog.
     */
    public void clear_fileDialog() {
        AlertDialog.Builder alertBuild = new AlertDialog.Builder(this);
        alertBuild.setMessage("清理缓存");
        // Not cancelable, so the back key or a tap outside cannot dismiss it; only the two buttons
        // close it.
        alertBuild.setCancelable(false);
        alertBuild.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If this removes CACHE_LIMITED, the next SplashActivity start reads the default 0
                // and writes 1 back.
                SPUtils.clear(SettingsActivity.this);
                File dir=new File(CommonConstants.MUSIC_CACHE_FILE_NAME);
                if (SDCardUtil.deleteAllFile(SettingsActivity.this,dir)){
                    ToastUtils.show(SettingsActivity.this,"清理完成！");
                }

            }
        });
        alertBuild.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = alertBuild.create();
        alertDialog.show();
    }
}
