/*
 * Robolectric tests for the moments area: MainActivity opened on the moments tab, whose three
 * lists are found by their momentType, and MomentDetailActivity opened by moment id. Each test
 * resets the API server and logs out, logs in where needed, clicks views, and waits for the
 * asynchronous loads, toasts and popups that follow. Results are read from the screens, from
 * shared preferences, or from the server itself through api() and post(), which send HTTP requests
 * directly. The offline cases clear the active network info so that only cached data can be shown.
 */
package cn.com.ralrelix.findmusician;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.chat.ui.ChatActivity;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.ui.activity.ImageTextEditext;
import cn.com.ralrelix.findmusician.ui.activity.LoginActivity;
import cn.com.ralrelix.findmusician.ui.activity.MainActivity;
import cn.com.ralrelix.findmusician.ui.activity.MomentDetailActivity;
import cn.com.ralrelix.findmusician.ui.activity.PhotoActivity;
import cn.com.ralrelix.findmusician.ui.fragment.FragmentMoments;
import cn.com.ralrelix.findmusician.ui.fragment.MomentListCommonFragment;
import cn.com.ralrelix.findmusician.utils.SPUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.andview.refreshview.XRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 圈子: 三个列表, 动态详情, 点赞, 关注/私信/评论, 分享与投诉, 图片
 */
public class MomentsTest extends AppTestBase {

    /**
     * Every test starts logged out; tests that need a user call loginAs themselves.
     */
    @Before
    public void setUp() {
        ApiServer.reset();
        logout();
    }

    @Test
    public void theThreeListsLoadPageOnRefreshAndFallBackOffline() throws Exception {
        MainActivity main = moments();
        // The three pages load separately, so the wait covers all of them.
        ListView invite = list(main, "5001"), deal = list(main, "5000"), chance = list(main, "5002");
        waitFor("the three lists", () -> invite.getCount() > 0 && deal.getCount() > 0 && chance.getCount() > 0);
        assertEquals("新歌求作词，主题是城市夜晚", title(invite, 0));
        assertEquals("乐队招募贝斯手", title(chance, 0));
        // The deal list starts with five items; loading more raises it to six.
        assertEquals(5, deal.getCount());
        // 上拉: 下一页接在后面
        refresh(main, "5000").notifyLoadMore();
        waitFor("the next page", () -> deal.getCount() == 6);
        assertEquals("出几张绝版黑胶唱片", title(deal, 5));
        // 别人发了新帖, 下拉刷新后在最前
        post("uci", "{\"moments_owner_id\":3,\"category_id\":5000,\"moments_title\":\"出一台合成器\","
                + "\"resource_info\":[{\"resource_info_type\":3,\"resource_info_content\":\"九成新\"}]}");
        // post() has just added a moment by user 3 in category 5000, the deal list's type; after a
        // pull-down refresh it must come first while the count stays at 5, so a refresh reloads
        // the first page instead of appending.
        refresh(main, "5000").startRefresh();
        waitFor("the new moment", () -> "出一台合成器".equals(title(deal, 0)));
        assertEquals(5, deal.getCount());
        // 断网: 显示缓存的列表
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // After the network info is cleared, a new MainActivity must show what the online part
        // cached: the refreshed deal page with its new first item, and the chance list.
        MainActivity offline = moments();
        waitFor("the cached list", () -> list(offline, "5000").getCount() == 5);
        assertEquals("出一台合成器", title(list(offline, "5000"), 0));
        assertEquals("乐队招募贝斯手", title(list(offline, "5002"), 0));
    }

    @Test
    public void theWriteButtonOpensPostingLoggedInAndLoginOtherwise() {
        MainActivity main = moments();
        // The same activity is clicked before and after loginAs, so the button checks the login
        // state at click time: first LoginActivity, then the editor.
        main.findViewById(R.id.iv_head_left).performClick();
        next(main, LoginActivity.class);
        loginAs("1");
        main.findViewById(R.id.iv_head_left).performClick();
        next(main, ImageTextEditext.class);
    }

