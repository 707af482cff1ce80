/*
 * Covers the "my music" screen's published, collected and downloaded tabs, collecting from the
 * player, and downloading songs to files under CommonConstants.MUSIC_FILE_NAME. A finished
 * download is checked in three places: the file, the rows of the xUtils "download" database, and
 * the download list kept in ShareConfig. setUp resets server data, grants storage permission,
 * clears the downloader's static instance and empties the music folder, so each test downloads
 * from scratch. The host helper runs a small HTTP responder on loopback to stage slow or cut-off
 * transfers, and downloadAs7 can rewrite a list item's URLs to point at it before the download
 * starts.
 */
package cn.com.ralrelix.findmusician;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.bean.MusicsInfo;
import cn.com.ralrelix.findmusician.bean.MyMusicListInfo;
import cn.com.ralrelix.findmusician.broadcast.BroadcastUitls;
import cn.com.ralrelix.findmusician.broadcast.DeleteFilePathReceiver;
import cn.com.ralrelix.findmusician.constants.CommonConstants;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.service.MusicService;
import cn.com.ralrelix.findmusician.ui.activity.MusicPlayerActivity;
import cn.com.ralrelix.findmusician.ui.activity.MyMusic;
import cn.com.ralrelix.findmusician.utils.UpLoadDownLoad;
import cn.com.ralrelix.findmusician.utils.qiniu.download.DownloadInfo;
import cn.com.ralrelix.findmusician.utils.qiniu.download.DownloadState;

import com.alibaba.fastjson.JSON;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.xutils.DbManager;
import org.xutils.x;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

import apiserver.ApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * 我的音乐: 发布的、收藏的、下载的音乐; 收藏/取消收藏, 下载, 删除
 */
public class MyMusicTest extends AppTestBase {

    private static final String SONG = "夏夜晚风";//用户 7 收藏的免费歌曲(音乐 2)
    /**
     * The expected download path is the folder plus the song name plus ".mp3", although the server
     * file for music 2 is m2.wav.
     */
    private static final File SONG_FILE = new File(CommonConstants.MUSIC_FILE_NAME + SONG + ".mp3");

    @Before
    public void setUp() throws Exception {
        ApiServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        // The app is given the storage write permission before any test starts a download.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        //下载工具是单例, 保存着上一个测试的界面
        Field instance = UpLoadDownLoad.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // listFiles returns null when the folder does not exist yet, so the loop then runs over an
        // empty array; only files directly in the folder are deleted.
        File[] old = new File(CommonConstants.MUSIC_FILE_NAME).listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
    }

