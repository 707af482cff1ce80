/*
 * Drives the now-playing screen: it reads the current track and playlist from the shared
 * GlobalDataModel singleton, shows title, artist and a spinning cover, and loads lyrics on a
 * worker thread before choosing a timed LrcView or a plain-text scroll view. Playback commands go
 * out through MusicServiceControl, while state, duration and position come back as extras on
 * broadcasts for MUSIC_PLAYER_CONTROL_ACTION. As a GlobalDataModel observer it refreshes the
 * favorite box and reloads lyrics on each update. Like, collect, complaint and share requests go
 * through DataCoordinator, and paid tracks are gated by a VIP or purchase check. The observer,
 * receiver and lyric timer set up here are released in onDestroy.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.adapter.MusicCommentAdapter;
import cn.com.ralrelix.findmusician.adapter.MusicPlayListAdapter;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.bean.CollectPostEntity;
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.bean.ComplaintBean;
import cn.com.ralrelix.findmusician.bean.LikeMusicEntity;
import cn.com.ralrelix.findmusician.bean.MusicsInfo;
import cn.com.ralrelix.findmusician.bean.Test;
import cn.com.ralrelix.findmusician.chat.ui.ChatActivity;
import cn.com.ralrelix.findmusician.constants.CommonConstants;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.db.VipConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.global.observer.MyObserver;
import cn.com.ralrelix.findmusician.global.observer.MySubject;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.service.MusicService;
import cn.com.ralrelix.findmusician.service.MusicServiceControl;
import cn.com.ralrelix.findmusician.service.PlayType;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.GetPermission;
import cn.com.ralrelix.findmusician.utils.LrcUtils;
import cn.com.ralrelix.findmusician.utils.MusicPlayerUtils;
import cn.com.ralrelix.findmusician.utils.NetworkUtils;
import cn.com.ralrelix.findmusician.utils.SDCardUtil;
import cn.com.ralrelix.findmusician.utils.SPUtils;
import cn.com.ralrelix.findmusician.utils.ShareUtils;
import cn.com.ralrelix.findmusician.utils.TimestampFormatUtil;
import cn.com.ralrelix.findmusician.utils.ToastUtils;
import cn.com.ralrelix.findmusician.widget.CreaterMusicPopupWindow;
import cn.com.ralrelix.findmusician.widget.MusicCommentPopupWindow;
import cn.com.ralrelix.findmusician.widget.MusicIntroducePopupWindow;
import cn.com.ralrelix.findmusician.widget.MusicListPopupWindow;
import cn.com.ralrelix.findmusician.widget.MusicPlayerComplaint;
import cn.com.ralrelix.findmusician.widget.MusicPlayerMorePopupWindow;
import cn.com.ralrelix.findmusician.widget.VipPopwindow;
import cn.com.ralrelix.findmusician.widget.lrcUtils.ILrcBuilder;
import cn.com.ralrelix.findmusician.widget.lrcUtils.ILrcViewListener;
import cn.com.ralrelix.findmusician.widget.lrcUtils.impl.DefaultLrcBuilder;
import cn.com.ralrelix.findmusician.widget.lrcUtils.impl.LrcRow;
import cn.com.ralrelix.findmusician.widget.lrcUtils.impl.LrcView;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 音乐播放界面
 */
public class MusicPlayerActivity extends BaseFragmentActivity implements OnClickListener, MyObserver {

    /**
     * doSeek sets mDisplayMode to the seek value once a drag on the lyric view moves at least 10
     * pixels.
     */
    public static final int DISPLAY_MODE_NORMAL = 0;// 正常播放模式
    public static final int DISPLAY_MODE_SEEK = 1;// 拖动歌词模式
    /**
     * The receiver is registered for this action only, and every extra key below is read from
     * intents that carry it.
     */
    public static String MUSIC_PLAYER_CONTROL_ACTION = "music.player.control";
    /**
     * Extra key for a serialized MusicsInfo holding the track the service switched to.
     */
    public static String MUSIC_ENTITY_ACTIVITY = "music.entity.activity";
    // 音乐播放器当前是否正在播放
    public static String MUSIC_SERVICE_PLAYER_STATE = "music.service.player.state";
    // 定义停止状态
    public static String MUSIC_SERVICE_STOP_STATE = "music.service.stop.state";
    /**
     * The three duration extras are read as ints that default to 0. The seek bar uses them
     * directly as max, secondary and primary progress, so all three must share one time unit.
     */
    public static String MUSIC_SERVICE_MUSIC_DURATION = "music.service.music.duration";
    public static String MUSIC_SERVICE_MUSIC_DURATION_CURRENT = "music.service.music.duration.current";
    public static String MUSIC_SERVICE_MUSIC_DURATION_CACHE = "music.service.music.duration.cache";
    /**
     * Key passed to MusicPlayerUtils.createFile for downloads the user starts, as opposed to the
     * per-id keys used for automatic caching.
     */
    public static String MUSIC_DOWNLOAD_MUSIC = "music_downLoadJson";

    /**
     * Created and registered in initEvents, and unregistered in onDestroy only when it is
     * non-null.
     */
    private MusicPlayerBroadCast musicPlayerBroadCast;

    private ImageView backIcon;// 返回键
    private ImageView shareIcon;// 分享键
    private LinearLayout music_root;
    private TextView musicianName;// 作者
    private TextView musicName;// 音乐名称
    private ImageView musicPic;

    private RelativeLayout music_pic_rl;

    private ImageView downLoadMusic;//下载
    private ListView musicList;//音乐列表
    private LrcView lrc;//歌词
    private TextView txtLrc;
    private ScrollView txtScrolview;
    private TextView currentTime;
    private TextView totalTime;
    private SeekBar seekBar;
    private CheckBox playIcon;
    private CheckBox musicCollect;
    private ImageView preMusic;
    private ImageView nextMusic;
    private ImageView iv_comment;
    /**
     * Created together with mTimer on the first duration broadcast. It reads the service player's
     * position and scrolls the lyrics.
     */
    private TimerTask mTask;//lrc时间回掉
    /**
     * Left null until the first duration broadcast. The null check there keeps one timer per
     * activity, and onDestroy cancels it.
     */
    private Timer mTimer;//lrc时间回掉

    private ImageView music_more;
    private ImageView playType;//播放模式
    private CheckBox cb_like;
    private RelativeLayout musicListBg;

    /**
     * Y position recorded on ACTION_DOWN on the lyric view. doSeek and the ACTION_UP tap test
     * measure movement from this point.
     */
    private float mLastMotionY;// 以前的运动位置y
    private int mDisplayMode = DISPLAY_MODE_NORMAL;
    /**
     * Used as the pixel height of one lyric row when turning drag distance into rows. A 130 px
     * drag moves 130 / 50 = 2 rows.
     */
    private int mLrcFontSize = 50;// 歌词字体大小
    /**
     * Row index moved by doSeek and clamped there to the range 0 to the row count minus one.
     */
    private int mHignlightRow = 0;// 高亮显示的行
    /**
     * Period in milliseconds for LrcTask, so with 1000 the lyric position refreshes once a second.
     */
    private int mPalyTimerDuration = 1000;// 没秒刷新歌词
    private ImageView showList;

    private RelativeLayout rl_music_lyric_and_pic;
    private Animation animation;
    /**
     * Rows parsed by DefaultLrcBuilder when lyrics load. doSeek reads its size for clamping, so it
     * must be set before a drag reaches doSeek.
     */
    private List<LrcRow> mLrcRows;

