/*
 * Covers the settings and about screens: storing a cache limit and clearing cached data, the
 * version check with its update popup and download link, the terms and question pages loaded from
 * the configured server, sending or refusing feedback, and the toasts shown for connectivity
 * broadcasts. Each test begins with a reset ApiServer and no user. The helpers return the latest
 * popup window, gather visible text by walking the view tree, read a URL's body over HTTP, and
 * reach ApiServer's private data by reflection to list the feedback it received.
 */
package cn.com.ralrelix.findmusician;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.constants.CommonConstants;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.ui.activity.AboutActivity;
import cn.com.ralrelix.findmusician.ui.activity.MainActivity;
import cn.com.ralrelix.findmusician.ui.activity.ProtocolArtical;
import cn.com.ralrelix.findmusician.ui.activity.QuestionAndAnswerActivity;
import cn.com.ralrelix.findmusician.ui.activity.SetCacheLimited;
import cn.com.ralrelix.findmusician.ui.activity.SettingsActivity;
import cn.com.ralrelix.findmusician.ui.activity.SuggestionActivity;
import cn.com.ralrelix.findmusician.ui.fragment.FragmentHome;
import cn.com.ralrelix.findmusician.utils.SPUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 设置与关于: 缓存上限、清除缓存、版本检查、条款页、意见反馈、网络变化
 */
public class SettingsTest extends AppTestBase {

