/*
 * Robolectric tests for the Mine tab of MainActivity, logged in and logged out, and for the
 * moment, music, comment and like lists under it. Each test resets the API server, logs a user in
 * or out, and starts MainActivity on the Mine tab. It then clicks views and waits for the lists
 * and toasts that the asynchronous requests produce. Helpers build list rows through the adapter,
 * click items inside popup windows found among the window manager's views, and read moment titles
 * from the list's data items. Some tests open server URLs directly, either to change data before
 * the app acts or to check what a click stored.
 */
package cn.com.ralrelix.findmusician;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.bean.JpushMessageBean;
import cn.com.ralrelix.findmusician.bean.MomentItemBean;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.ui.activity.AboutActivity;
import cn.com.ralrelix.findmusician.ui.activity.BusinessActivity;
import cn.com.ralrelix.findmusician.ui.activity.EditUserInfoActivity;
import cn.com.ralrelix.findmusician.ui.activity.ImageTextEditext;
import cn.com.ralrelix.findmusician.ui.activity.LikeActivity;
import cn.com.ralrelix.findmusician.ui.activity.LoginActivity;
import cn.com.ralrelix.findmusician.ui.activity.MainActivity;
import cn.com.ralrelix.findmusician.ui.activity.MomentDetailActivity;
import cn.com.ralrelix.findmusician.ui.activity.MusicPlayerActivity;
import cn.com.ralrelix.findmusician.ui.activity.MusicianFocusFans;
import cn.com.ralrelix.findmusician.ui.activity.Musician_personInfo;
import cn.com.ralrelix.findmusician.ui.activity.MyComments;
import cn.com.ralrelix.findmusician.ui.activity.MyMessage2;
import cn.com.ralrelix.findmusician.ui.activity.MyMusic;
import cn.com.ralrelix.findmusician.ui.activity.SelectPostMomment;
import cn.com.ralrelix.findmusician.ui.activity.SettingsActivity;
import cn.com.ralrelix.findmusician.ui.activity.VipSelectActivity;
import cn.com.ralrelix.findmusician.ui.fragment.FragmentStateComment;
import cn.com.ralrelix.findmusician.ui.fragment.FragmentStateMoments;
import cn.com.ralrelix.findmusician.ui.fragment.FragmentStateMusic;
import cn.com.ralrelix.findmusician.ui.fragment.FragmentStateZan;

import com.andview.refreshview.XRefreshView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的: 我的 页面(登录/未登录), 我的动态(删除), 我的音乐, 我的评论和赞
 */
public class MineTest extends AppTestBase {

    /**
     * ApiServer.reset() runs before every test, because the delete and collect tests below change
     * what the server returns.
     */
    @Before
    public void setUp() {
        ApiServer.reset();
    }

