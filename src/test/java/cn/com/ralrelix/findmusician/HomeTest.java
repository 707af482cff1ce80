/*
 * Robolectric tests that drive the main screen and its home tab against the local ApiServer. Each
 * test resets the server and signs out first, then starts MainActivity, LoginActivity or
 * ZixunActivity. It waits for async answers through waitFor and checks the resulting views,
 * toasts, started intents and cached state. Failed requests come from pointing the
 * findmusician.server system property at a dead address, and every such test restores the property
 * in a finally block. The tapBanner and row helpers lay out views by hand so that their children
 * exist and can be clicked.
 */
package cn.com.ralrelix.findmusician;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.ralrelix.findmusician.bean.MusicianInfo;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.ui.activity.AdLoopViewActivity;
import cn.com.ralrelix.findmusician.ui.activity.LoginActivity;
import cn.com.ralrelix.findmusician.ui.activity.MainActivity;
import cn.com.ralrelix.findmusician.ui.activity.MusicPlayerActivity;
import cn.com.ralrelix.findmusician.ui.activity.MusicianActivity;
import cn.com.ralrelix.findmusician.ui.activity.ZixunActivity;
import cn.com.ralrelix.findmusician.ui.fragment.FragmentMine;
import cn.com.ralrelix.findmusician.utils.SPUtils;

import com.andview.refreshview.XRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 主界面和首页: 标签页, 首页数据(/gri), 咨询(/gc), 轮播图页面, 第三方登录的后续(/oln); 无网络时的缓存, 失败的请求
 */
public class HomeTest extends AppTestBase {

    /**
     * Shared Robolectric application, used to build intents and to reach the connectivity service
     * and popup shadows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Resetting the server and signing out keeps data and login state from leaking between
        // tests, which the fixed counts (10 musics, 6 musicians) rely on.
        ApiServer.reset();
        logout();
    }

    /**
     * The tab_code extra selects the tab MainActivity opens on, for example "home" or "business".
     */
    private MainActivity main(String tabCode) {
        return start(MainActivity.class, new Intent(app, MainActivity.class).putExtra("tab_code", tabCode));
    }

    @Test
    public void mainTabsFollowTheTabBarAndTheTabCode() {
        loginAs("1");
        // Blanking the static first means the endsWith check at the end can only pass if the value
        // was set again during this test.
        MainActivity.BUSINESS_HEAD_BACKGROUND = "";
        MainActivity main = main("business");
        FragmentManager fm = main.getSupportFragmentManager();
        assertTrue(fm.findFragmentByTag("business").isVisible());
        // The home fragment has not been added yet, since only the business tab was opened, so
        // looking it up by tag gives null.
        assertNull(fm.findFragmentByTag("home"));
        waitFor("the user info (/oi) cached", () -> !"".equals(SPUtils.get(main, FragmentMine.USER_INFO, "")));

        main.findViewById(R.id.main_tab_home).performClick();
        // Idling the main looper lets the fragment transaction from the tab click run before
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fm.findFragmentByTag("home").isVisible());
        assertFalse(fm.findFragmentByTag("business").isVisible());