    @Test
    public void theDetailShowsTextPhotosMusicAndPagedComments() {
        MainActivity main = moments();
        ListView deal = list(main, "5000");
        waitFor("the list", () -> deal.getCount() > 0);
        // Opens the first deal item by clicking a row view built by the adapter.
        deal.getAdapter().getView(0, null, deal).performClick();
        MomentDetailActivity detail = next(main, MomentDetailActivity.class);
        ListView content = (ListView) detail.findViewById(R.id.list_ex), comments = (ListView) detail.findViewById(R.id.list_common);
        waitFor("the moment and its comments", () -> content.getCount() > 0 && comments.getCount() > 0);
        String text = screenText(detail);
        assertTrue(text, text.contains("出一把九成新的民谣吉他") && text.contains("陈默")
                && text.contains("单板民谣吉他，买了一年，弹得很少，送琴包和变调夹。"));
        // The first page shows three content rows and five comments.
        assertEquals(3, content.getCount());
        assertEquals(5, comments.getCount());
        // The older comment is absent until the next page is loaded below.
        assertTrue(text, text.contains("已私信。") && !text.contains("琴还在吗？想看看实物。"));
        // 上拉: 更早的评论
        ((XRefreshView) detail.findViewById(R.id.xrefreshview)).notifyLoadMore();
        // Older comments are appended, taking the count from 5 to 6.
        waitFor("the older comment", () -> comments.getCount() == 6);
        assertTrue(screenText(detail).contains("琴还在吗？想看看实物。"));
        // 带音乐的动态
        MomentDetailActivity withMusic = detail(7);
        waitFor("the music", () -> screenText(withMusic).contains("旧相册"));
    }

    @Test
    public void aLikeCountsAndStaysOnReload() throws Exception {
        loginAs("2");
        MomentDetailActivity detail = detail(1);
        ListView comments = (ListView) detail.findViewById(R.id.list_common);
        waitFor("the moment", () -> comments.getCount() > 0 && screenText(detail).contains("出一把九成新的民谣吉他"));
        CheckBox like = (CheckBox) detail.findViewById(R.id.cb_like);
        assertFalse(like.isChecked());
        // The check box turns on at the click, before the server answers; the wait then confirms
        // the server stored is_like for user 2.
        detail.findViewById(R.id.rl_like).performClick();
        assertTrue(like.isChecked());
        waitFor("the moment like", () -> api(UrlConfig.momentsContentInfo("1", "2")).getJSONObject("moment_info").getBooleanValue("is_like"));
        // 评论点赞: "价格可以再便宜点吗？" 还没人赞
        View comment = comments.getChildAt(3);
        assertEquals("0", ((TextView) comment.findViewById(R.id.tv_zan_num)).getText().toString());
        comment.findViewById(R.id.cb_zan).performClick();
        assertEquals("1", ((TextView) comment.findViewById(R.id.tv_zan_num)).getText().toString());
        // 重新打开: 赞都还在, 列表里的数也变了
        MomentDetailActivity again = detail(1);
        ListView comments2 = (ListView) again.findViewById(R.id.list_common);
        waitFor("the reload", () -> comments2.getCount() > 0 && ((CheckBox) again.findViewById(R.id.cb_like)).isChecked());
        View reloaded = comments2.getChildAt(3);
        assertEquals("1", ((TextView) reloaded.findViewById(R.id.tv_zan_num)).getText().toString());
        assertTrue(((CheckBox) reloaded.findViewById(R.id.cb_zan)).isChecked());
        MainActivity main = moments();
        ListView deal = list(main, "5000");
        waitFor("the list", () -> deal.getCount() > 0);
        // Moment 1 is the first deal row; it shows 4 likes, the 3 it starts with (as the
        // logged-out test reads) plus user 2's.
        assertEquals("4", ((TextView) deal.getAdapter().getView(0, null, deal).findViewById(R.id.tv_good_num)).getText().toString());
    }

    @Test
    public void likingLoggedOutAsksToLogIn() throws Exception {
        MomentDetailActivity detail = detail(1);
        waitFor("the moment", () -> screenText(detail).contains("出一把九成新的民谣吉他"));
        detail.findViewById(R.id.rl_like).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Sleeps 300 ms so that any like request the click might send would reach the server
        // before the count is read; the count must stay at 3.
        Thread.sleep(300);
        assertEquals(3, api(UrlConfig.momentsContentInfo("1")).getJSONObject("moment_info").getIntValue("moments_like_count"));
    }

