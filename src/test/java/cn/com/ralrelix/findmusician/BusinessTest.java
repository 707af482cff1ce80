/*
 * Tests the broker flows: the business tab of the main screen for an ordinary user, a certified
 * musician and a logged-out visitor, the business screen reached from the mine tab, the online
 * musician guide, the join agreement and application form, and the post improvement form.
 * businessTab is the shared entry point. It logs in when given a uid, opens MainActivity on the
 * business tab, and waits until the /oi user info is cached under FragmentMine.USER_INFO. Each
 * test first resets the server and logs out, and the join test then reopens the tab to confirm the
 * server kept the application.
 */
package cn.com.ralrelix.findmusician;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.ui.activity.BusinessActivity;
import cn.com.ralrelix.findmusician.ui.activity.ContactJoinedActivity;
import cn.com.ralrelix.findmusician.ui.activity.JoinUsAgreementActivity;
import cn.com.ralrelix.findmusician.ui.activity.JoinUsEditActivity;
import cn.com.ralrelix.findmusician.ui.activity.LoginActivity;
import cn.com.ralrelix.findmusician.ui.activity.MainActivity;
import cn.com.ralrelix.findmusician.ui.activity.PhotoPickerActivity;
import cn.com.ralrelix.findmusician.ui.activity.PostImproveInfoActivity;
import cn.com.ralrelix.findmusician.ui.activity.QuestionAndAnswerActivity;
import cn.com.ralrelix.findmusician.ui.activity.WhatIsOnlineMusicianActivity;
import cn.com.ralrelix.findmusician.ui.activity.ZixunActivity;
import cn.com.ralrelix.findmusician.ui.fragment.FragmentMine;
import cn.com.ralrelix.findmusician.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 经纪人: 经纪人页 (普通用户 / 认证音乐人 / 未登录), 入驻指南, 申请入驻, 完善作品信息
 */
public class BusinessTest extends AppTestBase {

    @Before
    public void setUp() {
        ApiServer.reset();
        logout();
    }

    /** 主界面的经纪人页, 等 /oi 的用户信息到了 */
    private static ActivityController<MainActivity> businessTab(String uid) {
        // A null uid leaves the visitor logged out.
        if (uid != null) {
            loginAs(uid);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.TAB_CODE, "business");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // With a uid, the wait lasts until the user info is cached; when logged out there is
        // nothing to load, so the wait ends at once.
        waitFor("the user's state", () -> uid == null || !SPUtils.get(main.get(), FragmentMine.USER_INFO, "").toString().isEmpty());
        return main;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void businessTabForAUserOpensConsultingTheGuideAndJoining() {
        MainActivity main = businessTab("7").get();
        // User 7 is an ordinary user, so the join button shows.
        assertTrue(main.findViewById(R.id.iv_join).isShown());
        main.findViewById(R.id.law_publish).performClick();
        ZixunActivity zixun = next(main, ZixunActivity.class);
        // The legal consulting entry passes business type 1 and its type name to ZixunActivity.
        assertEquals(1, zixun.getIntent().getIntExtra(ZixunActivity.BUSINESS_TYPE, 0));
        assertEquals("法务咨询", zixun.getIntent().getStringExtra(ZixunActivity.TYPE_NAME));
        main.findViewById(R.id.iv_what_is_musician).performClick();
        next(main, WhatIsOnlineMusicianActivity.class);
        main.findViewById(R.id.iv_join).performClick();
        next(main, JoinUsAgreementActivity.class);
    }

    @Test
    public void businessTabForAMusicianShowsPrivilegesContactsAndHeadBackground() {
        // 回到这一页时 (这里 /oi 的回答比特权页建好还早)
        ActivityController<MainActivity> screen = businessTab("5").pause().resume();
        MainActivity main = screen.get();
        // The level text fills in only after the privileges page has the user info.
        waitFor("the privileges", () -> text(main, R.id.user_level).equals("LV2"));
        // A certified musician gets no join button.
        assertFalse(main.findViewById(R.id.iv_join).isShown());
        assertEquals("2首", text(main, R.id.tv_song_num));
        // The two privilege pages load the user's own privilege URL and the shared comparison URL.
        assertEquals(UrlConfig.myPrivilege("5"), shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(UrlConfig.privilegeCompare(), shadowOf((WebView) main.findViewById(R.id.web_compare)).getLastLoadedUrl());
        main.findViewById(R.id.rb_compare_privilege).performClick();
        // Choosing the compare button turns the pager to page 1.
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager_privilege)).getCurrentItem());

