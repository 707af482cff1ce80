/*
 * Full-screen launch screen. It restores the login flag from ShareConfig, reads the IMEI after
 * checking or requesting READ_PHONE_STATE, and records whether this is the first launch. After 2.5
 * seconds it moves to GuideActivity1 on a first launch and to MainActivity otherwise. The timer's
 * onFinish reads firstStart, which isFirstInstall sets earlier in initEvents. JPush is told of
 * every pause and resume.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.WindowManager;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.db.VipConfig;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.HttpTask;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.SPUtils;
import cn.com.ralrelix.findmusician.utils.SystemUtil;
import cn.jpush.android.api.JPushInterface;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

public class SplashActivity extends BaseFragmentActivity {

    private boolean firstStart;

    private ShareConfig shareConfig;
    private VipConfig vipConfig;
    private String u_id;
    private String u_name;

    private String imei;

    @Override
    protected void getBundleExtras(Bundle bundle) {

    }

    @Override
    protected int getContentViewLayoutID() {
        // The window flag is set inside this getter, so the full-screen flag is already in place
        // when the returned layout is used.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_splash;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void setOnListener() {

    }

    @Override
    protected void initEvents(Bundle bundle) {
        shareConfig = new ShareConfig(this);
        vipConfig = new VipConfig(this);

        checkLogin();
        getIEMIAndInit();    //获取IEMI
        isFirstInstall();  //检查是否第一次安装
        countDownTimer();  //延时2.5秒后跳转

        //设置默认缓存上限
        if (Integer.valueOf(SPUtils.get(this, SetCacheLimited.CACHE_LIMITED, 0).toString()) == 0 || SPUtils.get(this, SetCacheLimited.CACHE_LIMITED, 0).equals("")) {
            SPUtils.put(this, SetCacheLimited.CACHE_LIMITED, 1);
        }
    }

    private void isFirstInstall() {
        // The "firstStart" entry is missing on a fresh install, so it reads as true and is then
        // written as false with commit. The field stays true for this run only. Example: the first
        // run reads true and goes to GuideActivity1; the second run reads false and goes to
        // MainActivity.
        SharedPreferences sp = getSharedPreferences("phone", MODE_PRIVATE);
        firstStart = sp.getBoolean("firstStart", true);
        if (firstStart) {//没被装过就是true了
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("firstStart", false);
            edit.commit();
        }
    }

    /**
     * Without the permission, the system is asked with request code 3, and imei stays unset until
     * onRequestPermissionsResult sees that code granted. With the permission, the IMEI is read
     * directly.
     */
    void getIEMIAndInit() {

        if (ContextCompat.checkSelfPermission(SplashActivity.this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
            //先判断有没有权限 ，没有就在这里进行权限的申请
            ActivityCompat.requestPermissions(SplashActivity.this, new String[]{"android.permission.READ_PHONE_STATE"}, 3);

        } else {
            //已有读取手机状态权限
            imei = SystemUtil.getIMEI(this);
        }
    }


    private void checkLogin() {
        // Login is decided only by whether the stored U_ID passes CheckUtil.isNotNullString;
        // u_name is only logged.
        u_id = shareConfig.getU_ID();
        u_name = shareConfig.getU_NAME();
        Log.i("!@#userNamesp:", u_name + "##" + u_id);
        if (CheckUtil.isNotNullString(u_id)) {
            GlobalDataModel.newInstance().setLogin(true);
        } else {
            GlobalDataModel.newInstance().setLogin(false);
        }
    }

    private void countDownTimer() {
        // Runs 2500 ms in total, with 500 ms ticks that do nothing. Only onFinish acts, passing
        // the chosen screen to readyGoThenKill.
        new CountDownTimer(2500, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (firstStart) {
                    readyGoThenKill(GuideActivity1.class);
                } else {
                    readyGoThenKill(MainActivity.class);
                }
            }
        }.start();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume below so JPush receives each pause and resume of this activity.
        JPushInterface.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
    }


    public void getToken() {
        String url = "http://203.0.113.84/fxmusician/music/api/v1.0/auat?token=&s_id=";
        Map paramMap = new HashMap<>();
        paramMap.put("", "");

        RequestParams request = HttpTask.getInstance().requstParameter(url, paramMap);

        HttpTask.getInstance().post(request, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {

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
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 3 matches the request made in getIEMIAndInit. The length check covers an
        // interrupted request, which returns empty arrays; on denial imei stays unset.
        if (3 == requestCode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {  //获取到了权限
                imei = SystemUtil.getIMEI(this);
            }
        }
    }


}