    @Test
    public void followChatAndCommentTheOwner() throws Exception {
        loginAs("7");
        MomentDetailActivity detail = detail(1);
        waitFor("the moment", () -> screenText(detail).contains("出一把九成新的民谣吉他"));
        CheckBox focus = (CheckBox) detail.findViewById(R.id.cb_focus);
        assertEquals(View.VISIBLE, focus.getVisibility());
        assertFalse(focus.isChecked());
        focus.performClick();
        waitFor("the follow", () -> "已关注".equals(ShadowToast.getTextOfLatestToast()));
        // is_attention read for user 7 shows the follow reached the server.
        assertTrue(api(UrlConfig.momentsContentInfo("1", "7")).getJSONObject("moment_info").getBooleanValue("is_attention"));
        // 私信: 对方的聊天 id 是用户 id 后接 00
        detail.findViewById(R.id.rl_chat).performClick();
        ChatActivity chat = next(detail, ChatActivity.class);
        // By the rule in the comment above, "200" means moment 1's owner has user id 2.
        assertEquals("200", chat.getIntent().getStringExtra("userId"));
        // 评论: 评论形式的编辑页
        detail.findViewById(R.id.rl_post_comment).performClick();
        ImageTextEditext editor = next(detail, ImageTextEditext.class);
        // Opened for a comment, the editor titles itself 评论 and gets the moment id as the string
        // extra mommentsId.
        assertEquals("评论", ((TextView) editor.findViewById(R.id.image_text_editext_title)).getText().toString());
        assertEquals("1", editor.getIntent().getStringExtra("mommentsId"));
    }

    @Test
    public void shareAndComplain() {
        loginAs("7");
        MomentDetailActivity detail = detail(1);
        waitFor("the moment", () -> screenText(detail).contains("出一把九成新的民谣吉他"));
        detail.findViewById(R.id.momentDetailMore).performClick();
        PopupWindow more = latestPopup();
        assertTrue(more.isShowing());
        more.getContentView().findViewById(R.id.momentDetailMore_wechatFriend).performClick();
        // Choosing a share target closes the popup before the share finishes; the toast names the
        // platform WEIXIN.
        assertFalse(more.isShowing());
        waitFor("the share", () -> "WEIXIN 分享成功啦".equals(ShadowToast.getTextOfLatestToast()));
        // 投诉这条动态
        detail.findViewById(R.id.momentDetailMore).performClick();
        latestPopup().getContentView().findViewById(R.id.momentDetailMore_Complaint).performClick();
        // The complaint item opens a second popup, which complain() handles.
        complain(detail);
        // 长按评论投诉评论
        ListView comments = (ListView) detail.findViewById(R.id.list_common);
        waitFor("the comments", () -> comments.getCount() > 0);
        // Calls the list's long-click listener directly with the first child at position 0, which
        // must open the same complaint popup for that comment.
        comments.getOnItemLongClickListener().onItemLongClick(comments, comments.getChildAt(0), 0, 0);
        complain(detail);
    }

    @Test
    public void tappingAPhotoShowsIt() {
        MomentDetailActivity detail = detail(1);
        ListView content = (ListView) detail.findViewById(R.id.list_ex);
        waitFor("the moment", () -> content.getCount() == 3);
        // The third content row holds the second photo; tapping it passes all image URLs as
        // imgUrls, so index 1 is this photo and the counter reads 2/2.
        content.getChildAt(2).findViewById(R.id.iv_content_pic).performClick();
        PhotoActivity photo = next(detail, PhotoActivity.class);
        assertEquals(UrlConfig.host("http://api.music-host.example:9890/files/photo2.png"),
                photo.getIntent().getStringArrayExtra("imgUrls")[1]);
        assertTrue(screenText(photo).contains("2/2"));
    }

