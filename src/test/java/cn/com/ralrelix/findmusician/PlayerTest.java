/*
 * Drives the path from the home music list through MusicService to MusicPlayerActivity, with the
 * Choreographer paused and the main looper clock advanced by hand. Every server file m1 to m12 is
 * given a 1-second duration, so songs end within a few stepped seconds. The fields main, player
 * and service hold the current screens and service controller for the helpers, and tearDown
 * detaches the player from GlobalDataModel and destroys the service so the next test starts clean.
 * open needs tap first, which starts the main screen, builds the service from the intent main
 * started, then clicks a row; playerFrom then takes the player it started. Results are read from
 * views, toasts, popups and fresh server replies.
 */
package cn.com.ralrelix.findmusician;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.chat.ui.ChatActivity;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.service.MusicService;
import cn.com.ralrelix.findmusician.service.PlayType;
import cn.com.ralrelix.findmusician.ui.activity.BuyVip;
import cn.com.ralrelix.findmusician.ui.activity.ImageTextEditext;
import cn.com.ralrelix.findmusician.ui.activity.JPushDialogActivity;
import cn.com.ralrelix.findmusician.ui.activity.MainActivity;
import cn.com.ralrelix.findmusician.ui.activity.MusicPlayerActivity;
import cn.com.ralrelix.findmusician.ui.activity.MusicianActivity;
import cn.com.ralrelix.findmusician.ui.activity.VipActivity;
import cn.com.ralrelix.findmusician.widget.editor.SortRichEditor;
import cn.com.ralrelix.findmusician.widget.lrcUtils.impl.DefaultLrcBuilder;
import cn.com.ralrelix.findmusician.widget.lrcUtils.impl.LrcRow;
import cn.com.ralrelix.findmusician.widget.lrcUtils.impl.LrcView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 播放器: 首页点歌由主界面启动的播放服务播放; 暂停/播放、拖动、上下首、播放模式、歌词、播放列表、
 * 点赞和评论、更多菜单、付费歌曲、按 id 取歌 (推送对话框)
 */
public class PlayerTest extends AppTestBase {

    /**
     * Null until startService builds it; tearDown destroys only what was built.
     */
    private ServiceController<MusicService> service;
    private MainActivity main;
    private MusicPlayerActivity player;

