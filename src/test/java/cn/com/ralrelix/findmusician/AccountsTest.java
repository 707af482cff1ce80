/*
 * Drives the account screens end to end under Robolectric against the local ApiServer:
 * registration, phone and WeChat sign-in, password reset, account binding, profile editing,
 * logout, and refused input. Each test clicks real views, then uses next or nextAfterAnswer to
 * build whichever activity the previous screen started, so the clicks must come in the order a
 * user would make them. Effects on the server are checked by reading it back over HTTP with owner
 * and text, or by copying its recorded requests out with reflection in received. The @Before hook
 * resets the server and logs out, so every test starts signed out.
 */
package cn.com.ralrelix.findmusician;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.bean.SearchResultMusicians;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.db.VipConfig;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.ui.activity.BundingAccount;
import cn.com.ralrelix.findmusician.ui.activity.BundingPhone;
import cn.com.ralrelix.findmusician.ui.activity.Bunding_Email;
import cn.com.ralrelix.findmusician.ui.activity.EditPwdActivity;
import cn.com.ralrelix.findmusician.ui.activity.EditUserInfoActivity;
import cn.com.ralrelix.findmusician.ui.activity.FillMessageActivity;
import cn.com.ralrelix.findmusician.ui.activity.FillMessageHotActivity;
import cn.com.ralrelix.findmusician.ui.activity.ForgetPwdActivity;
import cn.com.ralrelix.findmusician.ui.activity.LoginActivity;
import cn.com.ralrelix.findmusician.ui.activity.LoginByMobileActivity;
import cn.com.ralrelix.findmusician.ui.activity.MainActivity;
import cn.com.ralrelix.findmusician.ui.activity.ProtocolArtical;
import cn.com.ralrelix.findmusician.ui.activity.RegistActivity;
import cn.com.ralrelix.findmusician.ui.activity.SettingsActivity;
import cn.com.ralrelix.findmusician.utils.SPUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
 * 账号: 注册、手机号登录、第三方登录、忘记密码、绑定、修改资料、退出登录, 以及验证码/密码/手机号的拒绝
 */
public class AccountsTest extends AppTestBase {

    /**
     * Runs before each test so that no test sees server data or login state left by an earlier
     * one.
     */
    @Before
    public void loggedOut() {
        ApiServer.reset();
        logout();
    }

    @Test
    public void registerSetsThePasswordFillsTheProfileFollowsAndOpensTheMainScreen() throws Exception {
        // The same number is typed into the form and used to look up the code the server sent for
        // it.
        String phone = "13912345678";
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.jionLogin_Regist).performClick();
        // next fails unless the click started exactly RegistActivity, and then builds that screen
        // from the started intent.
        RegistActivity regist = next(login, RegistActivity.class);
        regist.findViewById(R.id.regist_help_protocol).performClick();
        ProtocolArtical terms = next(regist, ProtocolArtical.class);
        // The terms link must load the registration terms page; the WebView shadow reports the
        // last URL loaded into it.
        assertEquals(UrlConfig.termRegist(), shadowOf((WebView) terms.findViewById(R.id.protocolArticleWeb)).getLastLoadedUrl());

        ((EditText) regist.findViewById(R.id.regist_editext)).setText(phone);
        // Agreeing asks the server to send a code, and the answer comes back on a worker thread,
        // so the test waits until a code is recorded for this phone.
        regist.findViewById(R.id.iv_agree).performClick();
        waitFor("the code message", () -> ApiServer.lastCode(phone) != null);
        ((EditText) regist.findViewById(R.id.et_msg_code)).setText(ApiServer.lastCode(phone));
        regist.findViewById(R.id.iv_sure).performClick();
        // Checking the code goes over the network, so nextAfterAnswer waits for the screen to
        // start one instead of reading it straight away.
        EditPwdActivity pwd = nextAfterAnswer(regist, EditPwdActivity.class);
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText("abc12345");
        pwd.findViewById(R.id.btn_sure).performClick();
        FillMessageActivity fill = nextAfterAnswer(pwd, FillMessageActivity.class);
        // The user id is read only after the password step has answered, by which time the
        // registration has stored it.
        String uid = new ShareConfig(pwd).getU_ID();
        assertTrue(GlobalDataModel.newInstance().isLogin());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        // The push registration is sent separately, so the test waits for exactly one device
        // request and then checks that it names the new user.
        waitFor("the push registration", () -> received("device").size() == 1);
        assertEquals(uid, received("device").get(0).getString("user_id"));
        // The IM account is the user id with "00" appended; for example, uid 3 logs in as 300.
        assertEquals(uid + "00", EMClient.getInstance().getCurrentUser());