    @Test
    public void aFailedDetailRequestLeavesThePageEmpty() {
        loginAs("7");
        MomentDetailActivity detail = detail(999);
        // The test waits for the SharedPreferences entry keyed by the moment id, which is set once
        // the request has been answered; the page must then stay empty.
        waitFor("the answer", () -> !SPUtils.get(detail, "999", "").equals(""));
        assertEquals("", ((TextView) detail.findViewById(R.id.tv_moment_title)).getText().toString());
        assertEquals(0, ((ListView) detail.findViewById(R.id.list_ex)).getCount());
        // 没有动态: 分享不发出, 私信给出提示
        detail.findViewById(R.id.momentDetailMore).performClick();
        latestPopup().getContentView().findViewById(R.id.momentDetailMore_wechatFriend).performClick();
        // With no moment loaded, the share item does nothing and the popup stays open.
        assertTrue(latestPopup().isShowing());
        detail.findViewById(R.id.rl_chat).performClick();
        assertEquals("列表中无歌曲", ShadowToast.getTextOfLatestToast());
        // The chat tap only shows a toast and starts no activity.
        assertNull(shadowOf(detail).getNextStartedActivity());
        // 赞、关注、投诉都不发出
        detail.findViewById(R.id.rl_like).performClick();
        assertFalse(((CheckBox) detail.findViewById(R.id.cb_like)).isChecked());
        detail.findViewById(R.id.cb_focus).performClick();
        assertFalse(((CheckBox) detail.findViewById(R.id.cb_focus)).isChecked());
        PopupWindow more = latestPopup();
        more.getContentView().findViewById(R.id.momentDetailMore_Complaint).performClick();
        // assertSame shows the complaint item opened no new popup.
        assertSame(more, latestPopup());
    }

    @Test
    public void theListsShowAgainWhenTheScreenIsRebuilt() {
        // setup() creates, starts and resumes the activity; recreate() then destroys and rebuilds
        // it as a configuration change does, to check the lists come back.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra(MainActivity.TAB_CODE, MainActivity.TAB_MOMENTS)).setup();
        waitFor("the lists", () -> pagerShowsLists(controller.get()));
        controller.recreate();
        waitFor("the lists again", () -> pagerShowsLists(controller.get()));
    }

    /** 显示着的圈子页里三页都在, 第一页有内容 */
    private static boolean pagerShowsLists(MainActivity main) {
        ViewPager pager = (ViewPager) shownMoments(main).getView().findViewById(R.id.viewpager);
        // The first page view's list must have items, not just exist.
        return pager.getChildCount() == 3 && ((ListView) pager.getChildAt(0).findViewById(R.id.list)).getCount() > 0;
    }

    @Test
    public void pullingUpOfflineWithNothingCachedShowsTheEnd() {
        // The network is cleared on the application's ConnectivityManager before any activity
        // starts, so even the first load is offline with nothing cached.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        MainActivity main = moments();
        refresh(main, "5000").notifyLoadMore();
        // Moves the main looper clock 300 ms ahead so delayed work from the load-more runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(0, list(main, "5000").getCount());
        // The XRefreshView's custom footer text tells the user there is no more data.
        assertEquals("没有更多数据了", ((TextView) refresh(main, "5000").findViewById(R.id.customer_footer_text)).getText().toString());
    }

