/*
 * Exercises the musician profile screen and the follows/fans list screen under Robolectric,
 * against API server data reset before every test. Each test logs in as a numeric uid or stays
 * logged out, starts an activity, and waits on view contents, because data arrives after the
 * screen is built. It then clicks views and checks the started activity, the latest toast or
 * popup, and list counts. Two tests swap the address held in the findmusician.server property so
 * requests fail, and put it back in finally blocks because the property is JVM-wide and would
 * break later tests.
 */
package cn.com.ralrelix.findmusician;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.bean.FansPersonBean;
import cn.com.ralrelix.findmusician.bean.MusicianListDetailPostBean;
import cn.com.ralrelix.findmusician.bean.MusicsInfo;
import cn.com.ralrelix.findmusician.chat.ui.ChatActivity;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.ui.activity.LoginActivity;
import cn.com.ralrelix.findmusician.ui.activity.MainActivity;
import cn.com.ralrelix.findmusician.ui.activity.MusicPlayerActivity;
import cn.com.ralrelix.findmusician.ui.activity.MusicianActivity;
import cn.com.ralrelix.findmusician.ui.activity.MusicianFocusFans;
import cn.com.ralrelix.findmusician.ui.activity.Musician_personInfo;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 音乐人: 主页的头部和三个标签页, 关注/取消关注, 粉丝和关注列表, 个人资料, 私信
 */
public class MusiciansTest extends AppTestBase {

    /**
     * Resetting the server and logging out keeps follow state and login from leaking between
     * tests: the follow test moves uid 3's fans from 1 to 2 and back, and the logged-out test
     * expects exactly 1.
     */
    @Before
    public void setUp() {
        ApiServer.reset();
        logout();
    }