    /**
     * Sets TAB_CODE to TAB_MINE so the activity opens on the Mine tab; each call gives a new
     * activity, which the offline check uses to load again without a network.
     */
    private static MainActivity mine() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra(MainActivity.TAB_CODE, MainActivity.TAB_MINE);
        return start(MainActivity.class, intent);
    }

    /**
     * Throws ClassCastException if the id names a view that is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 列表的一行(由列表的 adapter 建好并绑定) */
    private static View row(ListView list, int position) {
        // Passing a null convertView makes the adapter build a new row even if the ListView has
        // not laid it out; clicks on it reach only the listeners the adapter set on the row
        // itself.
        return list.getAdapter().getView(position, null, list);
    }

    /** 点弹出窗口里的一项(等到窗口显示出来) */
    private static void popup(int id) {
        // A one-element array lets the lambda store the found view, since a lambda cannot assign a
        // local variable.
        View[] item = new View[1];
        waitFor("a window showing " + id, () -> {
            for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                View view = window.findViewById(id);
                // An earlier match is kept when this window has no shown view with the id, so the
                // last shown match across all windows wins; isShown skips views in dismissed
                // popups.
                item[0] = view != null && view.isShown() ? view : item[0];
            }
            return item[0] != null;
        });
        // Runs only after waitFor has returned, when item[0] is non-null.
        item[0].performClick();
    }

    /** 在分享面板上分享到微信 */
    private static void share() {
        popup(R.id.momentDetailMore_wechatFriend);
        // String.valueOf turns a missing toast into the text "null", so contains cannot throw
        // before any toast is shown.
        waitFor("the share", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("分享成功"));
    }

    /**
     * Reads the adapter's data items rather than row views, so all items are seen even when not
     * all rows are laid out; each item must be a MomentItemBean or the cast fails.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((MomentItemBean) list.getItemAtPosition(i)).getMoments_title());
        }
        return titles;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void mineTabShowsTheUserAndOpensItsScreens() {
        loginAs("1");
        MainActivity main = mine();
        // The user info arrives asynchronously, so the test waits on the fan count; the other
        // fields are then asserted without waiting, relying on them being filled in the same
        // update.
        waitFor("the user's info", () -> text(main, R.id.mine_fans_count).equals("粉丝 7"));
        assertEquals("林夕风", text(main, R.id.mine_name));
        assertEquals("写给城市的歌", text(main, R.id.mine_signature));
        assertEquals("作品 3", text(main, R.id.mine_music_count));
        assertEquals(View.GONE, main.findViewById(R.id.mine_login).getVisibility());
        // Each pair is a clickable view id and the activity that clicking it must start.
        Object[][] entries = {{R.id.mine_message, MyMessage2.class}, {R.id.mine_my_music, MyMusic.class},
                {R.id.mine_post, SelectPostMomment.class}, {R.id.mine_vip, VipSelectActivity.class},
                {R.id.mine_business, BusinessActivity.class}, {R.id.mine_person_info, Musician_personInfo.class},
                {R.id.mine_settings, SettingsActivity.class}, {R.id.mine_about, AboutActivity.class},
                {R.id.mine_edit_name, EditUserInfoActivity.class}, {R.id.mine_fans_count, MusicianFocusFans.class}};
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            // This unchecked cast from Object is the reason for the @SuppressWarnings on the
            // method.
            next(main, (Class<Activity>) entry[1]);
        }

        //没有网络时显示缓存的用户信息
        shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With no active network, a new Mine tab must still show the values loaded online earlier
        // in this test.
        MainActivity offline = mine();
        // Idling the main looper runs the pending posted work once, instead of polling with
        // waitFor.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("粉丝 7", text(offline, R.id.mine_fans_count));
        assertEquals("林夕风", text(offline, R.id.mine_name));
    }

    @Test
    public void loggedOutMineTabOffersLogin() {
        logout();
        MainActivity main = mine();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mine_name).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mine_state_ll).getVisibility());
        // While logged out, every one of these entries must lead to LoginActivity instead of its
        // own screen.
        for (int id : new int[]{R.id.mine_login, R.id.mine_head, R.id.mine_message, R.id.mine_post, R.id.mine_edit_name}) {
            main.findViewById(id).performClick();
            next(main, LoginActivity.class);
        }
    }

    @Test
    public void myMomentsOpenEditShareAndDelete() {
        loginAs("1");
        MainActivity main = mine();
        ListView list = stateList(main, FragmentStateMoments.class);
        // User 1 has two moments; the next assertion fixes their order.
        waitFor("my moments", () -> list.getCount() == 2);
        assertEquals(Arrays.asList("新歌求作词，主题是城市夜晚", "闲置录音话筒低价出"), titles(list));

        row(list, 0).performClick();
        // The row click passes the moment id as the int extra moment_id, here 7 for the first row.
        assertEquals(7, next(main, MomentDetailActivity.class).getIntent().getIntExtra("moment_id", 0));
        row(list, 0).findViewById(R.id.rl_more).performClick();
        popup(R.id.rl_comment);
        // The popup's rl_comment item opens ImageTextEditext with the same id as the string extra
        // mommentsId, not as an int.
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageTextEditext.class.getName(), edit.getComponent().getClassName());
        assertEquals("7", edit.getStringExtra("mommentsId"));
        // Each popup action starts with a new click on the row's more button.
        row(list, 0).findViewById(R.id.rl_more).performClick();
        popup(R.id.rl_share);
        share();

        row(list, 0).findViewById(R.id.rl_more).performClick();
        popup(R.id.rl_delete);
        // The count going from 2 to 1, and later from 1 to 0, shows that each delete removes only
        // the clicked row from the same ListView.
        waitFor("the moment deleted", () -> list.getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("闲置录音话筒低价出"), titles(list));
        // 删掉仅剩的一条
        row(list, 0).findViewById(R.id.rl_more).performClick();
        popup(R.id.rl_delete);
        // Deleting the last remaining moment must leave an empty list.
        waitFor("the only moment deleted", () -> list.getCount() == 0);
    }

    @Test
    public void deletingAMomentThatIsGoneFails() throws Exception {
        loginAs("1");
        MainActivity main = mine();
        ListView list = stateList(main, FragmentStateMoments.class);
        waitFor("my moments", () -> list.getCount() == 2);
        //这条动态已在别处删除
        new URL(UrlConfig.deleteMomentUrl("4", "1")).openStream().close();
        row(list, 1).findViewById(R.id.rl_more).performClick();
        popup(R.id.rl_delete);
        // Putting the constant first avoids a NullPointerException while no toast has shown.
        waitFor("the answer", () -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myMusicPlaysCollectsCommentsAndShares() throws Exception {
        loginAs("1");
        MainActivity main = mine();
        ListView list = stateList(main, FragmentStateMusic.class);
        waitFor("my music", () -> list.getCount() == 3);

        row(list, 0).findViewById(R.id.rl_more).performClick();
        popup(R.id.rl_play);
        next(main, MusicPlayerActivity.class);
        // Playing stores the chosen song in GlobalDataModel, so its name shows which row was
        // played.
        assertEquals("伴你前行", GlobalDataModel.newInstance().getMusicsInfo().getMusic_name());

        row(list, 0).findViewById(R.id.rl_more).performClick();
        popup(R.id.rl_collect);
        waitFor("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Fetches user 1's collection straight from the server, with BigInteger.ZERO as the second
        // argument, and decodes it as UTF-8 to search for the song name.
        String collected = new String(new URL(UrlConfig.myMusicCollect("1", BigInteger.ZERO)).openStream().readAllBytes(), "UTF-8");
        assertTrue(collected.contains("伴你前行"));
        //再点一次 收藏 是取消收藏
        row(list, 0).findViewById(R.id.rl_more).performClick();
        // The same menu item toggles: this second click removes the song from the collection
        // again.
        popup(R.id.rl_collect);
        waitFor("uncollected", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        collected = new String(new URL(UrlConfig.myMusicCollect("1", BigInteger.ZERO)).openStream().readAllBytes(), "UTF-8");
        assertFalse(collected.contains("伴你前行"));

        row(list, 0).findViewById(R.id.rl_more).performClick();
        popup(R.id.rl_comment);
        Intent comment = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageTextEditext.class.getName(), comment.getComponent().getClassName());
        // Music comments carry the int extra musicId, here 1 for the first row.
        assertEquals(1, comment.getIntExtra("musicId", 0));

        row(list, 0).findViewById(R.id.rl_more).performClick();
        popup(R.id.rl_share);
        share();
    }

    @Test
    public void myCommentsAndLikesListPageAndOpen() {
        loginAs("2");
        MainActivity main = mine();
        ListView comments = stateList(main, FragmentStateComment.class);
        // User 2's comments fill a first page of five; loading more adds one, giving six.
        waitFor("my comments", () -> comments.getCount() == 5);
        ((XRefreshView) ((View) comments.getParent()).findViewById(R.id.xrefreshview)).notifyLoadMore();
        waitFor("the next page", () -> comments.getCount() == 6);
        row(comments, 0).performClick();
        assertEquals(1, next(main, MomentDetailActivity.class).getIntent().getIntExtra("moment_id", 0));

        ListView likes = stateList(main, FragmentStateZan.class);
        waitFor("my likes", () -> likes.getCount() > 0);
        int musicLike = 0;
        // Finds the first like whose push type is 4, the kind tested here to open the player; the
        // loop has no bound, so the list must contain such an item.
        while (((JpushMessageBean) likes.getItemAtPosition(musicLike)).getPush_type() != 4) {
            musicLike++;
        }
        row(likes, musicLike).performClick();
        // The player is started only after an asynchronous step, so the test waits for a started
        // activity before taking it.
        waitFor("the music", () -> shadowOf(main).peekNextStartedActivity() != null);
        next(main, MusicPlayerActivity.class);
        assertEquals("请记得我", GlobalDataModel.newInstance().getMusicsInfo().getMusic_name());

        //消息里的 评论、赞 列表
        main.findViewById(R.id.mine_message).performClick();
        MyMessage2 messages = next(main, MyMessage2.class);
        messages.findViewById(R.id.my_message_pinglun).performClick();
        MyComments myComments = next(messages, MyComments.class);
        waitFor("my comments", () -> ((ListView) myComments.findViewById(R.id.list)).getCount() == 5);
        messages.findViewById(R.id.my_message_like).performClick();
        LikeActivity like = next(messages, LikeActivity.class);
        // The like screen opened from messages must show as many items as the like list under the
        // Mine tab.
        waitFor("my likes", () -> ((ListView) like.findViewById(R.id.list)).getCount() == likes.getCount());
    }
}