    /** 点弹出窗口里的一项(等到窗口显示出来) */
    private static void popup(int id) {
        // Popup windows are separate window roots, not children of the activity, so every root
        // view is searched; the one-element array carries the found view out of the lambda.
        View[] item = new View[1];
        waitFor("a window showing " + id, () -> {
            for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                View view = window.findViewById(id);
                // The last visible match across all windows wins, and a match once found is kept
                // even if a later pass finds none.
                item[0] = view != null && view.isShown() ? view : item[0];
            }
            return item[0] != null;
        });
        item[0].performClick();
    }

    /**
     * Reads music_name from each adapter item, so it throws ClassCastException if a list holds
     * other item types.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            names.add(((MusicsInfo) list.getItemAtPosition(i)).getMusic_name());
        }
        return names;
    }

    /** 打开列表中这首歌的"更多"菜单 */
    private static void more(ListView list, String name) {
        // The wait also needs one child row per adapter item, because the next line uses the
        // adapter index as a child index; with 2 items, the second song's more button is child
        // 1's.
        waitFor(name + " in the list", () -> names(list).contains(name) && list.getChildCount() == list.getCount());
        list.getChildAt(names(list).indexOf(name)).findViewById(R.id.my_music_fragment_more_btn).performClick();
    }

    /**
     * Clicks the tab's radio button, then returns that tab's list view.
     */
    private static ListView page(MyMusic myMusic, int tab, int list) {
        myMusic.findViewById(tab).performClick();
        return (ListView) myMusic.findViewById(list);
    }

    /**
     * Writes a whole raw HTTP response for one request, given that request's Range value.
     */
    private interface Answer {
        void write(String range, OutputStream out) throws Exception;
    }

    /** 本机上的一个主机, 一个接一个地回答请求: answer 拿到请求的 Range(没有时为 null) */
    private static ServerSocket host(Answer answer) throws IOException {
        // Port 0 lets the system pick a free port, which callers read from getLocalPort; the
        // backlog is 5 and only the loopback address accepts connections.
        ServerSocket host = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        Thread server = new Thread(() -> {
            while (true) {
                // Connections are answered one after another on this single thread, so a blocked
                // answer holds up the next request.
                try (Socket socket = host.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    String range = null;
                    for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                        // The header name is matched without regard to case and the value keeps
                        // its own case, so "Range: bytes=100-" yields "bytes=100-"; the last Range
                        // line wins.
                        range = line.toLowerCase().startsWith("range:") ? line.substring(6).trim() : range;
                    }
                    answer.write(range, socket.getOutputStream());
                } catch (Exception e) {
                    // Errors in a single exchange are ignored; only after the socket is closed
                    // does accept fail every time, and then the thread ends.
                    if (host.isClosed()) {
                        return;
                    }
                }
            }
        });
        // A daemon thread does not keep the JVM alive if a test never closes its host.
        server.setDaemon(true);
        server.start();
        return host;
    }

    /**
     * Opens the xUtils database named "download", version 1, and returns all DownloadInfo rows;
     * the tests read row 0 as the song's record.
     */
    private static List<DownloadInfo> downloads() throws Exception {
        return x.getDb(new DbManager.DaoConfig().setDbName("download").setDbVersion(1))
                .selector(DownloadInfo.class).findAll();
    }

    /** 用户 7 在收藏列表里下载这首歌; change 先改一改列表里这首歌的条目 */
    private static MyMusic downloadAs7(Consumer<MusicsInfo> change) {
        loginAs("7");
        MyMusic myMusic = start(MyMusic.class, null);
        ListView collect = page(myMusic, R.id.my_music_rb_collect, R.id.my_music_lv_collect);
        waitFor("the collected list", () -> names(collect).contains(SONG));
        change.accept((MusicsInfo) collect.getItemAtPosition(names(collect).indexOf(SONG)));
        more(collect, SONG);
        popup(R.id.my_music_popmenuDownload);
        return myMusic;
    }

    /** 用户 7 在收藏列表里下载这首歌, 等到下载记录写好 */
    private static MyMusic download() {
        // Waits until the download list in ShareConfig contains the file path, which the tests use
        // as the sign that the download was recorded.
        MyMusic myMusic = downloadAs7(item -> { });
        waitFor("the download record", () -> new ShareConfig(myMusic).getMusicDownload().contains(SONG_FILE.getPath()));
        return myMusic;
    }

    /**
     * User 1 has 3 published songs, nothing downloaded and 2 collected songs; the empty-list text
     * shows only while the current tab's list is empty.
     */
    @Test
    public void theThreeListsShowAndPlay() {
        loginAs("1");
        MyMusic myMusic = start(MyMusic.class, null);
        ListView publish = (ListView) myMusic.findViewById(R.id.my_music_lv_publish);
        waitFor("the published list", () -> publish.getCount() == 3);
        assertEquals(Arrays.asList("伴你前行", "城南旧事", "旧相册"), names(publish));
        ListView download = page(myMusic, R.id.my_music_rb_download, R.id.my_music_lv_download);
        assertEquals(0, download.getCount());
        assertTrue(screenText(myMusic).contains("暂无音乐"));
        ListView collect = page(myMusic, R.id.my_music_rb_collect, R.id.my_music_lv_collect);
        waitFor("the collected list", () -> collect.getCount() == 2);
        assertEquals(Arrays.asList("梦一场", "还给我的爱"), names(collect));
        assertFalse(screenText(myMusic).contains("暂无音乐"));

        more(collect, "还给我的爱");
        popup(R.id.my_music_popmenu_share);
        // The share item opens a second panel, and picking a friend target there must end in a
        // success toast.
        popup(R.id.momentDetailMore_wechatFriend);
        waitFor("the share", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("分享成功"));

        myMusic.findViewById(R.id.my_music_rb_publish).performClick();
        // Going back to the published tab and clicking position 1 must start the player on that
        // song, with all 3 published songs as the play list.
        shadowOf(publish).performItemClick(1);
        next(myMusic, MusicPlayerActivity.class);
        assertEquals("城南旧事", GlobalDataModel.newInstance().getMusicsInfo().getMusic_name());
        assertEquals(3, GlobalDataModel.newInstance().getMusicsInfoList().size());
    }

    /**
     * Uncollecting removes the song from the open list at once; collecting a published song in the
     * player then shows in a new screen's collected list, loaded again from the server.
     */
    @Test
    public void collectAndUncollectFromTheListAndThePlayer() {
        loginAs("1");
        MyMusic myMusic = start(MyMusic.class, null);
        ListView collect = page(myMusic, R.id.my_music_rb_collect, R.id.my_music_lv_collect);
        more(collect, "梦一场");
        popup(R.id.my_music_popmenu_cancelCollect);
        waitFor("uncollected", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("还给我的爱"), names(collect));

        ListView publish = page(myMusic, R.id.my_music_rb_publish, R.id.my_music_lv_publish);
        waitFor("the published list", () -> publish.getCount() == 3);
        shadowOf(publish).performItemClick(0);
        MusicPlayerActivity player = next(myMusic, MusicPlayerActivity.class);
        CheckBox collectBox = (CheckBox) player.findViewById(R.id.cb_music_collect);
        collectBox.performClick();
        // The player's collect box updates the shared current song in GlobalDataModel, so the wait
        // reads its favorite flag.
        waitFor("collected in the player", () -> GlobalDataModel.newInstance().getMusicsInfo().isMusic_favorite());

        MyMusic again = start(MyMusic.class, null);
        ListView collected = page(again, R.id.my_music_rb_collect, R.id.my_music_lv_collect);
        waitFor("the collected list from the server", () -> collected.getCount() == 2);
        assertEquals(Arrays.asList("伴你前行", "还给我的爱"), names(collected));
    }

    @Test
    public void aDownloadedMusicPlaysFromItsFile() throws Exception {
        download();
        waitFor("the downloaded file", () -> SONG_FILE.exists());
        // The downloaded file must match, byte for byte, what the server serves for music 2.
        byte[] served = new URL(System.getProperty("findmusician.server") + "/files/m2.wav").openStream().readAllBytes();
        assertArrayEquals(served, Files.readAllBytes(SONG_FILE.toPath()));
        // One download of a song leaves two rows, and row 0 (the song) must be finished at 100
        // percent; a lyric file with the same base name is also written.
        waitFor("the finished record", () -> downloads().size() == 2
                && downloads().get(0).getState() == DownloadState.FINISHED);
        assertEquals(100, downloads().get(0).getProgress());
        assertTrue(new File(CommonConstants.MUSIC_FILE_NAME + SONG + ".lrc").exists());

        // The service is created by hand because the player's playback goes through MusicService.
        Robolectric.buildService(MusicService.class).create();
        // ShadowMediaPlayer needs media info for each data source; this registers the local file
        // with a 600000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG_FILE.getPath()), new ShadowMediaPlayer.MediaInfo(600000, 0));
        MyMusic again = start(MyMusic.class, null);
        ListView download = page(again, R.id.my_music_rb_download, R.id.my_music_lv_download);
        assertEquals(Arrays.asList(SONG), names(download));
        shadowOf(download).performItemClick(0);
        next(again, MusicPlayerActivity.class);
        waitFor("playing", MusicService::isMusicPlay);
        // The player must open the local file rather than the network URL.
        assertEquals(DataSource.toDataSource(SONG_FILE.getPath()), shadowOf(MusicService.mp).getDataSource());
    }

    /**
     * The menu's comment item opens the player on the chosen collected song.
     */
    @Test
    public void theCommentsItemOpensThePlayerOnTheChosenMusic() {
        loginAs("1");
        MyMusic myMusic = start(MyMusic.class, null);
        more(page(myMusic, R.id.my_music_rb_collect, R.id.my_music_lv_collect), "还给我的爱");
        popup(R.id.my_music_popmenu_pinglun);
        MusicPlayerActivity player = next(myMusic, MusicPlayerActivity.class);
        assertEquals("还给我的爱", ((TextView) player.findViewById(R.id.music_name)).getText().toString());
    }

    /**
     * A local id of 999 makes the uncollect request fail; the error toast must appear and no
     * collected toast may follow.
     */
    @Test
    public void aFailedUncollectThenUncollectingTheLastMusic() {
        loginAs("1");
        MyMusic myMusic = start(MyMusic.class, null);
        ListView collect = page(myMusic, R.id.my_music_rb_collect, R.id.my_music_lv_collect);
        waitFor("the collected list", () -> collect.getCount() == 2);
        //梦一场已从服务器上删掉了
        ((MusicsInfo) collect.getItemAtPosition(0)).setMusic_id(999);
        more(collect, "梦一场");
        popup(R.id.my_music_popmenu_cancelCollect);
        waitFor("the failure", () -> "操作失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse("not shown as collected", ShadowToast.showedToast("收藏成功"));

        more(collect, "还给我的爱");
        popup(R.id.my_music_popmenu_cancelCollect);
        waitFor("uncollected", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the second uncollect succeeds, the count must be 0, so the item whose request
        // failed does not stay in the list either.
        assertEquals(0, collect.getCount());
    }

    @Test
    public void twoDownloadsStartedTogetherAreBothKept() throws Exception {
        // The latch keeps the slow host from answering until the test releases it.
        CountDownLatch answer = new CountDownLatch(1);
        //回答前一直等着
        ServerSocket slow = host((range, out) -> {
            answer.await();
            // The reply is a one-line lyric with an exact Content-Length and Connection: close, so
            // the client reads exactly these bytes.
            byte[] lrc = "[00:00.10]夏夜晚风\n".getBytes(StandardCharsets.UTF_8);
            out.write(("HTTP/1.1 200 OK\r\nConnection: close\r\nContent-Length: " + lrc.length + "\r\n\r\n").getBytes());
            out.write(lrc);
        });
        try {
            //这首歌的歌词在一个回答很慢的主机上
            MyMusic myMusic = downloadAs7(item -> item.setMusic_lrc_url("http://127.0.0.1:" + slow.getLocalPort() + "/m2.lrc"));
            ListView collect = (ListView) myMusic.findViewById(R.id.my_music_lv_collect);
            more(collect, "伴你前行");
            popup(R.id.my_music_popmenuDownload);
            // String.valueOf guards against a null record, which is possible before any download
            // has been written.
            waitFor("the second record", () -> String.valueOf(new ShareConfig(myMusic).getMusicDownload()).contains("伴你前行"));

            answer.countDown();
            // Once released, the first download finishes, and its record is written after the
            // second's, so the check that follows proves the later write kept the other entry.
            waitFor("the first record", () -> new ShareConfig(myMusic).getMusicDownload().contains(SONG_FILE.getPath()));
            assertTrue("the second record is kept", new ShareConfig(myMusic).getMusicDownload().contains("伴你前行"));
        } finally {
            // Releasing the latch here frees the host thread even if the test failed before the
            // countDown above, so closing the socket can end it.
            answer.countDown();
            slow.close();
        }
    }

    @Test
    public void deleteADownloadedMusic() {
        download();
        waitFor("the downloaded file", () -> SONG_FILE.exists());
        MyMusic myMusic = start(MyMusic.class, null);
        ListView download = page(myMusic, R.id.my_music_rb_download, R.id.my_music_lv_download);
        more(download, SONG);
        // The download tab's menu uses the same item id as uncollect, and here it deletes the
        // file, the list row and the ShareConfig entry.
        popup(R.id.my_music_popmenu_cancelCollect);
        assertFalse(SONG_FILE.exists());
        assertEquals(0, download.getCount());
        assertFalse(new ShareConfig(myMusic).getMusicDownload().contains(SONG));

        //系统发来的卸载广播带着被卸载的包名(Robolectric 不把带数据的广播投给清单里的这个接收者, 这里像系统那样直接交给它)
        DeleteFilePathReceiver receiver = new DeleteFilePathReceiver();
        // A removal broadcast for some other package must leave the app's folder in place.
        receiver.onReceive(myMusic, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.other")));
        assertTrue("another app's removal keeps this app's folder", new File(CommonConstants.FILE_NAME).exists());
        //卸载时删除应用的文件夹
        receiver.onReceive(myMusic, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + myMusic.getPackageName())));
        assertFalse(new File(CommonConstants.FILE_NAME).exists());
    }

    @Test
    public void aSecondDownloadOfTheSameMusicIsRefused() throws Exception {
        MyMusic myMusic = download();
        // Waits for the finished state too, so the second request meets a completed download
        // rather than one still running.
        waitFor("the finished download", () -> SONG_FILE.exists() && downloads().get(0).getState() == DownloadState.FINISHED);
        more((ListView) myMusic.findViewById(R.id.my_music_lv_collect), SONG);
        popup(R.id.my_music_popmenuDownload);
        assertEquals("您已下载此歌曲", ShadowToast.getTextOfLatestToast());
        // Idling the main looper runs any queued work before the records are counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Still 2 database rows and a single download entry in the ShareConfig JSON, so the
        // refused request added nothing.
        assertEquals(2, downloads().size());
        assertEquals(1, JSON.parseObject(new ShareConfig(myMusic).getMusicDownload(), MyMusicListInfo.class).getDownload().size());
    }

    @Test
    public void aDownloadThatFailsMidwayResumesWhenTheNetworkIsBack() throws Exception {
        // The real bytes of music 2 are fetched first so the host can serve them and the file can
        // be compared.
        byte[] song = new URL(System.getProperty("findmusician.server") + "/files/m2.wav").openStream().readAllBytes();
        List<String> ranges = new CopyOnWriteArrayList<>();
        ServerSocket cut = host((range, out) -> {
            ranges.add(range);
            // Stripping non-digits from an open range yields its start, so "bytes=500-" gives 500;
            // a request without a Range starts at 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // With a Range, the reply is 206 and names the rest of the file: for a 1000-byte song
            // from 500, "bytes 500-999/1000".
            String head = range == null ? "HTTP/1.1 200 OK" : "HTTP/1.1 206 Partial Content\r\nContent-Range: bytes "
                    + from + "-" + (song.length - 1) + "/" + song.length;
            // Content-Length always states the full remaining size, so a shortened body looks to
            // the client like a broken transfer.
            out.write((head + "\r\nConnection: close\r\nContent-Length: " + (song.length - from) + "\r\n\r\n").getBytes());
            //第一次传到一半连接就断了
            out.write(song, from, range == null ? song.length / 2 : song.length - from);
        });
        try {
            //这首歌的文件在一个传到一半就断开的主机上
            MyMusic myMusic = downloadAs7(item -> item.setMusic_url("http://127.0.0.1:" + cut.getLocalPort() + "/m2.wav"));
            waitFor("the failed download", () -> ShadowToast.showedToast("请检查网络状态或此歌曲链接是否正确"));
            // The broken transfer must leave no file at the final path and an ERROR row.
            assertFalse(SONG_FILE.exists());
            assertEquals(DownloadState.ERROR, downloads().get(0).getState());

            //网络恢复的通知(NetworkChangedBroadcast 发出的): 从断开的地方继续下载
            new BroadcastUitls().sendBroadcast(myMusic, NetworkInfo.State.CONNECTED.toString());
            waitFor("the resumed download", () -> SONG_FILE.exists());
            assertArrayEquals(song, Files.readAllBytes(SONG_FILE.toPath()));
            // Exactly two requests: the first without a Range, and the second starting at half the
            // length, so the resume continued from the cut and did not restart.
            assertEquals(Arrays.asList(null, "bytes=" + song.length / 2 + "-"), ranges);
            assertEquals(DownloadState.FINISHED, downloads().get(0).getState());
        } finally {
            cut.close();
        }
    }
}
