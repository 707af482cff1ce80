/*
 * Robolectric tests of the membership screens, run against the in-memory API server, which is
 * reset before each test. Each test starts a screen from an intent and clicks its views, using the
 * test base's next to reach the activity that the click opened. It then checks screen text, the
 * latest toast, the last SMS recorded by Robolectric's SmsManager shadow, and what VipConfig reads
 * back from the activity. The helpers vipPage and buyMonth repeat the route a user takes from the
 * membership page to a submitted purchase form.
 */
package cn.com.ralrelix.findmusician;

import android.app.Activity;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.db.VipConfig;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.ui.activity.BuyVip;
import cn.com.ralrelix.findmusician.ui.activity.CancelMonthVip;
import cn.com.ralrelix.findmusician.ui.activity.LoginActivity;
import cn.com.ralrelix.findmusician.ui.activity.MainActivity;
import cn.com.ralrelix.findmusician.ui.activity.VipActivity;
import cn.com.ralrelix.findmusician.ui.activity.VipSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 会员: 会员页面 (音乐人 / 票友), 短信包月订购与退订, 手机号校验, 经纪人页的我的特权与特权对比
 * (付费单曲购买后播放在 PlayerTest)
 */
public class VipTest extends AppTestBase {

    @Before
    public void setUp() {
        // The server is reset and the user logged out before every test, so no test depends on
        // logins, purchases or data left by an earlier one.
        ApiServer.reset();
        logout();
    }