        main.findViewById(R.id.iv_head_right).performClick();
        ContactJoinedActivity contacts = next(main, ContactJoinedActivity.class);
        contacts.findViewById(R.id.rl_gold).performClick();
        assertEquals("金牌制作", next(contacts, ZixunActivity.class).getIntent().getStringExtra(ZixunActivity.TYPE_NAME));

        // 再回到经纪人页: 顶部背景取缓存的用户信息
        main.findViewById(R.id.main_tab_home).performClick();
        // Leaving the business tab and coming back takes its head background from the cached user
        // info.
        main.findViewById(R.id.main_tab_business).performClick();
        // Runs the pending main-thread work that sets the background before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The background path is kept in a static field on MainActivity and is checked by its
        // suffix.
        assertTrue(MainActivity.BUSINESS_HEAD_BACKGROUND.endsWith("/files/bg2.png"));

        // 转屏重建后, 恢复的特权页仍显示音乐人信息
        MainActivity rotated = screen.recreate().get();
        waitFor("the privileges after rotating", () -> text(rotated, R.id.user_level).equals("LV2"));
    }

    @Test
    public void businessTabLoggedOutAsksForLogin() {
        MainActivity main = businessTab(null).get();
        // Joining while logged out opens the login screen instead.
        main.findViewById(R.id.iv_join).performClick();
        next(main, LoginActivity.class);
        // The gold production entry also asks for a login.
        main.findViewById(R.id.gold_publish).performClick();
        next(main, LoginActivity.class);
    }

    @Test
    public void businessScreenFromTheMineTab() {
        loginAs("7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.TAB_CODE, MainActivity.TAB_MINE);
        MainActivity main = start(MainActivity.class, intent);
        main.findViewById(R.id.mine_business).performClick();
        BusinessActivity business = next(main, BusinessActivity.class);
        assertEquals("音乐上架", text(business, R.id.tv_center));
        assertEquals("新歌推广与宣传", text(business, R.id.business_four));
        business.findViewById(R.id.business_zixun).performClick();
        // The consulting button on the business screen passes business type 2.
        assertEquals(2, next(business, ZixunActivity.class).getIntent().getIntExtra(ZixunActivity.BUSINESS_TYPE, 0));
    }

    @Test
    public void whatIsAnOnlineMusicianShowsItsPageAndEntries() {
        loginAs("7");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WhatIsOnlineMusicianActivity.class)
                .putExtra(WhatIsOnlineMusicianActivity.JOIN_STATE, 0);
        WhatIsOnlineMusicianActivity what = start(WhatIsOnlineMusicianActivity.class, intent);
        assertEquals(UrlConfig.whatIsOnlineBusiness(), shadowOf((WebView) what.findViewById(R.id.web)).getLastLoadedUrl());
        what.findViewById(R.id.question_answer).performClick();
        next(what, QuestionAndAnswerActivity.class);
        what.findViewById(R.id.join_now).performClick();
        next(what, JoinUsAgreementActivity.class);

        intent.putExtra(WhatIsOnlineMusicianActivity.JOIN_STATE, 2);
        // With join state 2, joining shows the under-review toast and starts nothing.
        WhatIsOnlineMusicianActivity checking = start(WhatIsOnlineMusicianActivity.class, intent);
        checking.findViewById(R.id.join_now).performClick();
        assertEquals("正在审核中", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(checking).getNextStartedActivity());
    }

    @Test
    public void joinSendsTheCodeMessageAndTheApplication() {
        loginAs("7");
        JoinUsAgreementActivity agreement = start(JoinUsAgreementActivity.class, new Intent());
        agreement.findViewById(R.id.next).performClick();
        // Continuing without ticking the agreement is refused on the device.
        assertEquals("请同意服务协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) agreement.findViewById(R.id.cb_agree)).setChecked(true);
        agreement.findViewById(R.id.next).performClick();
        JoinUsEditActivity form = next(agreement, JoinUsEditActivity.class);

        fill(form);
        // The code is sent to the phone entered by fill.
        form.findViewById(R.id.join_edit_send_code).performClick();
        waitFor("the code message", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The code recorded for that phone is typed back, so the server accepts the application.
        type(form, R.id.join_edit_code, ApiServer.lastCode("13900000007"));
        form.findViewById(R.id.join_edit_submit).performClick();
        // A successful submission finishes the form.
        waitFor("the application", form::isFinishing);
        assertEquals("提交成功，请等待审核", ShadowToast.getTextOfLatestToast());

        // 服务端记下了申请: 经纪人页显示审核中
        MainActivity main = businessTab("7").get();
        main.findViewById(R.id.iv_join).performClick();
        // The server now reports the application as under review, so the join button only shows a
        // toast.
        assertEquals("正在抓紧审核中", ShadowToast.getTextOfLatestToast());
    }

    private static void fill(JoinUsEditActivity form) {
        // Fills every required field except the code, which the tests add or leave out themselves.
        type(form, R.id.join_edit_musician_name, "小鱼乐队");
        type(form, R.id.join_edit_real_name, "余小");
        type(form, R.id.join_edit_id_card, "11010119900101123X");
        form.findViewById(R.id.join_edit_female).performClick();
        type(form, R.id.join_edit_style, "民谣");
        type(form, R.id.join_edit_phone, "13900000007");
    }

    @Test
    public void joinFormRefusesAMissingField() {
        loginAs("7");
        JoinUsEditActivity form = start(JoinUsEditActivity.class, new Intent());
        fill(form);
        // Each empty field is refused with its own toast before any network call, starting here
        // with the real name.
        type(form, R.id.join_edit_real_name, "");
        form.findViewById(R.id.join_edit_submit).performClick();
        assertEquals("请填写真实姓名", ShadowToast.getTextOfLatestToast());

        type(form, R.id.join_edit_real_name, "余小");
        form.findViewById(R.id.join_edit_submit).performClick();
        // Once the fields are complete, a missing code is the next thing refused.
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());

        type(form, R.id.join_edit_code, "000000");
        form.findViewById(R.id.join_edit_submit).performClick();
        // A code that does not match is refused by the server, so the test waits for the toast.
        waitFor("the refusal", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the form stays open.
        assertFalse(form.isFinishing());
    }

    @Test
    public void improveThePostPicksOneStyleAndAPhoto() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostImproveInfoActivity.class)
                .putExtra("musicName", "伴你前行");
        PostImproveInfoActivity post = start(PostImproveInfoActivity.class, intent);
        assertEquals("伴你前行", text(post, R.id.select_edittext_musiclistMusic_name));
        ViewGroup styles = post.findViewById(R.id.post_improve_info_music_style);
        // The style group must hold 23 checkboxes.
        assertEquals(23, styles.getChildCount());
        CheckBox pop = (CheckBox) styles.getChildAt(0);
        CheckBox rock = (CheckBox) styles.getChildAt(2);
        pop.performClick();
        // Only one style may be checked, so the second click is undone and a toast shows.
        rock.performClick();
        assertTrue(pop.isChecked());
        assertFalse(rock.isChecked());
        assertEquals("最多只能选择一个", ShadowToast.getTextOfLatestToast());

        // The storage permission is granted first so that the cover tap opens the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        post.findViewById(R.id.select_edittext_musiclistMusic_bg).performClick();
        Intent picker = shadowOf(post).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        // A real 8x8 PNG is written so the screen can decode the chosen file.
        File photo = File.createTempFile("cover", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(post).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("photo_paths", new String[]{photo.getPath()}));
        ImageView cover = post.findViewById(R.id.select_edittext_musiclistMusic_bg);
        // The chosen photo is shown as a bitmap in the cover view.
        assertTrue(cover.getDrawable() instanceof BitmapDrawable);
    }
}