        main.findViewById(R.id.main_tab_business).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fm.findFragmentByTag("business").isVisible());
        assertTrue(MainActivity.BUSINESS_HEAD_BACKGROUND, MainActivity.BUSINESS_HEAD_BACKGROUND.endsWith("/files/bg1.png"));
    }

    @Test
    public void homeShowsBannersHotMusiciansAndMusicsWhichOpenTheirScreens() {
        MainActivity main = main("home");
        ListView musics = (ListView) main.findViewById(R.id.first_music_list);
        waitFor("the home musics", () -> musics.getCount() == 10);
        AbsListView musicians = (AbsListView) main.findViewById(R.id.mGv);
        assertEquals(6, musicians.getCount());
        // Three dots, one per banner page.
        assertEquals(3, ((ViewGroup) main.findViewById(R.id.loop_view_dots)).getChildCount());
        String text = screenText(main);
        assertTrue(text, text.contains("伴你前行 (风格：流行)") && text.contains("林夕风"));

        // The item is read before the click so its id can be compared with the extra; the "" +
        // turns the id into the string form the intent carries.
        MusicianInfo first = (MusicianInfo) musicians.getAdapter().getItem(0);
        row(musicians, 0).performClick();
        Intent musician = shadowOf(main).getNextStartedActivity();
        assertEquals(MusicianActivity.class.getName(), musician.getComponent().getClassName());
        assertEquals("" + first.getMusician_id(), musician.getStringExtra("musicianUid"));

        row(musics, 1).performClick();
        assertEquals(MusicPlayerActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The player gets the whole 10-item list together with the tapped index 1, not just the
        // single row.
        assertEquals(10, GlobalDataModel.newInstance().getMusicsInfoList().size());
        assertEquals(1, GlobalDataModel.newInstance().getMusicPosition());

        XRefreshView refresh = (XRefreshView) main.findViewById(R.id.first_pullrefresh);
        // Loading more adds a second page of 2, so 10 becomes 12.
        refresh.notifyLoadMore();
        waitFor("the next page", () -> musics.getCount() == 12);
        refresh.startRefresh();
        // A banner tapped while the refresh is running must start nothing. Earlier intents were
        // already taken off the queue by getNextStartedActivity, so the final null shows that this
        // tap opened no screen.
        tapBanner(main);
        waitFor("the first page again", () -> musics.getCount() == 10);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void offlineTheHomeShowsTheCachedAnswer() {
        ListView online = (ListView) main("home").findViewById(R.id.first_music_list);
        waitFor("the home musics", () -> online.getCount() == 10);
        // A null active network makes the app treat the device as offline for the MainActivity
        // started next.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        MainActivity main = main("home");
        // With no network, the cached answer from the first activity fills both lists without a
        // request, so one idle is enough.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(10, ((ListView) main.findViewById(R.id.first_music_list)).getCount());
        assertEquals(6, ((AbsListView) main.findViewById(R.id.mGv)).getCount());
        ((XRefreshView) main.findViewById(R.id.first_pullrefresh)).startRefresh();
        // Idling for 3 seconds lets the refresh run into the offline check and post its toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("请确认已连接到有效网络", ShadowToast.getTextOfLatestToast());
    }

    /** 首页数据没拿到: 提示并收起刷新, 上拉不出错, 再下拉刷新就拿到 */
    @Test
    public void withoutTheHomeDataLoadMoreWaitsAndARefreshFetchesIt() throws Exception {
        // cutServer's return value is the working server address; the finally block puts it back
        // so the last refresh and later tests reach the server.
        String server = cutServer();
        MainActivity main;
        XRefreshView refresh;
        try {
            main = main("home");
            refresh = (XRefreshView) main.findViewById(R.id.first_pullrefresh);
            waitFor("the failed request", () -> "网络不佳！请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            refresh.notifyLoadMore();
            // Clearing toasts ensures the next wait matches a toast from the refresh, not the one
            // left over from the first failed load.
            ShadowToast.reset();
            refresh.startRefresh();
            waitFor("the failed refresh", () -> "网络不佳！请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("findmusician.server", server);
        }
        // With the address restored, the same activity recovers through a plain refresh and needs
        // no restart.
        refresh.startRefresh();
        waitFor("the home musics", () -> ((ListView) main.findViewById(R.id.first_music_list)).getCount() == 10);
    }

    @Test
    public void aConsultationIsSentFromTheBusinessTab() {
        loginAs("7");
        MainActivity main = main("business");
        // The wait runs before the publish tap so the user info (/oi) is cached first.
        waitFor("the user info (/oi)", () -> !"".equals(SPUtils.get(main, FragmentMine.USER_INFO, "")));
        main.findViewById(R.id.law_publish).performClick();
        ZixunActivity zixun = next(main, ZixunActivity.class);
        assertTrue(screenText(zixun).contains("咨询"));
        ((EditText) zixun.findViewById(R.id.zixun_content_editext)).setText("歌曲版权登记怎么办理？");
        zixun.findViewById(R.id.zixun_tijiao_btn).performClick();
        // The screen finishing is the sign that /gc answered successfully.
        waitFor("the answer of /gc", zixun::isFinishing);
        assertEquals("已提交", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyOrFailedConsultationKeepsTheScreenOpen() throws Exception {
        loginAs("7");
        ZixunActivity zixun = start(ZixunActivity.class, new Intent(app, ZixunActivity.class)
                .putExtra(ZixunActivity.BUSINESS_TYPE, 2).putExtra(ZixunActivity.TYPE_NAME, "音乐上架"));
        // Tapping submit with empty content is refused locally, and only a toast appears.
        zixun.findViewById(R.id.zixun_tijiao_btn).performClick();
        assertEquals("请填写完整信息", ShadowToast.getTextOfLatestToast());

        ((EditText) zixun.findViewById(R.id.zixun_content_editext)).setText("想上架新歌");
        String server = System.getProperty("findmusician.server");
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("findmusician.server", server.replaceFirst(":\\d+$", ":" + closed.getLocalPort()));
        }
        try {
            zixun.findViewById(R.id.zixun_tijiao_btn).performClick();
            waitFor("the failed request", () -> "请检查您的网络".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("findmusician.server", server);
        }
        // After the failed request the screen must stay open so the typed text is not lost.
        assertFalse(zixun.isFinishing());
    }

    @Test
    public void aBannerOpensItsPageWhichCanBeShared() {
        MainActivity main = main("home");
        waitFor("the home data", () -> ((ListView) main.findViewById(R.id.first_music_list)).getCount() == 10);
        tapBanner(main);
        AdLoopViewActivity page = next(main, AdLoopViewActivity.class);
        assertTrue(screenText(page).contains("新歌推荐：伴你前行"));
        String url = shadowOf((WebView) page.findViewById(R.id.loopAdWebview)).getLastLoadedUrl();
        // The WebView loads the share page of the music behind the banner.
        assertTrue(url, url.endsWith("/share/music/1"));

        page.findViewById(R.id.iv_head_right).performClick();
        // The share panel is the popup most recently shown by the application.
        PopupWindow share = shadowOf(app).getLatestPopupWindow();
        assertTrue(share.isShowing());
        share.getContentView().findViewById(R.id.momentDetailMore_wechatFriend).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(share.isShowing());
        assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aThirdPartySignInIsFollowedUpOnTheHomeTab() {
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class));
        login.findViewById(R.id.jionLogin_other_wechat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        MainActivity main = next(login, MainActivity.class);
        ShareConfig config = new ShareConfig(app);
        // The musician id is filled in only after the follow-up /oln call returns, so the check
        // waits for a non-empty U_ID.
        waitFor("the musician id from /oln", () -> !config.getU_ID().isEmpty());
        assertTrue(GlobalDataModel.newInstance().isLogin());
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertTrue(config.getU_NAME(), config.getU_NAME().startsWith("微信用户"));
        // Integer.parseInt also requires the id to be numeric; a non-numeric id throws and fails
        // the test.
        assertTrue(Integer.parseInt(config.getU_ID()) > 8);
        // MainActivity starts itself again, this time with the home tab code.
        assertEquals("home", shadowOf(main).getNextStartedActivity().getStringExtra("tab_code"));
    }

    /** 点首页轮播图当前的一张 */
    private static void tapBanner(MainActivity main) {
        // A detached pager has no size, so it is measured and laid out at 480x240 to give its
        // pages positions.
        ViewPager pager = (ViewPager) main.findViewById(R.id.loop_view_pager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 240);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The page whose left edge equals the scroll offset is the one on screen; with scrollX
            // 480, the page laid out at left 480 is clicked.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                pager.getChildAt(i).performClick();
            }
        }
    }

    /** 列表中显示的第 position 行 (先按全部展开的高度排好) */
    private static View row(AbsListView list, int position) {
        ViewGroup.LayoutParams lp = list.getLayoutParams();
        // A width of MATCH_PARENT or WRAP_CONTENT is not positive, so 480 is used instead.
        int width = lp.width > 0 ? lp.width : 480;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Laying the list out at least 4000 tall makes it create the rows, not just the few that
        // would fit.
        list.layout(0, 0, width, Math.max(list.getMeasuredHeight(), 4000));
        // Children are indexed from the first visible row. With first visible 0 and position 1
        // this is child 1; a row that was not created gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }
}
