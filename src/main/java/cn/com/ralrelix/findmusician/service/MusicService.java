/*
 * Plays music in the background and is driven by broadcasts sent to MUSIC_SERVICE_CONTROL_ACTION.
 * It also observes GlobalDataModel, which hands it the latest track in mmNew. The receiver
 * compares that track with the loaded one, mm, by music id, then runs play, next, previous, pause,
 * stop or seek on the one static MediaPlayer, and echoes the track back to MusicPlayerActivity.
 * Playback is asynchronous: play() resets and prepares the player, and onPrepared calls resume(),
 * which takes audio focus, starts playback and begins a one-second ticker. The ticker broadcasts
 * position, duration and buffered position. Audio-focus changes pause, resume or stop playback,
 * and the isStop flag keeps a re-prepared player from starting on its own.
 */
package cn.com.ralrelix.findmusician.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import cn.com.ralrelix.findmusician.bean.MusicsInfo;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.global.observer.MyObserver;
import cn.com.ralrelix.findmusician.global.observer.MySubject;
import cn.com.ralrelix.findmusician.ui.activity.MusicPlayerActivity;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.NetworkUtils;
import cn.com.ralrelix.findmusician.utils.SPUtils;

import java.io.File;
import java.io.IOException;

/**
 * 后台播放音乐
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,MediaPlayer.OnBufferingUpdateListener,
        MyObserver {

    private Context mContext;

    /**
     * Static so that isMusicPlay and other classes can query the player; it is set to null in
     * onDestroy, so readers must null-check it.
     */
    public static MediaPlayer mp;  //mediaplayer对象
    //音乐控制广播的Action
    public static String MUSIC_SERVICE_CONTROL_ACTION = "music.service.control";
    //音乐播放方式
    public static String MUSIC_SERVICE_PLAY_TYPE = "music.play.type";
    //音乐控制方式
    public static String MUSIC_SERVICE_PLAY_TYPE_TYPE = "single";

    /**
     * Intent extra keys read by MusicServerBroadCast: the control-type string and the seek target
     * in milliseconds.
     */
    public static String MUSIC_SERVICE_PLAY_CONTROL_TYPE = "music.play.control.type";

    public static String MUSIC_SERVICE_SEEK_BAR_POSITION = "seek_bar_position";

    public static String CONTROL_TYPE = "unPlayButton";

    /**
     * Command codes carried in the MUSIC_SERVICE_PLAY_TYPE extra; any other value, including the
     * default 0, matches no case in musicActivityService and does nothing.
     */
    public static final int MUSIC_PLAY = 40002;
    public static final int MUSIC_PAUSE = 40005;
    public static final int MUSIC_PRE = 40004;
    public static final int MUSIC_NEXT = 40003;
    public static final int MUSIC_STOP = 40006;

    private MusicServerBroadCast musicBroadCast;  //声明内部类对象

    private AudioManager mAm;

    /**
     * mmNew is the track most recently pushed by update(); mm is the track loaded in the player. A
     * differing music_id between them means a new song was chosen.
     */
    private MusicsInfo mmNew;  //音乐对象

    public static MusicsInfo mm;

    /**
     * Milliseconds; saved on pause, by the ticker and by a paused seek, and resume() seeks back to
     * it when it is greater than 0.
     */
    private int currentTime = 0;   // 声明currentTime对象,记录歌曲播放进度
    /**
     * Buffered percentage, 0 to 100, scaled by duration in setSeekBarProgress.
     */
    private int cacheProgress = 0;//声明cacheProgress,记录缓存进度

    private int seekPosition = 0;

    private boolean isSame = false;

    private boolean isStop = false;//焦点永久丢失停止后正在准备: 准备好也不自动播放

    /**
     * Created on the thread that runs onCreate, so updateSeekBar runs on that thread's looper.
     */
    private Handler handler = new Handler();

    /**
     * Set in resume() from getDuration, so it holds 0 until the first track starts.
     */
    public static int duration;

    /**
     * 判断音乐播放状态
     * @return 播放状态
     */
    public static boolean isMusicPlay(){
        // The null check is required because onDestroy nulls the static player while other callers
        // may still query it.
        if (CheckUtil.isNotNull(mp)){
            return mp.isPlaying();
        }else return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        // Registers with the global model so update() receives track changes; onDestroy detaches
        // it.
        GlobalDataModel.newInstance().attach(this);
        mp = new MediaPlayer();
        mp.setOnPreparedListener(this);  //设置Media Player的状态监听器
        mp.setOnCompletionListener(this); //设置音乐播放完毕后的时间处理
        mp.setOnBufferingUpdateListener(this);// 网络流媒体的缓冲监听
        mp.setOnErrorListener(this);
        mAm = (AudioManager) getSystemService(AUDIO_SERVICE);//AudioManager的声明
        musicBroadCast = new MusicServerBroadCast(); //内部类对象musicBroadCast
        //音乐播放与控制的广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(MUSIC_SERVICE_CONTROL_ACTION); //音乐控制广播的Action
        // Broadcasts can only be handled after this registration, so control commands sent before
        // onCreate are lost.
        registerReceiver(musicBroadCast, filter); //注册广播,用于在MusicPlayer中控制音乐的播放状态
    }

    /**
     * Asks for long-term focus on the music stream and returns true only when focus is granted;
     * resume() starts nothing otherwise.
     */
    private boolean requestFocus() {
        // Request audio focus for playback
        int result = mAm.requestAudioFocus(afChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service is controlled only through broadcasts.
        return null;
    }

    @Override
    //当执行startService()的时候，就会调用onStartCommand()
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    //当执行stopService(Intent)的时候，就会调用onDestroy()
    public void onDestroy() {
        //交还音频焦点, 不再收到焦点变化
        mAm.abandonAudioFocus(afChangeListener);
        if (mp != null) {
            mp.stop(); //停止播放音乐
            mp.release();  //释放音乐资源
            mp = null;
        }
        //判断内部类对象是否为空,若不为空,解除广播
        if (musicBroadCast != null){
            unregisterReceiver(musicBroadCast);
        }
        // Sends zero progress only when mm and mmNew have different ids; otherwise nothing is
        // sent.
        resetSeekBar();
        // Without this the ticker keeps reposting itself every second after the player is gone.
        handler.removeCallbacks(updateSeekBar);
        GlobalDataModel.newInstance().detach(this);
    }

    /*
         * Toast控制
         */
    private void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Chooses a source and starts asynchronous preparation; mm must be non-null because its id is
     * the SPUtils key. The stored value replaces the URL when it names an existing file, or when
     * the network is down and the URL lacks "DownLoadMusic/".
     */
    private void play(String musicUrl){
        File file = null;
        Log.i("musicUrl==","music::"+musicUrl);
        if(!SPUtils.get(mContext, mm.getMusic_id()+"","").toString().equals("")){
             file = new File(SPUtils.get(mContext, mm.getMusic_id()+"","").toString());
        }
        if((file != null && file.exists() && !SPUtils.get(mContext, mm.getMusic_id()+"","").toString().equals(""))
                ||(!NetworkUtils.isAvailable(mContext) && !musicUrl.contains("DownLoadMusic/"))) {
                musicUrl = SPUtils.get(mContext,mm.getMusic_id()+"","").toString();
        }
            // reset returns the player to the idle state, the only state where setDataSource is
            // legal; without it a second play would throw IllegalStateException.
            mp.reset();
            // Clearing isStop lets onPrepared start this new track.
            isStop = false;
            try {
                mp.setDataSource(getApplicationContext(), Uri.parse(musicUrl));
                mp.prepareAsync();   // prepare自动播放
            }catch (IOException e){
                resetSeekBar();
                showToast("\u7f51\u7edc\u9519\u8bef,\u64ad\u653e\u5931\u8d25");
            }
    }

    /**
     * Only acts while playing: it releases focus and records the position so resume() can seek
     * back to it.
     */
    private void pause() {
        if (MusicService.isMusicPlay()) {//判断是否正在播放,如果正在播放
            mAm.abandonAudioFocus(afChangeListener);
            currentTime = mp.getCurrentPosition();
            mp.pause();
            setPlayIconState(false);
        }
    }

    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            // A transient loss pauses playback, a regained focus resumes it, and a permanent loss
            // stops it and releases focus.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                pause();
                // Pause playback
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                resume();
                // Resume playback
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                mAm.abandonAudioFocus(afChangeListener);
                stop();
                // Stop playback
            }
        }
    };

    private void resume() {
        if (isStop) {//停止后还在准备, 准备好时(onPrepared)再播放
            isStop = false;
            return;
        }
        // If focus is denied, nothing starts and the icon state is left unchanged.
        if (requestFocus()){
            mp.start();
            setPlayIconState(true);
            duration = mp.getDuration();
            handler.post(updateSeekBar);
            // The seek happens after start, to the position saved by pause, the ticker or a seek
            // broadcast.
            if (currentTime > 0){
                mp.seekTo(currentTime);
            }
        }
    }

    /**
     * 音乐停止
     */
    private void stop() {
        // stop() leaves the player in the stopped state. Re-preparing brings it back to prepared
        // so a later resume() can call start, and isStop makes onPrepared skip the automatic
        // start.
        mp.stop();
        handler.removeCallbacks(updateSeekBar);
        setPlayIconState(false);
        isStop = true;
        try {
            mp.prepareAsync();   // 异步准备, 网络缓冲不阻塞主线程
        } catch (IllegalStateException e) {
            showToast("\u97f3\u4e50\u505c\u6b62\u5f02\u5e38");
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // Returning false makes MediaPlayer invoke onCompletion, so an error also advances to the
        // next track.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // A looping player keeps its focus; otherwise focus is released before moving on.
        if(!mediaPlayer.isLooping()) {
            mAm.abandonAudioFocus(afChangeListener);
        }
            resetSeekBar();
            Intent intent = new Intent();
            // Notifies listeners on "music_list_control_action" that the list position changes,
            // then requests the next track through MusicServiceControl.
            intent.setAction("music_list_control_action");
            intent.putExtra("music_list_change",1);
            sendBroadcast(intent);
            MusicServiceControl.musicNext2(getApplicationContext());
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // When a stop is pending, only the flag is cleared and the player stays prepared but
        // silent; otherwise playback starts through resume().
        if (isStop) {
            isStop = false;
        } else {
            resume();
        }
    }

    // 网络流媒体缓冲进度更新时回调,percent为已缓冲的百分比
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        cacheProgress = percent;
    }

    /*
     * 广播接收者(内部类)
     */
    private class MusicServerBroadCast extends BroadcastReceiver {

        /**
         * Reassigned on every broadcast, so no value carries over from one command to the next.
         */
        private int musicType = 0;

        @Override
        public void onReceive(Context context, Intent intent) {

            musicType = intent.getIntExtra(MUSIC_SERVICE_PLAY_TYPE, 0);
            String controlType = intent.getStringExtra(MUSIC_SERVICE_PLAY_CONTROL_TYPE);
            // The int stored under the "single" key is turned into a string and passed through
            // nextSong to GlobalDataModel.nextSong.
            String single = intent.getIntExtra(MUSIC_SERVICE_PLAY_TYPE_TYPE,0)+"";

            // A seek request is handled first. When paused, the position is also saved so resume()
            // seeks there. musicType is forced to 0 so no other command runs for this broadcast.
            if(intent.hasExtra(MUSIC_SERVICE_SEEK_BAR_POSITION)){
                seekPosition = intent.getIntExtra(MUSIC_SERVICE_SEEK_BAR_POSITION,0);
                musicType = 0;
                if (MusicService.isMusicPlay()){
                    mp.seekTo(seekPosition);
                }else{
                    mp.seekTo(seekPosition);
                    currentTime = seekPosition;
                }
                seekPosition = 0;
            }

            // Different ids: adopt mmNew and run the command with isSame false, so playSong starts
            // from 0. Same id without a control type: run the command normally. Same id with a
            // control type: only start playback, and only if it is stopped and the command is
            // MUSIC_PLAY.
            if(CheckUtil.isNotNull(mm) && CheckUtil.isNotNull(mmNew)) {
                if (mm.getMusic_id() != mmNew.getMusic_id()) {
                    isSame = false;
                    mm = mmNew;
                    musicActivityService(musicType,single);
                    resetSeekBar();
                } else {
                    isSame = true;
                    if (!CheckUtil.isNotNullString(controlType)) {
                        musicActivityService(musicType,single);
                    }else {
                        Log.i("sss", "\u540c\u4e00\u9996\u6b4c");
                        if (!mp.isPlaying() && musicType == MUSIC_PLAY) {
                            MusicServiceControl.musicPlay(context);
                        }
                    }
                }
            }else{
                // Reached when either track is null; mm takes mmNew as it is, even if that is
                // null.
                mm = mmNew;
                musicActivityService(musicType,single);
            }
            // Echoes the current track to the player screen after every broadcast.
            if(CheckUtil.isNotNull(mm)) {
                sendEntityToMusicPlayer(mm);
            }
        }

        private void musicActivityService(int musicType,String single){
            switch (musicType){
                case MUSIC_PLAY:
                    playSong();//播放
                    break;
                case MUSIC_NEXT:
                    nextSong(single);//下一首
                    break;
                case MUSIC_PRE:
                    preSong();//上一首
                    break;
                case MUSIC_PAUSE:
                    pauseSong();//暂停
                    break;
                case MUSIC_STOP:
                    stopSong();
                    break;
            }
        }

        /**
         * Pauses rather than stops, so the player stays prepared. It clears the global track and
         * tells the activity to show its stopped state.
         */
        private void stopSong(){
            mAm.abandonAudioFocus(afChangeListener);
            currentTime = 0;
            mp.pause();
            setPlayIconState(false);
            GlobalDataModel.newInstance().setMusicsInfo(null);
            handler.removeCallbacks(updateSeekBar);
            resetMusicPlayer();
        }

        /**
         * When idle, a same-song broadcast with saved progress resumes; otherwise the track
         * restarts from 0. When already playing, the current URL is reloaded from the start.
         */
        private void playSong(){
            Log.i("music_url$playSong","music::"+(mm != null ? mm.getMusic_url() : null));
            if (!isMusicPlay()) {   //判断是否正在播放,如果没有在播放
                if (currentTime > 0 && isSame) {   //同一首歌且已有播放进度,继续播放
                    resume();
                } else {
                    if (mm != null) { //歌曲是否为空
                        currentTime = 0;
                        play(mm.getMusic_url());  //播放
                    }
                }
            } else {
                if (mm != null) { //歌曲是否为空
                    play(mm.getMusic_url());  //播放
                }
            }
        }

        public void pauseSong(){

            if (isMusicPlay()){
                pause();
            }
        }

        /**
         * Asks the global model to advance, then compares mmNew with mm. Either branch plays mm's
         * URL, so an unchanged id replays the same song.
         */
        private void nextSong(String single){
            resetSeekBar();
            GlobalDataModel.newInstance().nextSong(single);
            if(CheckUtil.isNotNull(mm) && CheckUtil.isNotNull(mmNew)){
                if(mmNew.getMusic_id() != mm.getMusic_id()){
                    mm = mmNew;
                    play(mm.getMusic_url());
                }else{
                    play(mm.getMusic_url());
                }
            }

        }

        /**
         * Unlike nextSong, this plays only when the model yields a track with a different id.
         */
        private void preSong(){
            Log.i("music_url$preSong","music::"+(mm != null ? mm.getMusic_url() : null));
            resetSeekBar();
            GlobalDataModel.newInstance().preSong();
            if(CheckUtil.isNotNull(mm) && CheckUtil.isNotNull(mmNew) && mmNew.getMusic_id() != mm.getMusic_id()){
                mm = mmNew;
                Log.i("music_url$preSong","music\u91cc\u9762\uff1a"+mm.getMusic_url());
                play(mm.getMusic_url());
            }
        }

    }

    @Override
    public void update(MySubject subject) {
        // A different id only resets the progress display, and the receiver adopts the track
        // later. The same id replaces mm with the newer object.
        mmNew = ((GlobalDataModel)subject).getMusicsInfo();
        if (CheckUtil.isNotNull(mmNew) && CheckUtil.isNotNull(mm)){
            if (mm.getMusic_id() != mmNew.getMusic_id()){
                resetSeekBar();
            }else {
                mm = mmNew;
            }
        }
    }

    /**
     * Reschedules itself every 1000 ms even while the player is null or paused; only
     * removeCallbacks in stop, stopSong and onDestroy ends it.
     */
    Runnable updateSeekBar = new Runnable() {
        @Override
        public void run() {
            if (CheckUtil.isNotNull(mp)) {
                currentTime = mp.getCurrentPosition();//获取音乐当前播放位置
                setSeekBarProgress(currentTime);
            }
            handler.postDelayed(updateSeekBar,1000);
        }
    };

    private void sendEntityToMusicPlayer(MusicsInfo mm){
        Intent intent = new Intent();
        intent.setAction(MusicPlayerActivity.MUSIC_PLAYER_CONTROL_ACTION);
        intent.putExtra(MusicPlayerActivity.MUSIC_ENTITY_ACTIVITY,mm);
        sendBroadcast(intent);
    }

    private void setPlayIconState(boolean isPlay){
        Intent intent = new Intent();
        intent.setAction(MusicPlayerActivity.MUSIC_PLAYER_CONTROL_ACTION);
        if(isPlay){
            intent.putExtra(MusicPlayerActivity.MUSIC_SERVICE_PLAYER_STATE,true);
        }else{
            intent.putExtra(MusicPlayerActivity.MUSIC_SERVICE_PLAYER_STATE,false);
        }
        sendBroadcast(intent);
    }

    private void setSeekBarProgress(int currentTime){
        Intent intent = new Intent();
        intent.setAction(MusicPlayerActivity.MUSIC_PLAYER_CONTROL_ACTION);
        intent.putExtra(MusicPlayerActivity.MUSIC_SERVICE_MUSIC_DURATION,duration);
        intent.putExtra(MusicPlayerActivity.MUSIC_SERVICE_MUSIC_DURATION_CURRENT,currentTime);
        // Converts the buffered percentage to milliseconds; for example, 40 percent of a 200000 ms
        // track gives 80000.
        int cachePosition = cacheProgress * duration/100;
        intent.putExtra(MusicPlayerActivity.MUSIC_SERVICE_MUSIC_DURATION_CACHE,cachePosition);
        sendBroadcast(intent);
    }

    /**
     * Clears progress only when the loaded and pending tracks differ, so pausing or replaying the
     * same song keeps its position.
     */
    private void resetSeekBar(){
        if(CheckUtil.isNotNull(mmNew) && CheckUtil.isNotNull(mm)){
            if(mm.getMusic_id() != mmNew.getMusic_id()){
                currentTime = 0;
                cacheProgress = 0;
                setSeekBarProgress(currentTime);
            }
        }
    }

    /**
     * Tells MusicPlayerActivity that playback was stopped by stopSong.
     */
    private void resetMusicPlayer(){
        Intent intent = new Intent();
        intent.setAction(MusicPlayerActivity.MUSIC_PLAYER_CONTROL_ACTION);
        intent.putExtra(MusicPlayerActivity.MUSIC_SERVICE_STOP_STATE,true);
        sendBroadcast(intent);
    }
}