    /**
     * The application is used for shared preferences, the package manager, system services and
     * broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshServer() {
        ApiServer.reset();
        logout();
    }

    @Test
    public void settingsStoreTheCacheLimitAndClearTheCache() throws Exception {
        // The tab_code extra opens the main screen on its mine tab, where the settings and about
        // entries live.
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("tab_code", "mine"));
        main.findViewById(R.id.mine_settings).performClick();
        SettingsActivity settings = next(main, SettingsActivity.class);
        settings.findViewById(R.id.settings_cacheLimited).performClick();
        // Picking the 800M option stores 4 under CACHE_LIMITED; the 0 passed to get is only the
        // default for when nothing was stored.
        next(settings, SetCacheLimited.class).findViewById(R.id.cache_ll_800m).performClick();
        assertEquals(4, SPUtils.get(app, SetCacheLimited.CACHE_LIMITED, 0));
        // A fresh SetCacheLimited reads the stored value back and must check the matching box.
        assertTrue(((CheckBox) start(SetCacheLimited.class, null).findViewById(R.id.cache_cb_800m)).isChecked());

        // Seeds a cached home response and a cached music file, so clearing has something to
        // remove.
        SPUtils.put(app, FragmentHome.HOME_DATA, "{\"result\":200}");
        File cached = new File(CommonConstants.MUSIC_CACHE_FILE_NAME, "m1.wav");
        // The cache directory may not exist yet in a fresh test run, so it is created before the
        // file is written.
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[]{1, 2, 3});
        }
        // Clearing asks for confirmation. The positive button of the latest dialog confirms, and
        // idling the looper lets the clear and its toast run.
        settings.findViewById(R.id.settings_clearCache).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("清理完成！", ShadowToast.getTextOfLatestToast());
        // After clearing, the home preference reads back as the empty default and the file is
        // gone.
        assertEquals("", SPUtils.get(app, FragmentHome.HOME_DATA, ""));
        assertFalse(cached.exists());
    }

    @Test
    public void aboutOffersTheNewerVersionAndOpensTheTermsAndSuggestions() throws Exception {
        // 装的是旧一点的版本, 版本号只有两段
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.2";
        // With versionName set to 1.2, the server's version is newer, so the check must offer an
        // update.
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("tab_code", "mine"));
        main.findViewById(R.id.mine_about).performClick();
        AboutActivity about = next(main, AboutActivity.class);
        // The about screen shows the installed versionName with a "v" prefix.
        assertEquals("v1.2", ((TextView) about.findViewById(R.id.version)).getText().toString());
        about.findViewById(R.id.update).performClick();
        // The popup is looked up again on every check, because it only exists once the version
        // answer arrives.
        waitFor("the new version tips", () -> popup() != null && popup().isShowing());
        PopupWindow tips = popup();
        assertTrue(screenText(tips.getContentView()).contains("发现新版本"));
        // The yes button closes the popup and starts an ACTION_VIEW intent.
        tips.getContentView().findViewById(R.id.btn_yes).performClick();
        assertFalse(tips.isShowing());
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The expected link is read straight from the version-check endpoint, so the test follows
        // whatever apk_url the server returns.
        assertEquals(JSON.parseObject(text(UrlConfig.checkNewVersion())).getString("apk_url"), download.getDataString());

        // The two agreement entries both open ProtocolArtical, each with its own title and its own
        // URL from UrlConfig.
        about.findViewById(R.id.agreement).performClick();
        ProtocolArtical terms = next(about, ProtocolArtical.class);
        assertTrue(screenText(terms).contains("服务协议"));
        assertEquals(UrlConfig.termAboutApp(), shadowOf((WebView) terms.findViewById(R.id.protocolArticleWeb)).getLastLoadedUrl());
        about.findViewById(R.id.fxAndplateAgreement).performClick();
        terms = next(about, ProtocolArtical.class);
        assertTrue(screenText(terms).contains("音乐人服务协议"));
        assertEquals(UrlConfig.termJoin(), shadowOf((WebView) terms.findViewById(R.id.protocolArticleWeb)).getLastLoadedUrl());
        about.findViewById(R.id.about_feedback).performClick();
        next(about, SuggestionActivity.class);
    }

    @Test
    public void aSuggestionIsSentWithTheContact() throws Exception {
        // The suggestion is sent as user 2, so musician_id 2 is expected in the stored record.
        loginAs("2");
        SuggestionActivity suggestion = start(SuggestionActivity.class, null);
        ((EditText) suggestion.findViewById(R.id.suggestion_content)).setText("希望能按风格筛选音乐人");
        ((EditText) suggestion.findViewById(R.id.suggestion_contact)).setText("13800000002");
        suggestion.findViewById(R.id.suggestion_submit).performClick();
        // The activity finishing is the sign that the server answered.
        waitFor("the suggestion answer", suggestion::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // The stored record carries the text as content and the contact as content_number.
        JSONObject sent = feedback().get(0);
        assertEquals("希望能按风格筛选音乐人", sent.getString("content"));
        assertEquals("13800000002", sent.getString("content_number"));
        assertEquals(2, sent.getIntValue("musician_id"));
    }

    @Test
    public void refusesAnEmptySuggestionAndSaysWhenTheVersionIsAlreadyTheNewest() throws Exception {
        // Whitespace-only content is refused with a toast, and the activity stays open.
        SuggestionActivity suggestion = start(SuggestionActivity.class, null);
        ((EditText) suggestion.findViewById(R.id.suggestion_content)).setText("   ");
        suggestion.findViewById(R.id.suggestion_submit).performClick();
        assertEquals("请填写您的意见或建议", ShadowToast.getTextOfLatestToast());
        assertFalse(suggestion.isFinishing());

        // Without overriding versionName, the installed version reads 1.2.1 and the server has
        // nothing newer.
        AboutActivity about = start(AboutActivity.class, null);
        assertEquals("v1.2.1", ((TextView) about.findViewById(R.id.version)).getText().toString());
        about.findViewById(R.id.update).performClick();
        waitFor("the version check", () -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        // No popup is created when the version is already the newest.
        assertNull(popup());
        // An empty list also shows the refused suggestion above never reached the server.
        assertTrue(feedback().isEmpty());
    }

    @Test
    public void questionsAndTermsPagesComeFromTheServer() throws Exception {
        QuestionAndAnswerActivity qa = start(QuestionAndAnswerActivity.class, null);
        // The question page URL comes from UrlConfig and must start with the findmusician.server
        // property. It is then fetched over HTTP to check that the server really serves it.
        String page = shadowOf((WebView) qa.findViewById(R.id.web_question)).getLastLoadedUrl();
        assertEquals(UrlConfig.questionAndAnswer(), page);
        assertTrue(page.startsWith(System.getProperty("findmusician.server")));
        assertTrue(text(page).contains("常见问题"));

        // ProtocolArtical takes its title and its URL from intent extras, so any terms page can be
        // opened this way.
        Intent toTerms = new Intent(app, ProtocolArtical.class)
                .putExtra(ProtocolArtical.URL_TITLE, "服务条款").putExtra(ProtocolArtical.URL, UrlConfig.termRegist());
        ProtocolArtical terms = start(ProtocolArtical.class, toTerms);
        page = shadowOf((WebView) terms.findViewById(R.id.protocolArticleWeb)).getLastLoadedUrl();
        assertTrue(page.startsWith(System.getProperty("findmusician.server")));
        assertTrue(text(page).contains("注册服务条款"));
    }

    @Test
    public void theUserIsToldWhenTheNetworkGoes() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Marks both Wi-Fi and mobile as disconnected before the connectivity broadcast is sent.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Besides the toast, the app sends a broadcast of its own whose action is the package name
        // plus ".Broadcast".
        assertEquals("网络已经断开！", ShadowToast.getTextOfLatestToast());
        // findFirst().get() throws if that broadcast was never sent, which fails the test.
        Intent relay = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> (app.getPackageName() + ".Broadcast").equals(i.getAction())).findFirst().get();
        // The relayed checknetwork extra is the empty string when no network is up.
        assertEquals("", relay.getStringExtra("checknetwork"));
    }

    /** 只有 Wifi 的设备 (没有手机网络) 连上 Wifi */
    @Test
    public void onADeviceWithoutMobileDataTheWifiIsSeen() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // A null NetworkInfo for mobile stands for a device without mobile data; the receiver must
        // still report the Wi-Fi connection.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已连接Wifi", ShadowToast.getTextOfLatestToast());
    }

    private PopupWindow popup() {
        // Returns the latest popup window shown in the app, or null when none was shown; the
        // newest-version test relies on that null.
        return shadowOf(app).getLatestPopupWindow();
    }

    /**
     * Depth-first walk that appends each TextView's text followed by " | " and recurses into every
     * ViewGroup child. EditText and Button count too, since both are TextViews.
     */
    private static String screenText(android.view.View view) {
        StringBuilder text = new StringBuilder();
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                text.append(screenText(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return text.toString();
    }

    private static String text(String url) throws Exception {
        // Reads the whole response body and decodes it as UTF-8; try-with-resources closes the
        // stream.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** 服务器替身收到的意见反馈 */
    @SuppressWarnings("unchecked")
    private static List<JSONObject> feedback() throws Exception {
        // data is read with get(null), so it must be a static field of ApiServer; received is then
        // an instance field of that object.
        Field field = ApiServer.class.getDeclaredField("data");
        field.setAccessible(true);
        Object data = field.get(null);
        Field list = data.getClass().getDeclaredField("received");
        list.setAccessible(true);
        List<JSONObject> out = new ArrayList<>();
        // The received list is copied while holding the data object's monitor. Only records whose
        // kind is feedback are kept, and the copy is returned.
        synchronized (data) {
            for (JSONObject o : (List<JSONObject>) list.get(data)) {
                if ("feedback".equals(o.getString("kind"))) {
                    out.add(o);
                }
            }
        }
        return out;
    }
}