    @Before
    public void setUp() {
        ApiServer.reset();
        logout();
        // GlobalDataModel is a singleton, so a mode left random or single repeat by an earlier
        // test would change which song comes next.
        GlobalDataModel.newInstance().setPlayType(PlayType.SORT_ORDER);
        // 手机解码出的时长: 服务器上的 m1..m12.wav 都是 1 秒
        for (int i = 1; i <= 12; i++) {
            // The data sources must match the URLs the app builds; MediaInfo(1000, 0) means a 1000
            // ms duration with no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(UrlConfig.host("http://x") + "/files/m" + i + ".wav"),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    @After
    public void tearDown() {
        if (player != null) {
            // Removes the player from the singleton so a later test's model changes never reach
            // this test's activity.
            GlobalDataModel.newInstance().detach(player);
        }
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void playPauseSeekNextAndPreviousFromTheHomeList() {
        open("伴你前行");
        assertTrue(MusicService.isMusicPlay());
        assertEquals("伴你前行", text(R.id.music_name));
        assertEquals("林夕风", text(R.id.musician_name));
        assertTrue(checked(R.id.cb_play));
        // The cover's rotation animation runs while playing and is cleared on pause.
        assertNotNull("the cover turns", player.findViewById(R.id.iv_music_pic).getAnimation());

        click(R.id.cb_play);
        assertFalse(MusicService.isMusicPlay());
        assertFalse(checked(R.id.cb_play));
        assertNull(player.findViewById(R.id.iv_music_pic).getAnimation());
        click(R.id.cb_play);
        assertTrue(MusicService.isMusicPlay());
        // The 1000 ms duration shows as "00:01".
        assertEquals("the progress shows the song's length", "00:01", text(R.id.tv_total_time));

        SeekBar seekBar = (SeekBar) player.findViewById(R.id.seek_bar);
        // Setting progress alone does not seek; the stop-tracking call does. Progress counts
        // milliseconds here, so 600 leads to a position from 600 up to 699 after the 10 ms settle.
        seekBar.setProgress(600);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        settle();
        int position = MusicService.mp.getCurrentPosition();
        assertTrue("sought to 0.6s, at " + position, position >= 600 && position < 700);

        // The next and previous buttons step through the home list order and keep playing.
        click(R.id.iv_next);
        assertEquals("夏夜晚风", text(R.id.music_name));
        assertTrue(MusicService.isMusicPlay());
        click(R.id.iv_pre);
        assertEquals("伴你前行", text(R.id.music_name));
        assertTrue(MusicService.isMusicPlay());
    }

    @Test
    public void playModesChooseTheNextSongAtTheListEnds() {
        open("怒");
        // Two nexts from this song move past the end of the list and wrap to the first song, while
        // previous at the first song stays on it.
        click(R.id.iv_next);
        click(R.id.iv_next);
        assertEquals("order: after the last comes the first", "伴你前行", text(R.id.music_name));
        click(R.id.iv_pre);
        assertEquals("order: before the first is the first", "伴你前行", text(R.id.music_name));

        // Each click on the mode button moves to the next mode: sorted order, then random, then
        // single repeat, with a toast naming each one.
        click(R.id.music_play_type);
        assertEquals("随机播放", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 5; i++) {
            String before = text(R.id.music_name);
            click(R.id.iv_next);
            // Five steps, and none may repeat the song before it.
            assertFalse("random never repeats the same song", before.equals(text(R.id.music_name)));
        }

        click(R.id.music_play_type);
        assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());
        String single = text(R.id.music_name);
        // 1500 ms runs past the 1 s song end, and single repeat must restart the same song.
        run(1500);
        assertEquals("single repeat plays the song again at its end", single, text(R.id.music_name));
        assertTrue(MusicService.isMusicPlay());
        click(R.id.iv_next);
        assertFalse("the next button still moves on", single.equals(text(R.id.music_name)));
    }

    @Test
    public void lyricsFollowThePlayTimeAndDraggingSeeks() {
        open("伴你前行");
        LrcView lrc = (LrcView) player.findViewById(R.id.music_player_musicList_lrc);
        // The first highlighted line is the song's title line, which also proves the lyric file
        // loaded.
        until("the lyric file", () -> lrc.getVisibility() == View.VISIBLE && "伴你前行".equals(highlighted(lrc)));
        until("the next song", () -> "夏夜晚风".equals(text(R.id.music_name)));
        // After the first song ends and order play moves on, 550 ms of the next song are played
        // and then paused, so the line at 0.55 s stays highlighted.
        run(550);
        click(R.id.cb_play);
        until("the line sung at 0.55s", () -> "晚风替我说晚安".equals(highlighted(lrc)));

        long t = SystemClock.uptimeMillis();
        // Pressing at y 300 and moving to y -2000 scrolls the lyrics past their end to the last
        // line; releasing seeks to that line's time.
        lrc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        lrc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, -2000, 0));
        lrc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, -2000, 0));
        settle();
        // Playback was paused at the click above, so the position stays exactly at the seeked 750
        // ms.
        assertEquals("dragged to the last line, the song is at its time", 750, MusicService.mp.getCurrentPosition());
    }

    @Test
    public void aMalformedLyricLineIsSkipped() {
        // The metadata line, the "[0a:1b]" line and the untimed line are dropped; a line with two
        // tags gives two rows; "[00:00.5]" reads as 500 ms; rows come out sorted by time.
        List<LrcRow> rows = new DefaultLrcBuilder().getLrcRows(
                "[ti:歌名]\n[00:02.50]第二句\n[0a:1b]坏的一行\n没有时间\n[00:01.00][00:03.00]重复句\n[00:00.5]第一句");
        List<String> lines = new ArrayList<>();
        for (LrcRow row : rows) {
            lines.add(row.time + " " + row.content);
        }
        assertEquals("[500 第一句, 1000 重复句, 2500 第二句, 3000 重复句]", lines.toString());
    }

    @Test
    public void playlistPicksRemovesAndCollects() throws Exception {
        // The playlist title counts its 10 songs; clicking a row plays it, deleting a row drops
        // the count to 9 but keeps the current song, and liking a row collects it on the server.
        loginAs("7");
        open("伴你前行");
        click(R.id.music_player_show_musiclist);
        View content = popup().getContentView();
        ListView list = (ListView) content.findViewById(R.id.popups_music_list);
        assertEquals("播放列表(10)", ((TextView) content.findViewById(R.id.popups_music_list_title)).getText());

        View row = row(list, "夏夜晚风");
        // performItemClick needs the row's adapter position, which getPositionForView looks up
        // from the visible row.
        list.performItemClick(row, list.getPositionForView(row), 0);
        settle();
        assertEquals("夏夜晚风", text(R.id.music_name));
        assertTrue(MusicService.isMusicPlay());

        row(list, "请记得我").findViewById(R.id.music_player_musicList_item_delete).performClick();
        settle();
        assertEquals("播放列表(9)", ((TextView) content.findViewById(R.id.popups_music_list_title)).getText());
        // row searches only attached rows, so null here means the deleted song is gone from the
        // visible list.
        assertNull(row(list, "请记得我"));
        assertEquals("夏夜晚风", text(R.id.music_name));

        row(list, "城南旧事").findViewById(R.id.music_player_musicList_item_like).performClick();
        // The server's collect list for user 7 is fetched fresh on each check until it contains
        // the liked song.
        until("城南旧事 collected", () -> get(UrlConfig.myMusicCollect("7", BigInteger.ZERO)).contains("城南旧事"));
    }

    @Test
    public void thePlaylistKeepsFreeSongsFreeAndPaidSongsPaid() {
        open("伴你前行");
        click(R.id.music_player_show_musiclist);
        ListView list = (ListView) popup().getContentView().findViewById(R.id.popups_music_list);
        click(R.id.cb_play);
        // With no login, pausing a free song must not bring up the VIP popup.
        assertFalse("a free song pauses", MusicService.isMusicPlay());
        assertFalse(vipPopupShowing());

        View paid = row(list, "城南旧事");
        list.performItemClick(paid, list.getPositionForView(paid), 0);
        settle();
        assertEquals("城南旧事", text(R.id.music_name));
        click(R.id.cb_play);
        // Picking a paid song from the playlist loads it, but play must not start it and must show
        // the VIP popup instead.
        assertFalse("a paid song is not played unbought", MusicService.isMusicPlay());
        assertTrue(vipPopupShowing());
    }

    @Test
    public void likeCommentsCommentLikeComplaintChatAndWritingAComment() throws Exception {
        loginAs("7");
        open("伴你前行");
        // User 7 already likes music 1, so the box starts checked; unchecking it must bring the
        // server's like count down to 2.
        assertTrue(checked(R.id.cb_like));
        click(R.id.cb_like);
        until("the like taken back", () -> get(UrlConfig.getMusicInfoByMusicId("1")).contains("\"music_like_count\":2"));
        assertFalse(checked(R.id.cb_like));

        click(R.id.iv_comment);
        View content = popup().getContentView();
        ListView comments = (ListView) content.findViewById(R.id.popups_music_comment_list);
        // The comments arrive after the popup opens; the extra settle lets the title refresh to
        // the count.
        until("the music's comments", () -> comments.getAdapter().getCount() == 3);
        settle();
        assertEquals("评论(3)", ((TextView) content.findViewById(R.id.popups_music_comment_title)).getText());
        View comment = row(comments, "副歌太好听了");
        comment.findViewById(R.id.cb_zan).performClick();
        String url = UrlConfig.musicCommentsInfo("7", "0", "1");
        // The same comments URL is polled until the liked comment's count reaches 2.
        until("the comment liked", () -> get(url).contains("\"comment_like_count\":2"));

        // A long press on a comment opens the complaint popup; its first reason must be answered
        // with a new toast whose text the assertion expects to be null.
        comment.performLongClick();
        popup().getContentView().findViewById(R.id.complaint_first).performClick();
        int toasts = ShadowToast.shownToastCount();
        until("the complaint answered", () -> ShadowToast.shownToastCount() > toasts);
        assertNull("no failure", ShadowToast.getTextOfLatestToast());

        content.findViewById(R.id.rl_chat).performClick();
        Intent chat = shadowOf(player).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The chat started from the comments popup must address the song's composer, whose chat id
        // is "100".
        assertEquals("the composer's chat id", "100", chat.getStringExtra("userId"));

        content.findViewById(R.id.rl_post_comment).performClick();
        Intent write = shadowOf(player).getNextStartedActivity();
        assertEquals(ImageTextEditext.class.getName(), write.getComponent().getClassName());
        assertEquals("评论", write.getStringExtra("title"));
        assertEquals(1, write.getIntExtra("musicId", 0));
        // The comment form is built from the started intent itself, so it carries the title and
        // music id the player set.
        ImageTextEditext form = Robolectric.buildActivity(ImageTextEditext.class, write).setup().get();
        ((SortRichEditor) form.findViewById(R.id.sortrichEditor)).firstEdit.setText("前奏一响就爱上了");
        form.findViewById(R.id.image_text_editext_publish).performClick();
        until("the comment posted", () -> get(url).contains("前奏一响就爱上了"));
    }

    /**
     * Each item of the more menu opens its own popup or screen; the musician item passes the
     * composer's uid in the musicianUid extra.
     */
    @Test
    public void moreMenuShowsIntroductionCreatorsMusicianAndShares() {
        open("伴你前行");
        click(R.id.music_more);
        View more = popup().getContentView();
        more.findViewById(R.id.ll_music_info).performClick();
        assertEquals("写给一路同行的朋友。", popupText(R.id.popups_music_introduce_text));
        more.findViewById(R.id.ll_author).performClick();
        assertTrue(popupText(R.id.popups_creater_text).contains("编曲：林夕风"));
        more.findViewById(R.id.ll_musician).performClick();
        Intent musician = shadowOf(player).getNextStartedActivity();
        assertEquals(MusicianActivity.class.getName(), musician.getComponent().getClassName());
        assertEquals("1", musician.getStringExtra("musicianUid"));

        click(R.id.iv_share);
        // The share panel opens after some frames, so its presence is polled before QQ is clicked.
        until("the share panel", () -> popup().getContentView().findViewById(R.id.momentDetailMore_QQ) != null);
        popup().getContentView().findViewById(R.id.momentDetailMore_QQ).performClick();
        settle();
        assertEquals("QQ 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPaidSongIsRefusedUntilItIsBoughtThenPlays() {
        loginAs("7");
        // User 7 has not bought this paid song, so 600 ms after opening it must still be stopped,
        // with the price popup showing.
        open("城南旧事");
        run(600);
        assertFalse(MusicService.isMusicPlay());
        assertTrue("the price is asked", vipPopupShowing());
        popup().getContentView().findViewById(R.id.vipPop_cancel).performClick();
        // After cancelling, play must still refuse the song, leave the box unchecked and show the
        // popup again.
        click(R.id.cb_play);
        assertFalse(MusicService.isMusicPlay());
        assertFalse(checked(R.id.cb_play));
        assertTrue(vipPopupShowing());
        // Picking the same song again from the home list must not bypass the payment check.
        row((ListView) main.findViewById(R.id.first_music_list), "城南旧事").performClick();
        settle();
        assertFalse("picked again, still not played", MusicService.isMusicPlay());

        // Buying from the popup opens BuyVip; paying sends an SMS with the expected destination
        // and text, then closes the buy screen.
        popup().getContentView().findViewById(R.id.vipPop_buy).performClick();
        BuyVip buy = next(player, BuyVip.class);
        assertTrue(((TextView) buy.findViewById(R.id.vipProducetIntroduce)).getText().toString().contains("业务资费2元/次"));
        ((EditText) buy.findViewById(R.id.vipEdtPhoneNum)).setText("13900000007");
        buy.findViewById(R.id.vipPay).performClick();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10669967 6", sms.getDestinationAddress() + " " + sms.getText());
        assertTrue(buy.isFinishing());

        // Once bought, play starts the song and no popup shows.
        click(R.id.cb_play);
        assertTrue("bought, it plays", MusicService.isMusicPlay());
        assertFalse(vipPopupShowing());
    }

    @Test
    public void aVipMemberPlaysPaidSongs() {
        loginAs("7");
        // Buying the fifteen option of the musician VIP type makes user 7 a member.
        VipActivity vip = start(VipActivity.class, new Intent(RuntimeEnvironment.getApplication(), VipActivity.class)
                .putExtra(VipActivity.TYPE, VipActivity.TYPE_MUSICIAN));
        vip.findViewById(R.id.vipActivity_fifteen).performClick();
        BuyVip buy = next(vip, BuyVip.class);
        ((EditText) buy.findViewById(R.id.vipEdtPhoneNum)).setText("13900000007");
        buy.findViewById(R.id.vipPay).performClick();

        open("城南旧事");
        run(600);
        assertFalse("a member is not asked to pay", vipPopupShowing());
        click(R.id.cb_play);
        assertTrue(MusicService.isMusicPlay());
    }

    @Test
    public void aPushedMusicIsFetchedByIdAndPlayed() {
        // No main screen exists here, so the service is built directly from a plain intent.
        startService();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JPushDialogActivity.class)
                .putExtra(JPushDialogActivity.TYPE, 2).putExtra(JPushDialogActivity.ID, 2)
                .putExtra(JPushDialogActivity.TITLE, "有人评论了你的音乐");
        JPushDialogActivity dialog = start(JPushDialogActivity.class, intent);
        dialog.findViewById(R.id.yes).performClick();
        // peekNextStartedActivity looks without taking the intent, which playerFrom still needs.
        waitFor("the music fetched", () -> shadowOf(dialog).peekNextStartedActivity() != null);
        player = playerFrom(dialog);
        assertEquals("夏夜晚风", text(R.id.music_name));
        assertTrue(MusicService.isMusicPlay());
    }

    @Test
    public void randomModeOnAOneSongListPlaysThatSong() {
        // Reuses the push test, so the play list holds only the fetched song; random mode must
        // then play that song again rather than find no other.
        aPushedMusicIsFetchedByIdAndPlayed();
        click(R.id.music_play_type);
        assertEquals("随机播放", ShadowToast.getTextOfLatestToast());
        click(R.id.iv_next);
        assertEquals("夏夜晚风", text(R.id.music_name));
        assertTrue(MusicService.isMusicPlay());
    }

    @Test
    public void scrollingThePlaylistDoesNotReloadIt() {
        open("伴你前行");
        click(R.id.music_player_show_musiclist);
        ListView list = (ListView) popup().getContentView().findViewById(R.id.popups_music_list);
        // Counts dataset-changed notices from the adapter; scrolling 300 px brings new rows into
        // view, and none of them may mark the whole list changed.
        int[] reloads = new int[1];
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        list.scrollListBy(300);
        run(10);
        assertTrue("scrolled on", list.getFirstVisiblePosition() > 0);
        assertEquals("a row coming into view does not mark the whole list changed", 0, reloads[0]);
    }

    @Test
    public void anotherAppTakingTheSoundStopsTheMusicWithoutHoldingTheScreen() {
        //网络上的这首歌要缓冲 2 秒才准备好
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(UrlConfig.host("http://x") + "/files/m1.wav"),
                new ShadowMediaPlayer.MediaInfo(1000, 2000));
        open("伴你前行");
        run(2100);
        assertTrue(MusicService.isMusicPlay());
        // The listener is the one the service gave with its last audio focus request.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audioManager()).getLastAudioFocusRequest().listener;
        long before = SystemClock.uptimeMillis();
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        // The main looper clock moves only when stepped, so an unchanged time shows the loss
        // handler returned without waiting for the buffering.
        assertEquals("the main thread goes on while the song buffers", before, SystemClock.uptimeMillis());
        // 2500 ms passes the end of buffering, and the song still must not start on its own.
        run(2500);
        assertFalse("the music stays stopped", MusicService.isMusicPlay());
        assertFalse(checked(R.id.cb_play));

        click(R.id.cb_play);
        // A user press after the loss must buffer again and play.
        run(2100);
        assertTrue("the user plays it again", MusicService.isMusicPlay());
    }

    @Test
    public void aRestartedServiceTakesPlayAndPreviousBeforeItHasASong() {
        open("伴你前行");
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audioManager()).getLastAudioFocusRequest().listener;
        // Destroying the service must give up audio focus, and the rebuilt service starts with no
        // current song.
        service.destroy();
        //系统重新建了服务, 它还没有当前的歌
        startService();
        assertEquals("the ended service gave the sound back", focus, shadowOf(audioManager()).getLastAbandonedAudioFocusListener());
        // Play, play, previous and next on the new service must not throw, and next ends on the
        // second home song.
        click(R.id.cb_play);
        click(R.id.cb_play);
        click(R.id.iv_pre);
        click(R.id.iv_next);
        assertEquals("夏夜晚风", text(R.id.music_name));
        assertTrue(MusicService.isMusicPlay());
    }

    @Test
    public void leavingThePlayerEndsItsLyricTimer() {
        // Snapshots live Timer threads, so only threads started by this player count as new.
        Set<Thread> before = timers();
        tap("伴你前行");
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        // The player is built through a controller instead of playerFrom, so the test can drive it
        // through pause, stop and destroy.
        ActivityController<MusicPlayerActivity> screen = Robolectric.buildActivity(MusicPlayerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        settle();
        // Some Timer thread must exist that was not in the snapshot.
        assertTrue("the lyric timer runs", !before.containsAll(timers()));

        screen.pause().stop().destroy();
        // After destroy, every Timer thread still alive must be one from the snapshot.
        waitFor("the lyric timer ended", () -> before.containsAll(timers()));
    }

    // ---- helpers ----

    /** 主界面启动播放服务 (系统为它建服务), 首页音乐列表里点这首歌, 打开播放界面 */
    private void open(String name) {
        tap(name);
        // Idling runs the queued work of the row click, so the player's start intent is recorded
        // before it is taken.
        shadowOf(Looper.getMainLooper()).idle();
        player = playerFrom(main);
    }

    private void tap(String name) {
        // A fresh main screen each time, so main always refers to the screen whose row was tapped.
        main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        startService();
        ListView list = (ListView) main.findViewById(R.id.first_music_list);
        // Rows appear once the home list response arrives; row settles the clock on each check.
        waitFor("the home music list", () -> row(list, name) != null);
        row(list, name).performClick();
    }

    private static MusicPlayerActivity playerFrom(android.app.Activity from) {
        // Pausing the Choreographer with a 1 ms frame delay makes frames come only as run steps
        // the clock.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        MusicPlayerActivity player = next(from, MusicPlayerActivity.class);
        settle();
        return player;
    }

    private void startService() {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the intent that main started for the service when there is one, else a plain
        // intent, as after a restart.
        Intent intent = shadowOf(app).getNextStartedService();
        if (intent == null) {
            intent = new Intent(app, MusicService.class);
        }
        // create and then startCommand with flags 0 and start id 1 run the service's start as the
        // system would.
        service = Robolectric.buildService(MusicService.class, intent).create().startCommand(0, 1);
    }

    /**
     * 封面一直在转, 界面帧 (和等着帧的消息) 只在时钟走动时处理: 让时钟一帧一帧 (每帧 1ms) 地走
     */
    private static void run(int ms) {
        // run(1500) thus takes 1500 separate 1 ms looper steps.
        for (int i = 0; i < ms; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        }
    }

    private static AudioManager audioManager() {
        return (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
    }

    /** 还在运行的 java.util.Timer 线程 */
    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" followed by a number, so the prefix finds
            // them.
            if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
                timers.add(thread);
            }
        }
        return timers;
    }

    private static void settle() {
        // 10 ms of clock, enough for the UI to update after a click or list change.
        run(10);
    }

    private static void until(String what, Callable<Boolean> condition) {
        // Each check first advances the clock 10 ms, so conditions that need frames or queued
        // messages can become true while waiting.
        waitFor(what, () -> {
            settle();
            return condition.call();
        });
    }

    private void click(int id) {
        // Clicks a view in the current player and lets 10 ms pass, so its effects show before the
        // next assertion.
        player.findViewById(id).performClick();
        settle();
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((CheckBox) player.findViewById(id)).isChecked();
    }

    private static PopupWindow popup() {
        settle();
        // The application keeps the most recent popup, which must exist and be showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("a popup", popup);
        assertTrue("the popup shows", popup.isShowing());
        return popup;
    }

    private static String popupText(int id) {
        return ((TextView) popup().getContentView().findViewById(id)).getText().toString();
    }

    private static boolean vipPopupShowing() {
        settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The VIP popup is recognised by containing a vipPop_buy view; unlike popup this returns
        // false instead of asserting.
        return popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.vipPop_buy) != null;
    }

    /** 歌词控件画出的高亮行 (先画的那一行) */
    private static String highlighted(LrcView lrc) {
        List<String> texts = new ArrayList<>();
        // A Canvas subclass with no bitmap records every drawText call; other drawing goes to
        // Canvas's own methods.
        lrc.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        // Null when nothing was drawn, or when the first text is the "no lyrics" placeholder.
        return texts.isEmpty() || "暂无歌词".equals(texts.get(0)) ? null : texts.get(0);
    }

    /** 列表里显示这段文字的那一行 */
    private static View row(ListView list, String text) {
        settle();
        // Only attached child rows are searched, so a row scrolled out of view is reported as
        // absent.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Searches the view tree depth-first for a TextView whose text contains the given text as a
     * substring.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 服务器 (替身) 现在的回答 */
    private static String get(String url) throws Exception {
        // Reads the whole reply as UTF-8, so each call sees the server's current state.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