    @Test
    public void vipPagesForMusiciansAndFansFromTheMineTab() {
        // The TAB_MINE extra opens the main screen on the mine tab, where the mine_vip entry is
        // shown.
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.TAB_CODE, MainActivity.TAB_MINE));
        main.findViewById(R.id.mine_vip).performClick();
        VipSelectActivity select = next(main, VipSelectActivity.class);
        select.findViewById(R.id.musician).performClick();
        VipActivity musician = next(select, VipActivity.class);
        assertEquals("会员服务", text(musician, R.id.tv_center));
        assertOnlyTenAndFifteenToOpen(musician);
        // The select page is still alive under the musician page, so its second option can be
        // clicked without going back.
        select.findViewById(R.id.piaoyou).performClick();
        VipActivity fans = next(select, VipActivity.class);
        assertEquals("票友服务", text(fans, R.id.tv_center));
        assertOnlyTenAndFifteenToOpen(fans);

        // setUp logged the user out, so tapping the 10 yuan open button leads to the login screen
        // instead of the purchase form.
        fans.findViewById(R.id.vipActivity_tenPay).performClick();
        next(fans, LoginActivity.class);
    }

    @Test
    public void buyAMonthBySms() {
        loginAs("7");
        // The controller is kept rather than the activity alone, so the same page can be paused
        // and resumed after buying.
        ActivityController<VipActivity> vip = vipPage(VipActivity.TYPE_MUSICIAN);
        BuyVip buy = buyMonth(vip.get(), "13900000007");
        assertTrue(text(buy, R.id.vipProducetIntroduce).contains("白银会员"));
        // The expected body differs from the one in cancelTheMonthBySms ("8200"), so a wrong
        // command sent to the same number fails here.
        assertSms("10669967", "90");
        assertEquals("订购成功", ShadowToast.getTextOfLatestToast());
        assertTrue(buy.isFinishing());
        VipConfig config = new VipConfig(buy);
        assertTrue(config.getIsVip());
        assertEquals(VipConfig.VIP_MUSICIAN, config.getVipType());
        assertEquals("10", config.getVipPrice(VipConfig.VIP_PRICE_10));

        // Pausing and resuming the same page, as on returning from the purchase form, must turn
        // the 10 yuan button into 退订 while the 15 yuan button stays 开通.
        vip.pause().resume();
        assertEquals("退订", text(vip.get(), R.id.vipActivity_tenPay));
        assertEquals("开通", text(vip.get(), R.id.vipActivity_fifteen));
    }

    @Test
    public void cancelTheMonthBySms() {
        loginAs("7");
        ActivityController<VipActivity> vip = vipPage(VipActivity.TYPE_PY);
        // A fan-type month is bought first, so the 10 yuan button reads 退订 and opens the cancel
        // page instead of the purchase form.
        buyMonth(vip.get(), "13900000007");
        vip.pause().resume();
        vip.get().findViewById(R.id.vipActivity_tenPay).performClick();
        CancelMonthVip cancel = next(vip.get(), CancelMonthVip.class);
        assertEquals("退订页面", text(cancel, R.id.tv_center));
        ((EditText) cancel.findViewById(R.id.vipEdtPhoneNum)).setText("13900000007");
        cancel.findViewById(R.id.vipPay).performClick();
        assertSms("10669967", "8200");
        assertEquals("退订成功", ShadowToast.getTextOfLatestToast());
        VipConfig config = new VipConfig(cancel);
        // The fan-tier price key is checked here (musician tier in buyAMonthBySms), so cancelling
        // must clear the key of the type that was bought.
        assertEquals("", config.getVipPrice(VipConfig.VIP_PRICE_10_PY));
        assertFalse(config.getIsVip());

        vip.pause().resume();
        assertEquals("开通", text(vip.get(), R.id.vipActivity_tenPay));
    }

    @Test
    public void aBadPhoneNumberIsRefused() {
        loginAs("7");
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams(); // 短信管理器在测试之间留着上一条
        // A ten-digit number, one digit short, must be refused before any SMS is sent and without
        // closing the form.
        BuyVip buy = buyMonth(vipPage(VipActivity.TYPE_MUSICIAN).get(), "1390000000");
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        // Without the clearing step above, this assertion would see the message sent by an earlier
        // test.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        assertFalse(buy.isFinishing());
        assertFalse(new VipConfig(buy).getIsVip());
    }

    @Test
    public void privilegesOfAnOnlineMusicianOnTheBusinessTab() throws Exception {
        loginAs("1");
        // 从首页点经纪人标签 (经纪人页的视图先排好, /oi 的回答才到)
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.main_tab_business).performClick();
        // waitFor keeps polling until the level text appears, since the privileges data arrives
        // after the tab is shown.
        waitFor("my privileges", () -> "LV3".equals(text(main, R.id.user_level)));
        assertEquals("3首", text(main, R.id.tv_song_num));
        String mine = shadowOf((WebView) main.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals(UrlConfig.myPrivilege("1"), mine);
        // The shadow WebView only records the URL and renders nothing, so the page is fetched from
        // the server directly to check its content.
        assertTrue(get(mine).contains("林夕风 的特权"));

        main.findViewById(R.id.rb_compare_privilege).performClick();
        String compare = shadowOf((WebView) main.findViewById(R.id.web_compare)).getLastLoadedUrl();
        assertEquals(UrlConfig.privilegeCompare(), compare);
        assertTrue(get(compare).contains("</html>"));
    }

    /** 会员页, 就像会员选择页打开它那样 */
    private static ActivityController<VipActivity> vipPage(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipActivity.class).putExtra(VipActivity.TYPE, type);
        // setup drives the activity through create, start and resume, as the select page would
        // leave it; callers then use the controller to pause and resume it.
        return Robolectric.buildActivity(VipActivity.class, intent).setup();
    }

    /** 会员页点 10 元开通, 订购页填手机号点订购 */
    private static BuyVip buyMonth(VipActivity vip, String phone) {
        vip.findViewById(R.id.vipActivity_tenPay).performClick();
        BuyVip buy = next(vip, BuyVip.class);
        ((EditText) buy.findViewById(R.id.vipEdtPhoneNum)).setText(phone);
        buy.findViewById(R.id.vipPay).performClick();
        return buy;
    }

    private static void assertOnlyTenAndFifteenToOpen(VipActivity vip) {
        // The rows for the other price tiers must stay hidden for both membership types.
        int[] gone = {R.id.rl_5, R.id.rl_8, R.id.rl_20, R.id.rl_30};
        for (int id : gone) {
            assertEquals(View.GONE, vip.findViewById(id).getVisibility());
        }
        assertEquals(View.VISIBLE, vip.findViewById(R.id.rl_10).getVisibility());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.rl_15).getVisibility());
        assertEquals("开通", text(vip, R.id.vipActivity_tenPay));
        assertEquals("开通", text(vip, R.id.vipActivity_fifteen));
    }

    private static void assertSms(String to, String body) {
        // This returns null when nothing was sent, so assertSms is only called where a message is
        // expected and would fail with an exception otherwise.
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals(to, sms.getDestinationAddress());
        assertEquals(body, sms.getText());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 服务器 (替身) 对这个地址的回答 */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