    /**
     * Passes the uid through the MUSICIAN_UID extra and returns only after the nickname view is
     * non-empty, which the tests use as the sign that the profile request has been answered.
     */
    private static MusicianActivity profile(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicianActivity.class)
                .putExtra(MusicianActivity.MUSICIAN_UID, uid);
        MusicianActivity activity = start(MusicianActivity.class, intent);
        waitFor("the profile", () -> ((TextView) activity.findViewById(R.id.musicianNickName)).length() > 0);
        return activity;
    }

    /**
     * Reads a TextView's current text by id; it throws ClassCastException if the id is not a
     * TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * User 8 views musician 1, whom user 8 already follows in the seeded data, so the follow box
     * starts checked.
     */
    @Test
    public void profileShowsTheHeadAndItsMusicMomentsAndInfoTabs() {
        loginAs("8");
        MusicianActivity profile = profile("1");
        assertEquals("写给城市的歌", text(profile, R.id.musicianshuoshuo));
        assertEquals("关注 2", text(profile, R.id.musician_attention));
        assertEquals("粉丝 7", text(profile, R.id.musician_fans));
        assertTrue(((CheckBox) profile.findViewById(R.id.musician_attentionMusician)).isChecked());
        ListView music = profile.findViewById(R.id.musician_music_list);
        ListView moments = profile.findViewById(R.id.musician_moment_list);
        // The music and moment lists fill from separate responses, so the wait checks both counts
        // together before any item is read.
        waitFor("music and moments", () -> music.getCount() == 3 && moments.getCount() == 2);
        assertEquals("伴你前行", ((MusicsInfo) music.getItemAtPosition(0)).getMusic_name());
        assertEquals("新歌求作词，主题是城市夜晚", ((MusicianListDetailPostBean) moments.getItemAtPosition(0)).getMoments_title());
        assertEquals("独立唱作人，偏爱民谣与流行。", text(profile, R.id.musician_info_introduce));

        // Tapping the large head image is expected to show a popup window, which is read back as
        // the application's latest popup.
        profile.findViewById(R.id.musicianHeadview).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        // 动态的"更多" → 点赞
        moments.getAdapter().getView(0, null, moments).findViewById(R.id.musician_moment_item_more).performClick();
        // The latest popup is the one the more button just opened, and its content holds the like
        // item.
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.my_moment_popmenuCollect).performClick();
        waitFor("the like", () -> "已点赞".equals(ShadowToast.getTextOfLatestToast()));

        // Item click at position 1, with id 1 and no row view, is expected to open the player for
        // that song.
        music.performItemClick(null, 1, 1);
        next(profile, MusicPlayerActivity.class);
    }

    /**
     * User 8 starts out not following musician 3, who has 1 fan; following raises it to "粉丝 2",
     * and unfollowing lowers it back to "粉丝 1".
     */
    @Test
    public void followAndUnfollowChangeTheFansCountAndList() {
        loginAs("8");
        MusicianActivity profile = profile("3");
        CheckBox follow = profile.findViewById(R.id.musician_attentionMusician);
        assertFalse(follow.isChecked());
        follow.performClick();
        waitFor("following", () -> text(profile, R.id.musician_fans).equals("粉丝 2"));
        assertTrue(follow.isChecked());

        // The fans screen opened from the counter must list both fans, with the follower the test
        // expects in the first row.
        profile.findViewById(R.id.musician_fans).performClick();
        MusicianFocusFans fans = next(profile, MusicianFocusFans.class);
        ListView list = fans.findViewById(R.id.musician_focus_fans_lv);
        waitFor("the fans", () -> list.getCount() == 2);
        assertEquals("阿杰", ((FansPersonBean) list.getItemAtPosition(0)).getMusician_name());

        // The profile activity is still alive after the fans screen opened, so its follow box can
        // be clicked again to unfollow.
        follow.performClick();
        waitFor("unfollowing", () -> text(profile, R.id.musician_fans).equals("粉丝 1"));
        assertFalse(follow.isChecked());
        // A freshly opened profile of uid 3 reads the follow state from the server again, so this
        // checks more than the box's local state.
        assertFalse(((CheckBox) profile("3").findViewById(R.id.musician_attentionMusician)).isChecked());
    }

    /**
     * No login (setUp logged out), so the follow click must open the login screen and leave both
     * the box and the fans count unchanged.
     */
    @Test
    public void followingWhileLoggedOutOpensLogin() {
        MusicianActivity profile = profile("3");
        CheckBox follow = profile.findViewById(R.id.musician_attentionMusician);
        follow.performClick();
        next(profile, LoginActivity.class);
        assertFalse(follow.isChecked());
        assertEquals("粉丝 1", text(profile, R.id.musician_fans));
    }

    /**
     * Musician 1 follows two musicians; clicking the second row's layout must start the profile of
     * uid "2".
     */
    @Test
    public void followsListOpensAMusician() {
        MusicianActivity profile = profile("1");
        profile.findViewById(R.id.musician_attention).performClick();
        MusicianFocusFans follows = next(profile, MusicianFocusFans.class);
        assertEquals("关注", text(follows, R.id.tv_center));
        ListView list = follows.findViewById(R.id.musician_focus_fans_lv);
        waitFor("the follows", () -> list.getCount() == 2);
        list.getAdapter().getView(1, null, list).findViewById(R.id.fans_focus_ll).performClick();
        // getNextStartedActivity takes the intent that the row click started, so its component and
        // extras can be checked without running that screen.
        Intent opened = shadowOf(follows).getNextStartedActivity();
        assertEquals(MusicianActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra(MusicianActivity.MUSICIAN_UID));
    }

    /** 粉丝页上拉加载下一页 (不是关注页的列表) */
    @Test
    public void fansListPagesOn() throws Exception {
        addFansOf3();
        MusicianActivity profile = profile("3");
        profile.findViewById(R.id.musician_fans).performClick();
        MusicianFocusFans fans = next(profile, MusicianFocusFans.class);
        ListView fansList = fans.findViewById(R.id.musician_focus_fans_lv);
        waitFor("the first page", () -> fansList.getCount() == 15);
        ((XRefreshView) fans.findViewById(R.id.musician_attention_fans_xrefresh)).notifyLoadMore();
        waitFor("the next page", () -> fansList.getCount() == 21);
    }

    /** 粉丝页的请求失败: 提示, 收起刷新和加载, 之后还能刷新和翻页; 第一页没到时上拉也不出错 */
    @Test
    public void fansListGetsOverFailedRequests() throws Exception {
        // The fans screen is started directly, with its title and uid extras, so only its own
        // requests meet the failing address.
        addFansOf3();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicianFocusFans.class)
                .putExtra("title", "粉丝").putExtra("uid", "3");
        // cutServer returns the working address, which every later restore writes back into
        // findmusician.server.
        String server = cutServer();
        try {
            MusicianFocusFans fans = start(MusicianFocusFans.class, intent);
            XRefreshView refresh = fans.findViewById(R.id.musician_attention_fans_xrefresh);
            ListView list = fans.findViewById(R.id.musician_focus_fans_lv);
            waitFor("the failed first page", () -> "请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
            // Loading more before any first page has arrived must not throw.
            refresh.notifyLoadMore();
            // Clearing the toasts makes the next wait need a new "请检查网络！" toast, not the identical
            // one already shown.
            ShadowToast.reset();
            refresh.startRefresh();
            waitFor("the failed refresh", () -> "请检查网络！".equals(ShadowToast.getTextOfLatestToast()));

            // With the address restored, a refresh must still work after the failures and bring
            // the 15-row first page.
            System.setProperty("findmusician.server", server);
            refresh.startRefresh();
            waitFor("the first page", () -> list.getCount() == 15);
            // Cutting the address again makes only the next-page request fail.
            cutServer();
            ShadowToast.reset();
            refresh.notifyLoadMore();
            waitFor("the failed next page", () -> "请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
            System.setProperty("findmusician.server", server);
            // After the failed next page, one more load must still bring the 6 missing rows,
            // giving 21, so the failure did not skip a page.
            refresh.notifyLoadMore();
            waitFor("the next page", () -> list.getCount() == 21);
        } finally {
            System.setProperty("findmusician.server", server);
        }
    }

    /** 主页资料(/gmiui)还没到时点大头像、私信和关注 */
    @Test
    public void tapsBeforeTheProfileHasArrived() throws Exception {
        // The profile screen starts while the address is cut, so its profile request fails, and
        // the address is restored right after start.
        loginAs("8");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicianActivity.class)
                .putExtra(MusicianActivity.MUSICIAN_UID, "3");
        String server = cutServer();
        MusicianActivity profile;
        try {
            profile = start(MusicianActivity.class, intent);
        } finally {
            System.setProperty("findmusician.server", server);
        }
        // The head, private message and follow taps all happen with no profile data loaded; none
        // may throw, and the last two must still work.
        profile.findViewById(R.id.musicianHeadview).performClick();
        profile.findViewById(R.id.musician_privateInfo).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat expects user id "300" for musician 3 even though the profile request failed.
        assertEquals("300", chat.getStringExtra("userId"));

        CheckBox follow = profile.findViewById(R.id.musician_attentionMusician);
        follow.performClick();
        // With the address back, the follow request succeeds and its toast confirms it.
        waitFor("following", () -> "已关注".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(follow.isChecked());
    }

    @Test
    public void personInfoFromTheMineTab() {
        loginAs("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.TAB_CODE, MainActivity.TAB_MINE);
        MainActivity main = start(MainActivity.class, intent);
        // The wait on the screen text ensures the mine tab has loaded the user before the info
        // link is tapped.
        waitFor("the user", () -> screenText(main).contains("林夕风"));
        main.findViewById(R.id.mine_person_info).performClick();
        Musician_personInfo info = next(main, Musician_personInfo.class);
        assertEquals("林夕风", text(info, R.id.tv_center));
        assertEquals("写给城市的歌", text(info, R.id.musician_person_signature));
        assertEquals("独立唱作人，偏爱民谣与流行。", text(info, R.id.musician_person_introduce));
    }

    @Test
    public void chatWithTheMusicianOpensTheChat() {
        loginAs("8");
        MusicianActivity profile = profile("1");
        profile.findViewById(R.id.musician_privateInfo).performClick();
        ChatActivity chat = next(profile, ChatActivity.class);
        waitFor("the peer's name", () -> text(chat, R.id.tv_center).equals("林夕风"));
    }

    /** 20 个新用户关注音乐人 3 */
    private static void addFansOf3() throws Exception {
        for (int i = 0; i < 20; i++) {
            String user = post(UrlConfig.loginByThirdAccount(), "platform_name=qq&platform_id=fan" + i);
            int id = JSON.parseObject(user).getIntValue("musician_id");
            // The follow body is JSON sent raw, unlike the form-style login body above;
            // attention_id 3 is the musician being followed.
            post(UrlConfig.momentFocus(), "{\"musician_id\":" + id + ",\"attention_id\":3,\"type\":0}");
        }
    }

    /**
     * setDoOutput makes the connection send the body, and reading getInputStream waits for the
     * full reply; an error status makes it throw, so a failed setup request fails the test.
     */
    private static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