        // 头像: 相册选图 → 裁剪 → /csa 取 token → 上传
        fill.findViewById(R.id.civ_head_img).performClick();
        // Tapping the head image opens a popup, and its photos button starts a gallery pick.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_photos).performClick();
        Intent pick = shadowOf(fill).getNextStartedActivity();
        // The gallery result comes back as a content URI, and the screen answers by starting a
        // crop intent.
        shadowOf(fill).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(fill).getNextStartedActivity();
        Bitmap cropped = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        // The crop intent carries an output Uri, and the test writes a 50x50 JPEG there itself,
        // doing the cropper's part before it reports RESULT_OK.
        try (FileOutputStream out = new FileOutputStream(new File(((Uri) crop.getParcelableExtra("output")).getPath()))) {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(fill).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // This toast comes only after both the token request and the upload have finished.
        waitFor("the head image upload", () -> "上传成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The female choice must reach the server as musician_sex 2, which is checked below.
        fill.findViewById(R.id.cb_female).performClick();
        ((EditText) fill.findViewById(R.id.et_nick_name)).setText("小满");
        fill.findViewById(R.id.iv_done).performClick();
        FillMessageHotActivity hot = nextAfterAnswer(fill, FillMessageHotActivity.class);
        // The profile is read back from the server, which proves the fields were sent and not only
        // shown on screen.
        JSONObject me = owner(uid);
        assertEquals("小满", me.getString("musician_name"));
        assertEquals(2, me.getIntValue("musician_sex"));
        // The stored avatar URL must download to a file that is not empty.
        assertTrue(read(me.getString("musician_avatar_img_url")).length > 0);

        GridView grid = (GridView) hot.findViewById(R.id.gird);
        // The hot list fills asynchronously, so the grid has no items until the answer lands.
        waitFor("the hot musicians", () -> grid.getCount() > 0);
        String first = ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_name)).getText().toString();
        // A click on the first item's head follows that musician, after which the follow list on
        // the server must contain its name.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.head).performClick();
        waitFor("the follow", () -> text(UrlConfig.getMusicianAttentions(uid, "0")).contains(first));
        hot.findViewById(R.id.iv_done).performClick();
        // Finishing the hot list opens the main screen on the home tab.
        assertEquals("home", next(hot, MainActivity.class).getIntent().getStringExtra("tab_code"));
    }

    @Test
    public void logInByPhoneRegistersPushAndImAndOpensTheMainScreen() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.jionLogin_phoneLogin).performClick();
        LoginByMobileActivity mobile = next(login, LoginByMobileActivity.class);
        ((EditText) mobile.findViewById(R.id.login_phoneNum)).setText("13800000003");
        ((EditText) mobile.findViewById(R.id.login_password)).setText("654321");
        mobile.findViewById(R.id.login_login).performClick();
        // Login is checked by the server, so the test waits for the main screen to be started.
        MainActivity main = nextAfterAnswer(mobile, MainActivity.class);
        assertEquals("home", main.getIntent().getStringExtra("tab_code"));
        // A successful login stores the server's user id and the phone number in ShareConfig.
        assertEquals("3", new ShareConfig(main).getU_ID());
        assertEquals("13800000003", new ShareConfig(main).getU_Phone());
        assertTrue(GlobalDataModel.newInstance().isLogin());
        waitFor("the push registration", () -> received("device").size() == 1);
        // The device request carries the user id as a number, here 3.
        assertEquals(3, received("device").get(0).getIntValue("user_id"));
        // The IM login runs asynchronously; user 3 becomes "300".
        waitFor("the IM login", () -> "300".equals(EMClient.getInstance().getCurrentUser()));
    }

    @Test
    public void refusesABadPhoneNumberAWrongPasswordAndAWrongCode() throws Exception {
        LoginByMobileActivity mobile = start(LoginByMobileActivity.class, null);
        ((EditText) mobile.findViewById(R.id.login_phoneNum)).setText("1380000000");
        ((EditText) mobile.findViewById(R.id.login_password)).setText("123456");
        // A ten-digit number fails the format check on the device, so the toast is asserted right
        // after the click with no wait.
        mobile.findViewById(R.id.login_login).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) mobile.findViewById(R.id.login_phoneNum)).setText("13800000001");
        ((EditText) mobile.findViewById(R.id.login_password)).setText("1234567");
        mobile.findViewById(R.id.login_login).performClick();
        // A well-formed number with the wrong password is refused by the server, so the test waits
        // for that toast.
        waitFor("the login answer", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a refused login the login flag stays false and no user id is stored.
        assertFalse(GlobalDataModel.newInstance().isLogin());
        assertEquals("", new ShareConfig(mobile).getU_ID());

        RegistActivity regist = start(RegistActivity.class, null);
        ((EditText) regist.findViewById(R.id.regist_editext)).setText("13800000001");
        regist.findViewById(R.id.iv_agree).performClick();
        // This number already has an account, so the phone check refuses it before any code is
        // sent.
        waitFor("the phone check", () -> "手机号码已经被注册".equals(ShadowToast.getTextOfLatestToast()));
        String phone = "13912340000";
        ((EditText) regist.findViewById(R.id.regist_editext)).setText(phone);
        regist.findViewById(R.id.iv_agree).performClick();
        waitFor("the code message", () -> ApiServer.lastCode(phone) != null);
        // Picks a code that must differ from the one sent: 111111 if the server sent 000000,
        // otherwise 000000.
        String wrong = ApiServer.lastCode(phone).equals("000000") ? "111111" : "000000";
        ((EditText) regist.findViewById(R.id.et_msg_code)).setText(wrong);
        regist.findViewById(R.id.iv_sure).performClick();
        waitFor("the code check", () -> "验证失败".equals(ShadowToast.getTextOfLatestToast()));
        // A failed code check starts no next screen.
        assertNull(shadowOf(regist).getNextStartedActivity());
    }

    @Test
    public void signInWithWeChatThenTheHomeTabLogsInThroughTheServer() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.jionLogin_other_wechat).performClick();
        // Once the WeChat authorization returns, the login screen finishes and records WEIXIN as
        // the third-party type.
        waitFor("the WeChat sign-in", login::isFinishing);
        assertEquals("WEIXIN", new ShareConfig(login).isThird());
        MainActivity main = next(login, MainActivity.class);
        // The main screen completes the server sign-in by itself, so the test waits until a user
        // id has been stored.
        waitFor("the /oln sign-in", () -> !new ShareConfig(main).getU_ID().isEmpty());
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        String uid = new ShareConfig(main).getU_ID();
        // The server creates a profile for the new WeChat account, and its name starts with the
        // WeChat user prefix.
        assertTrue(owner(uid).getString("musician_name").startsWith("微信用户"));
        assertTrue(GlobalDataModel.newInstance().isLogin());
        // The IM login follows the same uid + "00" rule as a phone login.
        waitFor("the IM login", () -> (uid + "00").equals(EMClient.getInstance().getCurrentUser()));
    }

    @Test
    public void forgottenPasswordIsResetAndTheNewOneLogsIn() throws Exception {
        String phone = "13800000002";
        LoginByMobileActivity mobile = start(LoginByMobileActivity.class, null);
        mobile.findViewById(R.id.login_forget).performClick();
        ForgetPwdActivity forget = next(mobile, ForgetPwdActivity.class);
        // 先填了验证码, 手机号还空着
        ((EditText) forget.findViewById(R.id.et_code_msg)).setText("123456");
        // Confirming with the code filled in but the phone empty is refused at once on the device.
        forget.findViewById(R.id.iv_confirm).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) forget.findViewById(R.id.et_phone_num)).setText(phone);
        // With a valid number typed, the code request goes to the server.
        forget.findViewById(R.id.btn_get_code).performClick();
        waitFor("the code message", () -> ApiServer.lastCode(phone) != null);
        ((EditText) forget.findViewById(R.id.et_code_msg)).setText(ApiServer.lastCode(phone));
        forget.findViewById(R.id.iv_confirm).performClick();
        // The code is checked on the server, after which the password screen opens.
        EditPwdActivity pwd = nextAfterAnswer(forget, EditPwdActivity.class);
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText("newpass1");
        pwd.findViewById(R.id.btn_sure).performClick();
        // Saving the new password shows its toast, and the password screen finishes.
        waitFor("the new password", () -> "密码设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(pwd.isFinishing());

        ((EditText) mobile.findViewById(R.id.login_phoneNum)).setText(phone);
        ((EditText) mobile.findViewById(R.id.login_password)).setText("newpass1");
        // The earlier mobile login screen is used again, and the new password must log in as user
        // 2.
        mobile.findViewById(R.id.login_login).performClick();
        waitFor("the login", () -> "2".equals(new ShareConfig(mobile).getU_ID()));
    }

    @Test
    public void bindPhoneEmailAndWeChatFromTheSettings() throws Exception {
        // loginAs sets the stored login state directly, skipping the login screens.
        loginAs("4");
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("tab_code", "mine"));
        // The mine tab shows the profile only once /oi has answered.
        waitFor("the user info", () -> screenText(main).contains("王大鹏"));
        main.findViewById(R.id.mine_settings).performClick();
        SettingsActivity settings = next(main, SettingsActivity.class);
        settings.findViewById(R.id.settings_accountBunding).performClick();
        // The bundle screen is built through a controller kept in screen, so it can be paused and
        // resumed below.
        ActivityController<BundingAccount> screen = Robolectric.buildActivity(BundingAccount.class,
                shadowOf(settings).getNextStartedActivity()).setup();
        BundingAccount bunding = screen.get();

        bunding.findViewById(R.id.bunding_phone).performClick();
        BundingPhone bindPhone = next(bunding, BundingPhone.class);
        // 号码还没填就点获取验证码
        bindPhone.findViewById(R.id.bunding_phone_verif_code_btn).performClick();
        // Asking for a code with an empty number is refused on the device without a wait.
        assertEquals("请输入正确手机号！", ShadowToast.getTextOfLatestToast());
        String phone = "13911112222";
        ((EditText) bindPhone.findViewById(R.id.bunding_phone_phoneNum)).setText(phone);
        // 点一次: 号码检查的回答到了就发验证码
        bindPhone.findViewById(R.id.bunding_phone_verif_code_btn).performClick();
        waitFor("the code message", () -> ApiServer.lastCode(phone) != null);
        ((EditText) bindPhone.findViewById(R.id.bunding_phone_verif_code)).setText(ApiServer.lastCode(phone));
        ((EditText) bindPhone.findViewById(R.id.bunding_phone_pwd)).setText("pass4444");
        // The header's right button submits the phone, the code and the password.
        bindPhone.findViewById(R.id.iv_head_right).performClick();
        waitFor("the phone binding", bindPhone::isFinishing);
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
        // The server stores the bound number as a long.
        assertEquals(13911112222L, owner("4").getLongValue("musician_mobile_number"));

        bunding.findViewById(R.id.bunding_email).performClick();
        Bunding_Email bindEmail = next(bunding, Bunding_Email.class);
        ((EditText) bindEmail.findViewById(R.id.bunding_email_editext)).setText("dapeng@example.com");
        bindEmail.findViewById(R.id.iv_head_right).performClick();
        // The e-mail binding finishes its screen once the server has answered.
        waitFor("the e-mail binding", bindEmail::isFinishing);
        assertEquals("dapeng@example.com", owner("4").getString("musician_email"));

        bunding.findViewById(R.id.bunding_wechat).performClick();
        // The WeChat binding gives no new screen; the row's status text changes to its bound label
        // once it succeeds.
        waitFor("the WeChat binding", () -> "已绑定".equals(((TextView) bunding.findViewById(R.id.bunding_wechat_text)).getText().toString()));
        assertFalse(owner("4").getString("musician_wechat_id").isEmpty());
        // Pausing and resuming the bundle screen lets it show the new bindings, which are then
        // looked for in the visible text.
        screen.pause().resume();
        assertTrue(screenText(bunding).contains(phone));
        assertTrue(screenText(bunding).contains("dapeng@example.com"));
    }

    @Test
    public void editTheUserNameFromTheMineTab() throws Exception {
        loginAs("1");
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("tab_code", "mine"));
        // The mine tab shows the current name only after the user info has loaded.
        waitFor("the user info", () -> screenText(main).contains("林夕风"));
        main.findViewById(R.id.mine_edit_name).performClick();
        // The editor is started for a result, so its intent comes from
        // getNextStartedActivityForResult and is passed back by receiveResult below.
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        EditUserInfoActivity editor = start(EditUserInfoActivity.class, edit);
        // The editor opens prefilled with the current name.
        assertEquals("林夕风", ((EditText) editor.findViewById(R.id.et_value)).getText().toString());
        ((EditText) editor.findViewById(R.id.et_value)).setText("林夕");
        editor.findViewById(R.id.iv_head_right).performClick();
        // Saving finishes the editor at once; the server call happens back on main.
        assertTrue(editor.isFinishing());
        // The editor's result code and intent are handed to main by hand, and main then saves the
        // name to the server.
        shadowOf(main).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitFor("the saved name", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("林夕", owner("1").getString("musician_name"));
        // Only the name changes, and the signature on the server stays as it was.
        assertEquals("写给城市的歌", owner("1").getString("musician_signature"));
        assertEquals("林夕", ((TextView) main.findViewById(R.id.mine_name)).getText().toString());
    }

    @Test
    public void logOutClearsTheUserTheVipAndTheBoundAccounts() {
        loginAs("1");
        // Puts the IM session into a logged-in state so the test can see logout end it.
        EMClient.getInstance().login("100", "100", null);
        // Bound phone and WeChat values and the VIP flag are preset so the test can check that
        // logout clears each one.
        SPUtils.put(RuntimeEnvironment.getApplication(), BundingAccount.BUND_PHONE, "13800000001");
        SPUtils.put(RuntimeEnvironment.getApplication(), BundingAccount.BUND_WECHAT, "wx1");
        new VipConfig(RuntimeEnvironment.getApplication()).setIsVip(true);
        // The settings screen is given an empty bundle under SETTINGS_MUSICIAN_INFO, which is
        // enough for it to start.
        Bundle owner = new Bundle();
        owner.putBundle(SettingsActivity.SETTINGS_MUSICIAN_INFO, new Bundle());
        SettingsActivity settings = start(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).putExtras(owner));
        settings.findViewById(R.id.settings_logoOut).performClick();
        // The IM logout is asynchronous, and a null current user marks that it is done.
        waitFor("the IM logout", () -> EMClient.getInstance().getCurrentUser() == null);
        assertTrue(settings.isFinishing());
        assertFalse(GlobalDataModel.newInstance().isLogin());
        assertEquals("", new ShareConfig(settings).getU_ID());
        assertFalse(new VipConfig(settings).getIsVip());
        // Cleared bound accounts read back as the empty default.
        assertEquals("", SPUtils.get(settings, BundingAccount.BUND_PHONE, ""));
        assertEquals("", SPUtils.get(settings, BundingAccount.BUND_WECHAT, ""));
    }

    /** 热门音乐人页: 关注的请求失败, 勾选退回 */
    @Test
    public void aFailedFollowOfAHotMusicianIsTakenBack() throws Exception {
        // USER_ID 8 is the user doing the following on the hot list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FillMessageHotActivity.class)
                .putExtra(FillMessageHotActivity.USER_ID, 8);
        FillMessageHotActivity hot = start(FillMessageHotActivity.class, intent);
        GridView grid = (GridView) hot.findViewById(R.id.gird);
        waitFor("the hot musicians", () -> grid.getCount() > 0);
        View item = grid.getAdapter().getView(0, null, grid);
        CheckBox box = (CheckBox) item.findViewById(R.id.cb_select);
        assertFalse(box.isChecked());
        // cutServer points later requests at a closed port and returns the real address, which
        // finally restores even if an assertion fails.
        String server = cutServer();
        try {
            item.findViewById(R.id.head).performClick();
            // The box is checked at once, before the request has any answer.
            assertTrue(box.isChecked());
            // When the follow request fails, the box is unchecked again.
            waitFor("the failed follow", () -> !box.isChecked());
        } finally {
            System.setProperty("findmusician.server", server);
        }
        // The item's data must also be set back to not followed, not only the checkbox.
        assertFalse(((SearchResultMusicians) grid.getItemAtPosition(0)).is_attention());
    }

    /** 等服务器回答后界面打开的下一个界面 */
    private static <T extends Activity> T nextAfterAnswer(Activity from, Class<T> expected) {
        // peekNextStartedActivity leaves the intent in place, so next can still take it once it
        // appears.
        waitFor(expected.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, expected);
    }

    /** 服务器替身上某用户的资料 (/oi) */
    private static JSONObject owner(String uid) throws Exception {
        // Reads the /oi answer for the user and returns its ownerinfo object.
        return JSON.parseObject(text(UrlConfig.getUserMessage(uid))).getJSONObject("ownerinfo");
    }

    private static String text(String url) throws Exception {
        // The server's answer is decoded as UTF-8, so non-ASCII names compare correctly.
        return new String(read(url), "UTF-8");
    }

    private static byte[] read(String url) throws Exception {
        // Reads the whole body, and the stream is closed even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** 服务器替身收到并保存的请求 (推送注册 device 等) */
    @SuppressWarnings("unchecked")
    private static List<JSONObject> received(String kind) throws Exception {
        // ApiServer keeps its records in a private static field data, whose private received list
        // is reached through reflection.
        Field field = ApiServer.class.getDeclaredField("data");
        field.setAccessible(true);
        Object data = field.get(null);
        Field list = data.getClass().getDeclaredField("received");
        list.setAccessible(true);
        List<JSONObject> out = new ArrayList<>();
        // Copies the list while holding data's monitor, so the loop does not overlap other code
        // that locks the same object.
        synchronized (data) {
            for (JSONObject o : (List<JSONObject>) list.get(data)) {
                // Each recorded request has a kind string, and only those equal to the given kind
                // are kept.
                if (kind.equals(o.getString("kind"))) {
                    out.add(o);
                }
            }
        }
        // Returns a new list, so later requests do not change what the caller holds.
        return out;
    }
}