    private MusicPlayerUtils musicPlayerUtils;
    private View musicPlayerView;
    private MusicPlayListAdapter musicPlayListAdapter;
    private MusicCommentAdapter commentAdapter;
    private MusicListPopupWindow showMusicListPopupWindow;
    private MusicCommentPopupWindow musicCommentPopupWindow;
    private MusicPlayerMorePopupWindow MusicPlayerMorePopupWindow;
    /**
     * A detached copy of the screen layout, inflated in getContentViewLayoutID and handed to
     * ShareUtils as its anchor view.
     */
    private View mview;
    private ShareConfig shareConfig;
    private MusicsInfo musicsInfo;
    private ImageOptions imageOptions;
    /**
     * Filled by initPlatforms with every share media type except GENERIC.
     */
    public ArrayList<SnsPlatform> platforms = new ArrayList<SnsPlatform>();
    /**
     * Set from the launching extras under MyMusic.MY_MUSIC_COMMENTS.
     */
    private String comments_states = "";
    private MusicPlayerComplaint musicPlayerComplaint;
    /**
     * showPayMusicDialog declares a local boolean with this same name, and that local shadows this
     * field inside the method.
     */
    private int isVip = 0;
    private int showVipPopTimes = 0;//判断弹出对话框的次数
    private VipConfig vipConfig;
    private VipPopwindow vipPopwindow;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getString returns null when the key is absent, so comments_states can be null
        // here.
        comments_states = extras.getString(MyMusic.MY_MUSIC_COMMENTS);

    }

    @Override
    protected int getContentViewLayoutID() {
        // Inflates a separate, unattached copy of the layout for sharing. The returned id is the
        // same layout resource, used as the content view.
        mview = View.inflate(this, R.layout.activity_music_player_new, null);
        return R.layout.activity_music_player_new;
    }

    @Override
    protected void initViews() {
        // Attaching first lets update() be called whenever the model notifies. onDestroy detaches
        // the activity again.
        GlobalDataModel.newInstance().attach(this);
        initPlatforms();
        // A second unattached copy of the layout, given only to the comment adapter.
        musicPlayerView = View.inflate(this, R.layout.activity_music_player_new, null);
        musicPlayListAdapter = new MusicPlayListAdapter(this);
        // The comment adapter gets its own new MediaPlayer, separate from MusicService.mp, which
        // drives the main track.
        commentAdapter = new MusicCommentAdapter(this, new MediaPlayer(), musicPlayerView);

        // These lookups go through the activity's content view, not through the copies inflated
        // above, so listeners and text updates reach the visible screen.
        music_root = (LinearLayout) findViewById(R.id.music_root);
        showList = (ImageView) findViewById(R.id.music_player_show_musiclist);
        iv_comment = (ImageView) findViewById(R.id.iv_comment);

        music_more = (ImageView) findViewById(R.id.music_more);

        lrc = (LrcView) findViewById(R.id.music_player_musicList_lrc);
        txtLrc = (TextView) findViewById(R.id.music_player_musicList_txt);
        txtScrolview = (ScrollView) findViewById(R.id.music_player_musicList_txt_scrollview);

        musicianName = (TextView) findViewById(R.id.musician_name);
        musicName = (TextView) findViewById(R.id.music_name);

        rl_music_lyric_and_pic = (RelativeLayout) findViewById(R.id.rl_music_lyric_and_pic);
        music_pic_rl = (RelativeLayout) findViewById(R.id.music_pic_rl);
        musicListBg = (RelativeLayout) findViewById(R.id.music_player_musicList_clear_bg);
        musicCollect = (CheckBox) findViewById(R.id.cb_music_collect);
        cb_like = (CheckBox) findViewById(R.id.cb_like);
        currentTime = (TextView) findViewById(R.id.tv_current_time);
        totalTime = (TextView) findViewById(R.id.tv_total_time);
        playType = (ImageView) findViewById(R.id.music_play_type);
        downLoadMusic = (ImageView) findViewById(R.id.iv_download);
        musicList = (ListView) findViewById(R.id.music_player_musicList);
        playIcon = (CheckBox) findViewById(R.id.cb_play);

        musicPic = (ImageView) findViewById(R.id.iv_music_pic);
        preMusic = (ImageView) findViewById(R.id.iv_pre);
        nextMusic = (ImageView) findViewById(R.id.iv_next);
        backIcon = (ImageView) findViewById(R.id.iv_back);
        shareIcon = (ImageView) findViewById(R.id.iv_share);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void setOnListener() {
        // Every view below routes to onClick, which dispatches on view id. The seek bar has its
        // own listener.
        seekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        iv_comment.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        music_more.setOnClickListener(this);
        rl_music_lyric_and_pic.setOnClickListener(this);
        music_pic_rl.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        preMusic.setOnClickListener(this);
        nextMusic.setOnClickListener(this);
        musicCollect.setOnClickListener(this);
        showList.setOnClickListener(this);
        playType.setOnClickListener(this);
        downLoadMusic.setOnClickListener(this);
        cb_like.setOnClickListener(this);
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        // VipConfig supplies the VIP flag that showPayMusicDialog reads.
        vipConfig = new VipConfig(this);
        // A linear interpolator keeps the cover rotating at a constant speed. Whether it starts
        // here depends on the service state, and the receiver later starts or clears it on each
        // play-state broadcast.
        animation = AnimationUtils.loadAnimation(this, R.anim.music_pic_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        if (MusicService.isMusicPlay()) {
            musicPic.startAnimation(animation);
        } else {
            musicPic.clearAnimation();
        }
        // With no playlist at all, the timed lyric view is hidden and the text view is shown
        // instead.
        List<MusicsInfo> musicsInfoList=GlobalDataModel.newInstance().getMusicsInfoList();
        if (musicsInfoList==null){
            lrc.setVisibility(View.GONE);
            txtScrolview.setVisibility(View.VISIBLE);
        }
        // Cover images are loaded through the xUtils image loader with circular cropping.
        // setCurrentMusicInfo reuses these options.
        imageOptions = new ImageOptions.Builder().setCircular(true).build();
        shareConfig = new ShareConfig(this);

        // 处理播放模式
        switch (GlobalDataModel.newInstance().getPlayType()) {
            // Shows the icon for the stored play mode. onClick cycles through the same three modes
            // in the order sort, random, single repeat.
            case PlayType.SORT_ORDER:// 播放列表
                playType.setImageResource(R.mipmap.musiclist_recyle);
                break;
            case PlayType.RANDOM_ORDER:// 随机模式
                playType.setImageResource(R.mipmap.icon_play_random);
                break;
            case PlayType.RECYLE_ORDER:// 单曲模式
                playType.setImageResource(R.mipmap.icon_play_recycle_single);
                break;
            default:
                break;
        }
        // The current track is taken from the list at getMusicPosition. The index is not
        // range-checked here, unlike in update().
        if (CheckUtil.isNotNullList(GlobalDataModel.newInstance().getMusicsInfoList())) {
            musicsInfo = GlobalDataModel.newInstance().getMusicsInfoList().get(GlobalDataModel.newInstance().getMusicPosition());
            setCurrentMusicInfo(musicsInfo, imageOptions);
            // Captured before the thread starts so the worker and the UI runnable see the same
            // URL.
            final String music_lrc_url = musicsInfo.getMusic_lrc_url();
                // Lyrics are fetched on a worker thread because LrcUtils.select may read from the
                // network or storage. Views are changed only inside the runOnUiThread block below.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The cache-size check and possible file deletion also run off the main
                        // thread.
                        clearCache();
                        // Cached lyrics are stored in SPUtils under the music id followed by
                        // "lrc", so id 42 uses key "42lrc". The default is "" when nothing is
                        // stored.
                        final String spLrc = SPUtils.get(MusicPlayerActivity.this, "" + musicsInfo.getMusic_id() + "lrc", "").toString();
                        String strlrc;
                        // When the cached value lacks "lrc", the lyrics come from the URL: mode 0
                        // with a network connection, mode 1 without one. A cached value containing
                        // "lrc" is itself passed to select with mode 1.
                        if (!spLrc.contains("lrc")) {
                            if (NetworkUtils.isAvailable(MusicPlayerActivity.this)) {
                                //从网络获取歌词
                                strlrc = LrcUtils.select(music_lrc_url, 0);
                            } else {
                                //没有网络去本地获取歌词
                                strlrc = LrcUtils.select(music_lrc_url, 1);
                            }
                        } else {
                            if (spLrc.contains("lrc")) {
                                //有缓存去缓存中获取歌词
                                strlrc = LrcUtils.select(spLrc, 1);
                            } else {
                                //从本地获取歌词
                                strlrc = LrcUtils.select(music_lrc_url, 1);
                            }
                        }
                        Log.i("FirstLrc::", music_lrc_url + "\t" + spLrc);
                        // A final copy so the UI runnable can read the chosen content.
                        final String lrcContent = strlrc;
                        MusicPlayerActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ILrcBuilder builder = new DefaultLrcBuilder();
                                // A non-empty cached value decides on its own: without "lrc" it is
                                // shown as plain text, and with "lrc" the fetched content is
                                // parsed into timed rows. With nothing cached, the content and the
                                // URL decide.
                                if (!spLrc.equals("")) {
                                    if (!spLrc.contains("lrc")) {
                                        txtLrc.setText("\n" + spLrc);
                                        lrc.setVisibility(View.GONE);
                                        txtScrolview.setVisibility(View.VISIBLE);
                                        Log.i("mLrcLength---1:", "mLrcLengthLrc=进来了！！！");
                                    } else {
                                        mLrcRows = builder.getLrcRows(lrcContent);
                                        lrc.setLrc(mLrcRows);
                                        lrc.setVisibility(View.VISIBLE);
                                        txtScrolview.setVisibility(View.GONE);
                                    }
                                    Log.i("mLrcLength---1:", "mLrcLength000=进来了！！！");
                                } else {
                                    // This branch needs non-empty content whose last three
                                    // characters are not "txt". Content ending in "…txt" falls
                                    // through to the URL-based checks below.
                                    if (CheckUtil.isNotNullString(lrcContent)
                                            && !lrcContent.substring(lrcContent.length() - 3, lrcContent.length()).equals("txt")) {
                                        Log.i("mLrcLength00:", "mLrcLength11="+music_lrc_url);
                                        mLrcRows = builder.getLrcRows(lrcContent);
                                        // A URL containing "txt" means plain-text lyrics. The
                                        // content is shown in the scroll view and saved under the
                                        // id+"lrc" key, so the next load takes the cached
                                        // plain-text branch without fetching.
                                        if (!music_lrc_url.equals("") && music_lrc_url.contains("txt")) {
                                            lrc.setVisibility(View.GONE);
                                            txtScrolview.setVisibility(View.VISIBLE);
                                            txtLrc.setText("\n" + lrcContent);
                                            SPUtils.put(MusicPlayerActivity.this, GlobalDataModel.newInstance().getMusicsInfo().getMusic_id() + "lrc", lrcContent);
                                            Log.i("lrcText::!@#", "str::" + lrcContent);
                                        } else {
                                            // A URL containing neither "txt" nor "lrc" is shown as
                                            // text by itself instead of the fetched content.
                                            if (!music_lrc_url.contains("txt")&&!music_lrc_url.contains("lrc")) {
                                                lrc.setVisibility(View.GONE);
                                                txtScrolview.setVisibility(View.VISIBLE);
                                                txtLrc.setText(music_lrc_url);
                                                Log.i("mLrcLength:", "mLrcLength124="+lrcContent);
                                            }else {
                                                // A URL containing "lrc" shows the parsed rows in
                                                // the timed view.
                                                Log.i("mLrcLength:", "mLrcLength114="+lrcContent);
                                                lrc.setVisibility(View.VISIBLE);
                                                txtScrolview.setVisibility(View.GONE);
                                                lrc.setLrc(mLrcRows);
                                            }
                                        }
                                    } else {
                                        // Reached when the content is empty or ends in "txt". The
                                        // decision then rests on the URL: a non-empty URL not
                                        // ending in "txt" gets parsed rows or plain text depending
                                        // on what it contains.
                                        if (musicsInfo != null && musicsInfo.getMusic_lrc_url().length() != 0 &&
                                                !musicsInfo.getMusic_lrc_url().substring(musicsInfo.getMusic_lrc_url().length() - 3, musicsInfo.getMusic_lrc_url().length()).equals("txt")) {
                                            mLrcRows = builder.getLrcRows(lrcContent);
                                            if (!music_lrc_url.equals("") && music_lrc_url.contains("txt")) {
                                                lrc.setVisibility(View.GONE);
                                                txtScrolview.setVisibility(View.VISIBLE);
                                                txtLrc.setText("\n" + lrcContent);
                                            } else {
                                                if (!music_lrc_url.equals("")) {
                                                    if (music_lrc_url.contains("lrc")) {
                                                        lrc.setVisibility(View.VISIBLE);
                                                        txtScrolview.setVisibility(View.GONE);
                                                        lrc.setLrc(mLrcRows);
                                                        Log.i("musicUrl==", "歌词：：" + music_lrc_url);
                                                    }
                                                }
                                            }
                                        } else {
                                            // An empty lyric URL shows a "no lyrics" placeholder
                                            // in the text view.
                                            if (musicsInfo != null && musicsInfo.getMusic_lrc_url().length() == 0) {
                                                lrc.setVisibility(View.GONE);
                                                txtScrolview.setVisibility(View.VISIBLE);
                                                txtLrc.setText("暂无歌词");
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }).start();

            // The collect and like boxes start from the flags on the track taken by position.
            if (musicsInfo.isMusic_favorite()) {
                musicCollect.setChecked(true);
            } else {
                musicCollect.setChecked(false);
            }

            if (musicsInfo.is_like()) {
                cb_like.setChecked(true);
            } else {
                cb_like.setChecked(false);
            }
            // The playlist popup shares this adapter, so filling it here makes the list ready
            // before the popup opens.
            musicPlayListAdapter.update(GlobalDataModel.newInstance().getMusicsInfoList(), true);
        } else {
            ToastUtils.show(this, "播放列表为空");
        }
        // One receiver handles every playback update the service broadcasts with this action.
        musicPlayerBroadCast = new MusicPlayerBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MUSIC_PLAYER_CONTROL_ACTION);
        this.registerReceiver(musicPlayerBroadCast, filter);
        // This local shadows the field. When the model holds a current track, it replaces the
        // track picked by position for both the field and the header.
        MusicsInfo musicsInfo = GlobalDataModel.newInstance().getMusicsInfo();
        if (CheckUtil.isNotNull(musicsInfo)) {
            this.musicsInfo = musicsInfo;
            setCurrentMusicInfo(musicsInfo, imageOptions);
        }

        // On down the start Y is stored, and on move doSeek runs. On up, movement under 5 px
        // either way counts as a tap and shows the cover panel again. Returning false leaves the
        // events to LrcView's own handling.
        lrc.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastMotionY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        Log.i("mLrcLength:", "mLrcLength=" + mLrcRows.size());
                        doSeek(event);
                        break;
                    case MotionEvent.ACTION_UP:
                        // Example: down at y 300, up at y 303 gives a difference of 3, which is
                        // inside the range, so the cover panel reappears.
                        if ((event.getY() - mLastMotionY) < 5 && (event.getY() - mLastMotionY) > -5) {
                            music_pic_rl.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                return false;
            }
        });

        // Tapping the text lyrics, or the scroll view around them, brings back the cover panel
        // that the music_pic_rl click hides.
        txtLrc.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                music_pic_rl.setVisibility(View.VISIBLE);
            }
        });

        txtScrolview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("logscroll:", "进来了！！");
                music_pic_rl.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The image bind loads the cover through xUtils, and title and artist are set right away.
     */
    private void setCurrentMusicInfo(MusicsInfo musicInfo, ImageOptions imageOptions) {
        x.image().bind(musicPic, musicInfo.getMusic_img(), imageOptions);
        musicName.setText(musicInfo.getMusic_name());
        musicianName.setText(musicInfo.getMusician_name());
    }

    @Override
    protected void onResume() {
        // The play box is synced to the service on every resume, because playback may have changed
        // while the screen was hidden.
        super.onResume();
        if (MusicService.isMusicPlay()) {
            playIcon.setChecked(true);
        } else {
            playIcon.setChecked(false);
        }
        // Half a second after resume, the current track goes through the pay check, which may open
        // the VIP popup. The check's return value is ignored here.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                MusicsInfo currentMusic = GlobalDataModel.newInstance().getMusicsInfo();
                if (currentMusic != null) {
                    showPayMusicDialog(currentMusic.getMusic_id());
                }
            }
        }, 500);

    }



    /**
     * 重置
     */
    void reset() {
        // Called when a stop broadcast arrives: it clears collect and play state and zeroes both
        // time labels and both seek bar progress values. The like box and the cover animation are
        // left unchanged.
        musicCollect.setChecked(false);
        playIcon.setChecked(false);
        totalTime.setText("00:00");
        currentTime.setText("00:00");
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
    }

    @Override
    protected void onDestroy() {
        // Detaching stops observer callbacks to this destroyed screen. Unregistering pairs with
        // registerReceiver in initEvents, and cancelling the timer stops LrcTask from posting
        // lyric scrolls.
        super.onDestroy();
        GlobalDataModel.newInstance().detach(this);
        if (musicPlayerBroadCast != null) {
            this.unregisterReceiver(musicPlayerBroadCast);
        }
        if (vipPopwindow != null) {
            vipPopwindow.dismiss();
        }
        //停止歌词定时任务
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    @Override
    public void onClick(View view) {
        // Each click reads the model's current track into a local that shadows the field. The
        // share, collect and like branches test this local.
        MusicsInfo musicsInfo = GlobalDataModel.newInstance().getMusicsInfo();
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                // Sharing needs a current track. Otherwise the toast reports a missing network
                // first, then an empty playlist.
                if (musicsInfo != null) {
                    shareMusic();
                } else if (!NetworkUtils.isAvailable(this)) {
                    ToastUtils.show(this, "请检查您的网络");
                } else {
                    ToastUtils.show(this, "播放列表为空！");
                }
                break;
            case R.id.iv_download:// 下载
                MusicsInfo musicsInfoDown = GlobalDataModel.newInstance().getMusicsInfo();
                Test test = new Test();
                test.setAbc("hh");
                test.setMusicId(234);
                // A download needs both a current track and a network. Without write permission
                // nothing more happens here.
                if (CheckUtil.isNotNull(musicsInfoDown) && NetworkUtils.isAvailable(this)) {
                    if (GetPermission.getWritePermission(this)) {
                        // The target path is the MUSIC_FILE_NAME constant followed by the track
                        // name and ".mp3", so two tracks with the same name map to one file.
                        final File file = new File(CommonConstants.MUSIC_FILE_NAME + musicsInfoDown.getMusic_name() + ".mp3");
                        musicPlayerUtils = new MusicPlayerUtils(this);
                        musicPlayerUtils.createFile(file, musicsInfoDown, "DownLoadMusic/", MUSIC_DOWNLOAD_MUSIC);
                    }
                } else if (!NetworkUtils.isAvailable(this)) {
                    ToastUtils.show(this, "请检查您的网络");
                } else {
                    ToastUtils.show(this, "播放列表为空！");
                }
                break;
            case R.id.music_play_type:
                // Each tap moves the mode one step (sort to random, random to single repeat,
                // single repeat to sort), storing it in the model and updating the icon.
                switch (GlobalDataModel.newInstance().getPlayType()) {
                    case PlayType.SORT_ORDER:
                        playType.setImageResource(R.mipmap.icon_play_random);
                        GlobalDataModel.newInstance().setPlayType(PlayType.RANDOM_ORDER);
                        ToastUtils.show(MusicPlayerActivity.this, "随机播放");
                        break;
                    case PlayType.RANDOM_ORDER:
                        playType.setImageResource(R.mipmap.icon_play_recycle_single);
                        GlobalDataModel.newInstance().setPlayType(PlayType.RECYLE_ORDER);
                        ToastUtils.show(MusicPlayerActivity.this, "单曲循环");
                        break;
                    case PlayType.RECYLE_ORDER:
                        playType.setImageResource(R.mipmap.musiclist_recyle);
                        GlobalDataModel.newInstance().setPlayType(PlayType.SORT_ORDER);
                        ToastUtils.show(MusicPlayerActivity.this, "列表播放");
                        break;
                    default:
                        break;
                }
                break;
            case R.id.music_player_show_musiclist:// 显示音乐列表
                // A new popup is built on every tap, sharing the adapter filled in initEvents.
                showMusicListPopupWindow = new MusicListPopupWindow(mContext, showMusicListListener, musicPlayListAdapter);
                showMusicListPopupWindow.showAtLocation(music_root, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.iv_pre:
                // Previous and next go to the service only when the playlist has entries.
                if (CheckUtil.isNotNullList(GlobalDataModel.newInstance().getMusicsInfoList())) {
                    MusicServiceControl.musicPre(this);
                } else {
                    ToastUtils.show(this, "播放列表为空！");
                }
                break;
            case R.id.cb_play:// 播放
                // The CheckBox has already toggled when onClick runs, so isChecked is the state
                // the user asked for. With an empty list the toggle is reversed.
                if (!CheckUtil.isNotNullList(GlobalDataModel.newInstance().getMusicsInfoList())) {
                    playIcon.setChecked(!playIcon.isChecked());
                    ToastUtils.show(this, "播放列表为空！");
                } else {//非空
                    // Only paid tracks reach showPayMusicDialog, so free tracks skip the VIP
                    // check. A paid track that is not bought keeps the box unchecked while the
                    // popup opens.
                    if (GlobalDataModel.newInstance().getMusicsInfo().is_pay()
                            && !showPayMusicDialog(GlobalDataModel.newInstance().getMusicsInfo().getMusic_id())) {
                        playIcon.setChecked(false);
                        break;
                    } else {
                        // When checked the service plays, otherwise it pauses. The box is then set
                        // to match the command sent.
                        boolean checked = playIcon.isChecked();
                        if (checked) {
                            MusicServiceControl.musicPlay(this);
                            playIcon.setChecked(true);
                            break;
                        } else {
                            MusicServiceControl.musicPause(this);
                            playIcon.setChecked(false);
                            break;
                        }
                    }

                }
                break;

            case R.id.iv_next:
                if (CheckUtil.isNotNullList(GlobalDataModel.newInstance().getMusicsInfoList())) {
                    MusicServiceControl.musicNext(this);
                } else {
                    ToastUtils.show(this, "播放列表为空！");
                }
                break;
            case R.id.cb_music_collect:
                // Collecting needs a login, otherwise the login screen opens. The box's new state
                // is passed as isCollect, so a checked box asks to collect.
                if (GlobalDataModel.newInstance().isLogin()) {
                    if (CheckUtil.isNotNull(musicsInfo)) {
                        // The id goes through a string and back to an Integer to fill the
                        // one-element id list collectMusic sends.
                        String mcid = "" + musicsInfo.getMusic_id();
                        List<Integer> musicIdList = new ArrayList<>();
                        musicIdList.add(Integer.valueOf(mcid));
                        collectMusic(musicCollect.isChecked(), musicIdList, false);
                    } else {
                        musicCollect.setChecked(false);
                    }
                } else {
                    readyGo(LoginActivity.class);
                }
                break;

            case R.id.music_pic_rl:
                // INVISIBLE hides the cover panel but keeps its layout space, uncovering the
                // lyrics. Taps on the lyrics make it visible again.
                music_pic_rl.setVisibility(View.INVISIBLE);
                break;

            case R.id.iv_comment:
                if (CheckUtil.isNotNull(GlobalDataModel.newInstance().getMusicsInfo())) {
                    // The popup receives the field musicsInfo, while the guard above checks the
                    // model's current track.
                    musicCommentPopupWindow = new MusicCommentPopupWindow(mContext, showMusicCommentListener, commentAdapter, musicsInfo);
                    musicCommentPopupWindow.showAtLocation(music_root, Gravity.BOTTOM, 0, 0);
                } else {
                    ToastUtils.show(this, "还没有播放音乐");
                }

                break;

            case R.id.cb_like:
                // isLike is the flag before this click. musicLike sends the request only for a
                // logged-in user.
                if (CheckUtil.isNotNull(musicsInfo)) {
                    boolean isLike = musicsInfo.is_like();
                    if (GlobalDataModel.newInstance().isLogin()) {
                        musicLike(isLike);
                    }
                    if (isLike) {
                        doLike(isLike);
                    } else {
                        doLike(isLike);
                    }
                }
                break;

            case R.id.music_more:
                // The more popup needs a list object, but an empty list is enough to open it.
                List<MusicsInfo> musicsInfoList = GlobalDataModel.newInstance().getMusicsInfoList();
                if (musicsInfoList != null) {
                    MusicPlayerMorePopupWindow = new MusicPlayerMorePopupWindow(mContext, moreListListener);
                    MusicPlayerMorePopupWindow.showAtLocation(music_root, Gravity.BOTTOM, 0, 0);
                } else {
                    ToastUtils.show(this, "播放列表为空");
                }
                break;

            case R.id.music_player_scroll_refreshList_clear:
                // Clearing replaces the model's list with an empty one and swaps the list view for
                // its empty background.
                GlobalDataModel.newInstance().setMusicsInfoList(new ArrayList<MusicsInfo>());
                musicList.setVisibility(View.GONE);
                musicListBg.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 判断当前音乐是否有收费、是否已经支付
     */
    private Boolean showPayMusicDialog(int musicId) {
        // Returns the VIP flag, except for a paid track with a non-VIP user. Then it returns
        // whether the id is in the buy list and opens the VIP popup when it is not. Example: paid
        // track 7, not VIP, 7 not bought gives a popup and false. For a free track with a non-VIP
        // user the result is false.
        boolean pay = GlobalDataModel.newInstance().getMusicsInfo().is_pay();
        boolean isVip = vipConfig.getIsVip();
        boolean isAlreadyPay=isVip;
        if (pay && !isVip) {
            isAlreadyPay = includMusic(musicId);//是否购买了数据
            if (!isAlreadyPay) {
                vipPopwindow = new VipPopwindow(mContext, onvipclicklistener, GlobalDataModel.newInstance().getMusicsInfo().getPrice());
                vipPopwindow.showAtLocation(music_root, Gravity.CENTER, 0, 0);
            }
        }
        return isAlreadyPay;
    }

    /**
     * 查询是否购买
     */
    private boolean includMusic(int musicId) {
        // Scans the model's buy list for an entry equal to the id's decimal string. Id 15 matches
        // "15" but not "015".
        boolean isBuyed = false;
        for (int i = 0; i < GlobalDataModel.newInstance().getBuyList().size(); i++) {
            String s = GlobalDataModel.newInstance().getBuyList().get(i);
            if (s.equals("" + musicId)) {
                isBuyed = true;
                break;
            }
        }
        return isBuyed;
    }

    /**
     * Builds a report for the model's current track with content type 2, the given violation id,
     * the current time in milliseconds as a BigInteger, and both flags 0. It posts the report as a
     * JSON body and shows an image toast only when the result is 200.
     */
    public void complaint(int complaintType) {
        RequestParams requestParams = new RequestParams(UrlConfig.complaintUrl());
        requestParams.setAsJsonContent(true);
        MusicsInfo musicsInfo = GlobalDataModel.newInstance().getMusicsInfo();
        ComplaintBean complaintBean = new ComplaintBean();
        complaintBean.setIs_reported_content_id(musicsInfo.getMusic_id());
        complaintBean.setIs_reported_content_title(musicsInfo.getMusic_name());
        complaintBean.setIs_reported_content_owner_name(musicsInfo.getMusician_name());
        complaintBean.setIs_reported_content_owner_id(musicsInfo.getMusician_id());
        complaintBean.setIs_reported_content_type(2);
        complaintBean.setReport_time(new BigInteger(System.currentTimeMillis() + ""));
        complaintBean.setIs_delete(0);
        complaintBean.setIs_resolve(0);
        complaintBean.setType_of_violation_id(complaintType);
        if (GlobalDataModel.newInstance().isLogin()) {
            // The stored user id is parsed with Integer.valueOf, which throws
            // NumberFormatException if it is not numeric. Guests are reported as id 0 with an
            // empty name.
            complaintBean.setReport_user_id(Integer.valueOf(shareConfig.getU_ID()));
            complaintBean.setReport_user_name(shareConfig.getU_NAME());
        } else {
            complaintBean.setReport_user_id(0);
            complaintBean.setReport_user_name("");
        }
        final String complaintJson = JSON.toJSONString(complaintBean);
        requestParams.setBodyContent(complaintJson);
        DataCoordinator.newInstance().complaint(this, requestParams, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                CommonPostResultBean commonPostResultBean = JSON.parseObject(result.toString(), CommonPostResultBean.class);
                if (commonPostResultBean.getResult() == 200) {
                    ToastUtils.showMyLayoutToast(MusicPlayerActivity.this, R.mipmap.complaint_complete);
                } else {
                    ToastUtils.showMyToast(MusicPlayerActivity.this, "投诉失败！", Gravity.CENTER);
                }
                Log.i("json==", "success!" + "\t" + result.toString() + "\n" + complaintJson);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showMyToast(MusicPlayerActivity.this, "投诉失败！", Gravity.CENTER);
                Log.i("json==", "Error" + "\t" + ex.toString());
            }

            @Override
            public void onFinished() {

            }
        });

    }


    /**
     * 弹出清空列表框对话框
     */
    private void showDeleteListTipsDialog() {
        // Confirming clears the playlist and closes the screen. Cancelling only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle("清空列表")
                .setMessage("清空列表并退出？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearMusicPlayerListAndOut();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).show();
    }

    /**
     * 清空音乐列表并退出
     */
    private void clearMusicPlayerListAndOut() {
        // One empty list object is shared by the model and the adapter. Stopping the service
        // before finish keeps playback from continuing on a cleared list.
        ArrayList<MusicsInfo> emptyMusicList = new ArrayList<>();
        GlobalDataModel.newInstance().setMusicsInfoList(emptyMusicList);
        musicPlayListAdapter.update(emptyMusicList, true);
        MusicServiceControl.musicStop(this);
        finish();
    }

    public void shareMusic() {//请求服务器获取分享链接
        // The share endpoint is called with the current music id appended to it.
        DataCoordinator.newInstance().musicShare(this, UrlConfig.shareMusic()
                + GlobalDataModel.newInstance().getMusicsInfo().getMusic_id(), new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                String url = "";
                int resultCode = 0;
                // If parsing fails, url stays "" and resultCode stays 0, so the failure toast is
                // shown and the share board does not open.
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    url = jsonObject.getString("url");
                    resultCode = jsonObject.getInt("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i("shareUrl::", url + "\t" + result.toString());
                // Title, description and thumbnail come from the field musicsInfo, not from the
                // model track whose id built the request.
                UMWeb umWeb = new UMWeb(url);
                umWeb.setTitle(musicsInfo.getMusic_name());//标题
                umWeb.setDescription(musicsInfo.getMusician_name());
                umWeb.setThumb(new UMImage(MusicPlayerActivity.this, musicsInfo.getMusic_thumbnail_img()));
                // Only result code 200 opens the share board, anchored on the detached layout copy
                // mview.
                if (resultCode == 200) {
                    ShareUtils shareUtils = new ShareUtils(MusicPlayerActivity.this, mview, umWeb);
                    shareUtils.share();
                } else {
                    ToastUtils.show(MusicPlayerActivity.this, "分享失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 初始化分享模块
     */
    private void initPlatforms() {
        // Clearing first lets the list be rebuilt without duplicates. Every SHARE_MEDIA value
        // except GENERIC is added, compared by its string form.
        platforms.clear();
        for (SHARE_MEDIA e : SHARE_MEDIA.values()) {
            if (!e.toString().equals(SHARE_MEDIA.GENERIC.toString())) {
                platforms.add(e.toSnsPlatform());
            }
        }
    }

    /**
     * 点赞接口
     */
    private void musicLike(final boolean isLike) {
        // Type 1 is sent when the track is already liked and 0 when it is not, so the server
        // receives the state before the click. The user id is parsed from its stored string.
        int likeType = isLike ? 1 : 0;
        int mid = musicsInfo.getMusic_id();
        String uid = shareConfig.getU_ID();
        LikeMusicEntity likeMusicEntity = new LikeMusicEntity();
        likeMusicEntity.setMusician_id(Integer.valueOf(uid));
        likeMusicEntity.setType(likeType);
        likeMusicEntity.setMusic_id(mid);
        String jsonStr = JSON.toJSONString(likeMusicEntity);
        // The UI flips before the request is sent, and the server reply does not roll it back.
        doLike(isLike);
        String url = UrlConfig.musicLike();
        DataCoordinator.newInstance().momentContentLike(this, jsonStr, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                CommonPostResultBean resultData = JSON.parseObject(result.toString(), CommonPostResultBean.class);
                // On result 200 the list entry at the current position gets the opposite of the
                // old flag.
                if (resultData.getResult() == 200) {
                    MusicsInfo musicsInfo = GlobalDataModel.newInstance().getMusicsInfoList().get(GlobalDataModel.newInstance().getMusicPosition());
                    musicsInfo.setIs_like(!isLike);
                    Log.i("selectButtonChangeType", "点赞成功");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 执行点赞动态效果
     */
    private void doLike(boolean isLike) {
        // Sets the box and the field's like flag to the opposite of isLike, then plays the like
        // animation on the box.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.like_anim);
        if (isLike) {
            cb_like.setChecked(false);
            musicsInfo.setIs_like(false);
        } else {
            cb_like.setChecked(true);
            musicsInfo.setIs_like(true);
        }
        cb_like.startAnimation(animation);
    }

    /**
     * 收藏与取消收藏接口
     */
    private void collectMusic(final boolean isCollect, List<Integer> musicIdList, boolean collectAll) {
        // With a non-empty list the entry at the current position is captured before the request.
        // An empty list just unchecks the box.
        List<MusicsInfo> musicsInfoList = GlobalDataModel.newInstance().getMusicsInfoList();
        if (CheckUtil.isNotNullList(musicsInfoList)) {
            final MusicsInfo musicsInfo = musicsInfoList.get(GlobalDataModel.newInstance().getMusicPosition());
            String uid = shareConfig.getU_ID();
            int tp;
            // Type 2 means collect-all, 0 means collect one and 1 means remove. Unchecking a
            // single track sends 1.
            if (collectAll) {
                tp = 2;
            } else if (isCollect) {
                tp = 0;
            } else {
                tp = 1;
            }
            CollectPostEntity collectPostEntity = new CollectPostEntity();
            collectPostEntity.setMusician_id(Integer.valueOf(uid));
            collectPostEntity.setType(tp);
            collectPostEntity.setMusic_id(musicIdList);
            String jsonString = JSON.toJSONString(collectPostEntity);
            GlobalDataModel.newInstance().setMusicsInfoList(GlobalDataModel.newInstance().getMusicsInfoList());

            DataCoordinator.newInstance().musicCollect(this, jsonString, new CallBackListener() {
                @Override
                public void onSuccess(Object result) {
                    CommonPostResultBean resultData = JSON.parseObject(result.toString(), CommonPostResultBean.class);
                    // Only result 200 updates the captured entry, the box and the model entry,
                    // then refreshes the playlist adapter. Other results toast the server's
                    // message and leave the box as the user set it.
                    if (resultData.getResult() == 200) {
                        if (isCollect) {
                            musicsInfo.setMusic_favorite(true);
                            musicCollect.setChecked(true);
                            GlobalDataModel.newInstance().getMusicsInfoList().get(GlobalDataModel.newInstance().getMusicPosition()).setMusic_favorite(true);
                        } else {
                            musicCollect.setChecked(false);
                            musicsInfo.setMusic_favorite(false);
                            GlobalDataModel.newInstance().getMusicsInfoList().get(GlobalDataModel.newInstance().getMusicPosition()).setMusic_favorite(false);
                        }
                        musicPlayListAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.show(MusicPlayerActivity.this, resultData.getMessage());
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }

                @Override
                public void onFinished() {

                }
            });
        } else {
            musicCollect.setChecked(false);
        }
    }

    /**
     * 全部收藏接口
     */
    private void collectAllMusic() {
        // Marks each entry that is not yet a favorite as favorite locally and gathers its id, then
        // sends one type-2 request. Example: with three tracks where the second is already a
        // favorite, ids of the first and third are sent.
        List<MusicsInfo> musicsInfoList = GlobalDataModel.newInstance().getMusicsInfoList();
        List<Integer> musicIdList = new ArrayList<>();
        if (CheckUtil.isNotNullList(musicsInfoList)) {
            for (int i = 0; i < musicsInfoList.size(); i++) {
                MusicsInfo musicsInfo = musicsInfoList.get(i);
                if (!musicsInfo.isMusic_favorite()) {
                    musicsInfo.setMusic_favorite(true);
                    musicIdList.add(musicsInfo.getMusic_id());
                }
            }
            collectMusic(true, musicIdList, true);
            // The adapter is refreshed right after the request is sent, so the list shows the
            // local flags before the server replies.
            musicPlayListAdapter.update(musicsInfoList, true);
        } else {
            ToastUtils.show(this, "播放列表为空");
        }
    }

    /**
     * Messages handled here open the VIP popup for a paid current track. Runnables posted with
     * postDelayed, as onResume does, run directly and never reach handleMessage.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            boolean pay = GlobalDataModel.newInstance().getMusicsInfo().is_pay();
            if (pay) {
                vipPopwindow = new VipPopwindow(mContext, onvipclicklistener, GlobalDataModel.newInstance().getMusicsInfo().getPrice());
                vipPopwindow.showAtLocation(music_root, Gravity.CENTER, 0, 0);
            }
        }
    };

    /**
     * The buy button sends guests to login. Otherwise it closes the popup and opens BuyVip for a
     * single purchase with the current track's price and id.
     */
    public View.OnClickListener onvipclicklistener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.vipPop_buy:
                    if (!GlobalDataModel.newInstance().isLogin()) {
                        readyGo(LoginActivity.class);
                    } else {
                        vipPopwindow.dismiss();
                        Intent intent=new Intent();
                        intent.putExtra(BuyVip.BUY_TYPE,BuyVip.BUY_TYPE_SINGLE);
                        intent.putExtra(BuyVip.BUY_PRICE,GlobalDataModel.newInstance().getMusicsInfo().getPrice());
                        intent.putExtra(BuyVip.BUY_SINGLE_ID,GlobalDataModel.newInstance().getMusicsInfo().getMusic_id());
                        readyGo(BuyVip.class,intent);
                    }
                    break;
                case R.id.vipPop_cancel:
                    vipPopwindow.dismiss();
                    break;
            }
        }
    };

    // 拖动滚动条
    private OnSeekBarChangeListener mSeekBarChangeListener = new OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The service receives the final position only when the drag ends. The time label is
            // then set to that position.
            MusicServiceControl.setMusicProgress(MusicPlayerActivity.this, seekBar.getProgress());
            seekBar.setProgress(seekBar.getProgress());
            currentTime.setText(TimestampFormatUtil.GetStringFromTimestamp(seekBar.getProgress()));

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // This runs for user drags and for setProgress calls made by the receiver, so the
            // label follows both.
            currentTime.setText(TimestampFormatUtil.GetStringFromTimestamp(seekBar.getProgress()));
        }
    };

    private OnClickListener showMusicListListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Collect-all needs a login. Clearing asks for confirmation only when the list has
                // entries.
                case R.id.music_player_scroll_refreshList_collect_all:// 全部收藏
                    if (GlobalDataModel.newInstance().isLogin()) {
                        collectAllMusic();
                    } else {
                        readyGo(LoginActivity.class);
                    }
                    break;
                case R.id.music_player_scroll_refreshList_clear:
                    List<MusicsInfo> musicsInfoList = GlobalDataModel.newInstance().getMusicsInfoList();
                    if (CheckUtil.isNotNullList(musicsInfoList)) {
                        showDeleteListTipsDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private OnClickListener showMusicCommentListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Comment posting needs a login. The editor is started with request code 123, and
                // onActivityResult passes every result to the share SDK.
                case R.id.rl_post_comment:
                    if (GlobalDataModel.newInstance().isLogin()) {
                        Intent i = new Intent(MusicPlayerActivity.this, ImageTextEditext.class);
                        i.putExtra("title", "评论");
                        i.putExtra("musicId", musicsInfo.getMusic_id());
                        startActivityForResult(i, 123);
                    } else {
                        ToastUtils.show(MusicPlayerActivity.this, "请您先登录！");
                    }
                    break;
                case R.id.rl_chat:
                    boolean isLogin = GlobalDataModel.newInstance().isLogin();
                    // Chat opens only with a network, a login, a track and a composer who is not
                    // the user. The chat id is the composer id with "00" appended, so 512 becomes
                    // "51200".
                    if (NetworkUtils.isAvailable(MusicPlayerActivity.this) && isLogin && musicsInfo != null && musicsInfo.getMusic_composer_id()
                            != Integer.valueOf(shareConfig.getU_ID())) {
                        Bundle b = new Bundle();
                        b.putString("userId", musicsInfo.getMusic_composer_id() + "00");
                        readyGo(ChatActivity.class, b);
                    } else if (!NetworkUtils.isAvailable(MusicPlayerActivity.this)) {
                        ToastUtils.show(MusicPlayerActivity.this, "请检查您的网络");
                    } else if (musicsInfo == null) {
                        ToastUtils.show(MusicPlayerActivity.this, "列表中无歌曲");
                    } else if (isLogin && musicsInfo.getMusic_composer_id() == Integer.valueOf(shareConfig.getU_ID())) {
                        ToastUtils.show(MusicPlayerActivity.this, "不能和自己聊天！");
                    } else if (!isLogin) {
                        ToastUtils.show(MusicPlayerActivity.this, "请您先登录！");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 更多信息点击事件
     */
    private OnClickListener moreListListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // These are the more-popup options: musician page, track description, author details
            // and report.
            switch (view.getId()) {
                case R.id.ll_musician:
                    Intent intent = new Intent(MusicPlayerActivity.this, MusicianActivity.class);
                    intent.putExtra("musicianUid", "" + GlobalDataModel.newInstance().getMusicsInfo().getMusician_id());
                    readyGo(intent);
                    break;
                case R.id.ll_music_info:
                    MusicIntroducePopupWindow introducePopupWindow = new MusicIntroducePopupWindow(MusicPlayerActivity.this, musicsInfo.getMusic_description());
                    introducePopupWindow.showAtLocation(music_root, Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.ll_author:
                    CreaterMusicPopupWindow createrMusicPopupWindow = new CreaterMusicPopupWindow(MusicPlayerActivity.this, musicsInfo);
                    createrMusicPopupWindow.showAtLocation(music_root, Gravity.BOTTOM, 0, 0);
                    break;
                case R.id.ll_report:
                    // The more popup is closed before the complaint popup opens, so the two do not
                    // overlap.
                    MusicPlayerMorePopupWindow.dismiss();
                    musicPlayerComplaint = new MusicPlayerComplaint(MusicPlayerActivity.this, complaintListener, 0);
                    musicPlayerComplaint.showAtLocation(music_root, Gravity.BOTTOM, 0, 0);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * 投诉点击事件
     */
    private OnClickListener complaintListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The complaint popup is closed first, then the seven buttons map to violation ids 1
            // to 7.
            musicPlayerComplaint.dismiss();
            switch (view.getId()) {
                case R.id.complaint_first:
                    complaint(1);
                    break;
                case R.id.complaint_two:
                    complaint(2);
                    break;
                case R.id.complaint_three:
                    complaint(3);
                    break;
                case R.id.complaint_four:
                    complaint(4);
                    break;
                case R.id.complaint_five:
                    complaint(5);
                    break;
                case R.id.complaint_six:
                    complaint(6);
                    break;
                case R.id.complaint_seven:
                    complaint(7);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public void update(MySubject subject) {
        // Called when GlobalDataModel notifies. If the position is past the end of the list, the
        // field keeps the previous track and the collect box follows that track.
        if (CheckUtil.isNotNullList(GlobalDataModel.newInstance().getMusicsInfoList())) {
            int musicPosition = GlobalDataModel.newInstance().getMusicPosition();
            int globalMusicListSize = GlobalDataModel.newInstance().getMusicsInfoList().size();
            if (musicPosition < globalMusicListSize) {
                musicsInfo = GlobalDataModel.newInstance().getMusicsInfoList().get(musicPosition);
            }
            if (musicsInfo.isMusic_favorite()) {
                musicCollect.setChecked(true);
            } else {
                musicCollect.setChecked(false);
            }
        }
        // Lyrics reload on a worker thread for the model's current track, using the same cache key
        // as initEvents.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final MusicsInfo musicsInfo = GlobalDataModel.newInstance().getMusicsInfo();
                if ( CheckUtil.isNotNull(musicsInfo)) {
                    clearCache();
                    final String lrcUrl = musicsInfo.getMusic_lrc_url();
                    final String spLrc = SPUtils.get(MusicPlayerActivity.this, "" + musicsInfo.getMusic_id() + "lrc", "").toString();
                    String strlrc;
                    // A cached value containing "lrc" is used directly with mode 1. Otherwise the
                    // URL is read, with mode 0 online and mode 1 offline.
                    if (!spLrc.contains("lrc")) {
                        if (NetworkUtils.isAvailable(MusicPlayerActivity.this)) {
                            strlrc = LrcUtils.select(lrcUrl, 0);
                        } else {
                            strlrc = LrcUtils.select(lrcUrl, 1);
                        }
                    } else {
                        strlrc = LrcUtils.select(spLrc, 1);
                    }
                    final String lrcContent = strlrc;

                    MusicPlayerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ILrcBuilder builder = new DefaultLrcBuilder();
                            // A non-empty cache decides as in initEvents: without "lrc" it is
                            // plain text, with "lrc" the content is parsed into timed rows.
                            if (!spLrc.equals("")) {
                                if (!spLrc.contains("lrc")) {
                                    txtLrc.setText("\n" + spLrc);
                                    lrc.setVisibility(View.GONE);
                                    txtScrolview.setVisibility(View.VISIBLE);
                                    Log.i("mLrcLength---1:", "mLrcLength111777=");
                                } else {
                                    mLrcRows = builder.getLrcRows(lrcContent);
                                    lrc.setLrc(mLrcRows);
                                    lrc.setVisibility(View.VISIBLE);
                                    txtScrolview.setVisibility(View.GONE);
                                    Log.i("mLrcLength---1:", "mLrcLength111666=");
                                }
                            } else if (!lrcContent.equals("") && lrc != null && lrcContent != null
                                    && !lrcContent.substring(lrcContent.length() - 3, lrcContent.length()).equals("txt")) {
                                mLrcRows = builder.getLrcRows(lrcContent);
                                Log.i("lrcGc", "gc1" + lrcUrl);
                                if (!lrcUrl.equals("") && lrcUrl.contains(".txt")) {
                                    lrc.setVisibility(View.GONE);
                                    txtScrolview.setVisibility(View.VISIBLE);
                                    txtLrc.setText("\n" + lrcContent);
                                    // Plain text found from a ".txt" URL is cached under id+"lrc",
                                    // so the next reload uses the cache branch.
                                    SPUtils.put(MusicPlayerActivity.this, GlobalDataModel.newInstance().getMusicsInfo().getMusic_id() + "lrc", lrcContent);
                                } else {
                                    if(!lrcUrl.contains(".txt")&&!lrcUrl.contains("lrc")) {
                                        lrc.setVisibility(View.GONE);
                                        txtScrolview.setVisibility(View.VISIBLE);
                                        txtLrc.setText(lrcUrl);
                                    }else {
                                        lrc.setVisibility(View.VISIBLE);
                                        txtScrolview.setVisibility(View.GONE);
                                        lrc.setLrc(mLrcRows);
                                    }

                                }
                            } else {
                                // When the content is empty or ends in "txt", a non-empty URL not
                                // ending in "txt" decides. The first test here checks the content,
                                // not the URL, for ".txt".
                                if (musicsInfo != null && musicsInfo.getMusic_lrc_url().length() != 0 &&
                                        !musicsInfo.getMusic_lrc_url().substring(musicsInfo.getMusic_lrc_url().length() - 3, musicsInfo.getMusic_lrc_url().length()).equals("txt")) {
                                    Log.i("lrcGc", "gc2" + lrcUrl);
                                    mLrcRows = builder.getLrcRows(lrcContent);
                                    if (!lrcUrl.equals("") && lrcContent.contains(".txt")) {
                                        lrc.setVisibility(View.GONE);
                                        txtScrolview.setVisibility(View.VISIBLE);
                                        txtLrc.setText("\n" + lrcContent);
                                    } else {
                                        if(!lrcUrl.contains(".txt")&&!lrcUrl.contains("lrc")) {
                                            lrc.setVisibility(View.GONE);
                                            txtScrolview.setVisibility(View.VISIBLE);
                                            txtLrc.setText(lrcUrl);
                                        }else {
                                            lrc.setVisibility(View.VISIBLE);
                                            txtScrolview.setVisibility(View.GONE);
                                            lrc.setLrc(mLrcRows);
                                        }
                                    }
                                } else {
                                    // An empty lyric URL shows the "no lyrics" placeholder, as
                                    // initEvents does.
                                    if (musicsInfo != null && musicsInfo.getMusic_lrc_url().length() == 0) {
                                        lrc.setVisibility(View.GONE);
                                        txtScrolview.setVisibility(View.VISIBLE);
                                        txtLrc.setText("暂无歌词");
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are passed to the share SDK so it can finish its share callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 手指向上滑动时的位置, 随着滑动, 处理畫面
     */
    private void doSeek(MotionEvent event) {
        // Moves under 10 px are ignored. Larger moves switch to seek mode and move the highlight
        // by whole rows of mLrcFontSize pixels. Example: down at 400, move to 280 gives an offset
        // of -120, then -120 / 50 = -2 with integer division, so the row rises by 2.
        float y = event.getY();

        float offsetY = y - mLastMotionY;

        if (Math.abs(offsetY) < 10) {
            return;
        }

        mDisplayMode = DISPLAY_MODE_SEEK;

        // 滚动歌词
        int rowOffset = Math.abs((int) offsetY / mLrcFontSize);
        if (offsetY < 0) {// 向上滑动
            mHignlightRow += rowOffset;
        } else if (offsetY > 0) {// 向下滑动
            mHignlightRow -= rowOffset;
        }

        // Clamps the row to the range 0 to size minus 1. Only the row index and the mode change
        // here, and the LrcView itself is not touched.
        mHignlightRow = Math.max(0, mHignlightRow);
        mHignlightRow = Math.min(mHignlightRow, mLrcRows.size() - 1);
    }

    /**
     * Runs on the Timer thread once per period. It reads the static MusicService.mp position and
     * posts the scroll to the UI thread, because LrcView may only be changed there. It does
     * nothing while mp is null.
     */
    class LrcTask extends TimerTask {
        //定时任务播放歌词
        @Override
        public void run() {
            //获取当前播放时间
            if (MusicService.mp != null) {
                final long timePassed = MusicService.mp.getCurrentPosition();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //滚动歌词
                        lrc.seekLrcToTime(timePassed);
                    }
                });
            }
        }
    }


    //清楚音乐缓存
    public void clearCache(){
        // The limit is read from SPUtils with default 0 and multiplied by 100 before it is
        // compared with the cache folder size. With limit 5 the threshold is 500, and with the
        // default 0 any non-zero folder size triggers clearing.
        int cacheSize = Integer.valueOf(SPUtils.get(this, SetCacheLimited.CACHE_LIMITED, 0).toString());
        if (cacheSize * 100 < SDCardUtil.getFileSize(CommonConstants.MUSIC_CACHE_FILE_NAME)) {
            // SPUtils.clear wipes all stored values, including cached lyrics under id+"lrc" and
            // the per-id markers checked before auto-caching, not only the files.
            SPUtils.clear(this);
            File file=new File(CommonConstants.MUSIC_CACHE_FILE_NAME);
            SDCardUtil.deleteAllFile(this,file);
        }
    }

    /**
     * One intent may carry several of these extras, and each block below runs independently when
     * its key is present.
     */
    class MusicPlayerBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.hasExtra(MUSIC_ENTITY_ACTIVITY)) {
                // The field is replaced by the broadcast track, then the header, collect box and
                // like box follow it.
                musicsInfo = (MusicsInfo) intent.getSerializableExtra(MUSIC_ENTITY_ACTIVITY);
                if (CheckUtil.isNotNull(musicsInfo)) {
                    setCurrentMusicInfo(musicsInfo, imageOptions);
                    if (musicsInfo.isMusic_favorite()) {
                        musicCollect.setChecked(true);
                    } else {
                        musicCollect.setChecked(false);
                    }
                    if (musicsInfo.is_like()) {
                        cb_like.setChecked(true);
                    } else {
                        cb_like.setChecked(false);
                    }
                }
            }
            // 播放器的播放状态
            if (intent.hasExtra(MUSIC_SERVICE_PLAYER_STATE)) {
                // The play state starts or clears the cover spin and keeps the play box in step.
                boolean isPlay = intent.getBooleanExtra(MUSIC_SERVICE_PLAYER_STATE, false);
                if (isPlay) {
                    musicPic.startAnimation(animation);
                    playIcon.setChecked(true);
                } else {
                    musicPic.clearAnimation();
                    playIcon.setChecked(false);
                }
            }

            if (intent.hasExtra(MUSIC_SERVICE_MUSIC_DURATION)) {
                int totalTimes = intent.getIntExtra(MUSIC_SERVICE_MUSIC_DURATION, 0);
                int currentTimes = intent.getIntExtra(MUSIC_SERVICE_MUSIC_DURATION_CURRENT, 0);
                int cacheTimes = intent.getIntExtra(MUSIC_SERVICE_MUSIC_DURATION_CACHE, 0);
                // The max is set before progress because SeekBar clamps progress to the current
                // max, and a new, longer track would otherwise be cut off.
                seekBar.setMax(totalTimes);
                seekBar.setSecondaryProgress(cacheTimes);
                totalTime.setText(TimestampFormatUtil.GetStringFromTimestamp(totalTimes));
                currentTime.setText(TimestampFormatUtil.GetStringFromTimestamp(currentTimes));
                seekBar.setProgress(currentTimes);
                // The lyric timer starts on the first duration broadcast only. Later broadcasts
                // keep the same timer and task.
                if (mTimer == null) {
                    mTimer = new Timer();
                    mTask = new LrcTask();
                    //开启定时任务
                    mTimer.scheduleAtFixedRate(mTask, 0, mPalyTimerDuration);
                }
                // Set again on every duration broadcast. Dragging the lyrics to a row seeks the
                // service player straight to that row's time.
                lrc.setListener(new ILrcViewListener() {

                    @Override
                    public void onLrcSeeked(int newPosition, LrcRow row) {
                        if (MusicService.mp != null) {
                            Log.d("seekTo", "onLrcSeeked:" + row.time);
                            MusicService.mp.seekTo((int) row.time);
                        }
                    }
                });

                MusicsInfo musicsInfoDown = GlobalDataModel.newInstance().getMusicsInfo();
                // Once the position passes 15000, with a track and a network, the track is cached
                // to the music cache folder, but only when SPUtils has no value under the bare
                // music id.
                if (CheckUtil.isNotNull(musicsInfoDown) && NetworkUtils.isAvailable(MusicPlayerActivity.this)&&currentTimes>15000) {
                    MusicPlayerUtils musicPlayerUtils=new MusicPlayerUtils(mContext);
                    final File file = new File(CommonConstants.MUSIC_CACHE_FILE_NAME + musicsInfoDown.getMusic_name() + ".mp3");
                    if (SPUtils.get(MusicPlayerActivity.this,""+musicsInfoDown.getMusic_id(),"").toString().equals("")){
                        musicPlayerUtils.getPermission(file,musicsInfoDown,"music/",""+musicsInfoDown.getMusic_id());
                    }
                }
            }

            // 停止服务
            if (intent.hasExtra(MUSIC_SERVICE_STOP_STATE)) {
                // A true stop flag resets the controls to their empty state. A false value leaves
                // them unchanged.
                boolean isStop = intent.getBooleanExtra(MUSIC_SERVICE_STOP_STATE, false);
                if (isStop) {
                    reset();
                }
            }
        }
    }

}