    @Test
    public void aCommentMusicResumesWherePausedOnceThenStartsOver() throws Exception {
        // The create listener keeps the last MediaPlayer the app created in player[0]; ASSERT
        // makes any call in an invalid player state fail the test.
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> {
            player[0] = mp;
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        });
        // Each song URL is registered with a 1000 ms duration and no preparation delay, so the
        // shadow player can prepare it.
        for (String song : new String[]{"m11.wav", "m12.wav"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(UrlConfig.host("http://x") + "/files/" + song),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        // Adds a comment by user 3 on moment 7 with two music resources, ids 11 and 12.
        post("umi", "{\"comment_owner_id\":3,\"moments_id\":7,\"resource_info\":[{\"resource_info_type\":2,"
                + "\"resource_info_id\":11},{\"resource_info_type\":2,\"resource_info_id\":12}]}");
        MomentDetailActivity detail = detail(7);
        ListView comments = (ListView) detail.findViewById(R.id.list_common);
        waitFor("the comments", () -> comments.getCount() > 0);
        // The new comment is the first row and holds its own song list.
        ListView songs = (ListView) comments.getChildAt(0).findViewById(R.id.list_music);
        // 第一首播放 0.4 秒后暂停
        tap(songs, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        tap(songs, 0);
        assertFalse(player[0].isPlaying());
        // 第二首还在准备时再点一下: 重新准备, 不会从第一首的暂停处继续
        songs.getChildAt(1).performClick();
        tap(songs, 1);
        assertTrue(player[0].isPlaying());
        // 暂停后继续, 播完再点从头播放
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        tap(songs, 1);
        tap(songs, 1);
        // A position of at least 400 ms shows playback resumed where it paused rather than
        // restarting.
        assertTrue(player[0].getCurrentPosition() >= 400);
        // 400 ms played plus 700 ms more passes the 1000 ms end, so playback has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertFalse(player[0].isPlaying());
        tap(songs, 1);
        // 从头播放: 不是从播完处(1000)继续; 开始后界面还可能重绘一帧(15 毫秒)
        assertTrue(player[0].getCurrentPosition() < 400);
    }

    /** 点列表里的一首歌, 主线程处理完(准备好就开始播放) */
    private static void tap(ListView songs, int i) {
        songs.getChildAt(i).performClick();
        // Idling runs the callbacks queued on the main looper, so checks after tap see the settled
        // player state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void complain(MomentDetailActivity detail) {
        PopupWindow complaint = latestPopup();
        assertTrue(complaint.isShowing());
        // Counting toasts lets the wait detect a new toast even when the latest text stays the
        // same.
        int before = ShadowToast.shownToastCount();
        complaint.getContentView().findViewById(R.id.complaint_first).performClick();
        assertFalse(complaint.isShowing());
        waitFor("the complaint", () -> ShadowToast.shownToastCount() > before);
        // The complaint toast has no text; its view is an ImageView.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.getLatestToast().getView() instanceof ImageView);
    }

    private static PopupWindow latestPopup() {
        // Robolectric's application shadow records the most recently shown PopupWindow.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static MainActivity moments() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.TAB_CODE, MainActivity.TAB_MOMENTS);
        return start(MainActivity.class, intent);
    }

    private static MomentDetailActivity detail(int id) {
        return start(MomentDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), MomentDetailActivity.class)
                .putExtra(MomentDetailActivity.MOMENT_ID, id));
    }

    /** 显示着的圈子页(界面重建后是最后加入的那个) */
    private static Fragment shownMoments(MainActivity main) {
        Fragment moments = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            moments = f instanceof FragmentMoments ? f : moments;
        }
        return moments;
    }

    private static MomentListCommonFragment page(MainActivity main, String type) {
        for (Fragment f : shownMoments(main).getChildFragmentManager().getFragments()) {
            // Matches each list page by its momentType field against the requested type.
            if (f instanceof MomentListCommonFragment && type.equals(((MomentListCommonFragment) f).momentType)) {
                return (MomentListCommonFragment) f;
            }
        }
        // Fails the test, naming the type, when no page matches.
        throw new AssertionError("no list " + type);
    }

    private static ListView list(MainActivity main, String type) {
        return (ListView) page(main, type).getView().findViewById(R.id.list);
    }

    private static XRefreshView refresh(MainActivity main, String type) {
        return (XRefreshView) page(main, type).getView().findViewById(R.id.xrefreshview);
    }

    private static String title(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_title)).getText().toString();
    }

    /** 直接问服务替身 */
    private static JSONObject api(String url) throws Exception {
        // try-with-resources closes the stream after the UTF-8 body is parsed as a JSON object.
        try (InputStream in = new URL(url).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static void post(String code, String json) throws Exception {
        // The code is appended to the API path, and the whole URL goes through UrlConfig.host.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new URL(UrlConfig.host(
                "http://api.music-host.example:9890/fxmusic/music/api/v1.1/" + code)).openConnection();
        // setDoOutput(true) makes HttpURLConnection send a request body, which turns the request
        // into a POST.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // Reading the response sends the request; the server's JSON must report result 200.
        assertEquals(200, JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getIntValue("result"));
    }
}
