/*
 * Saves songs for offline play and toggles favorites. createFile checks the download list stored
 * as JSON in ShareConfig and the file on disk, and starts a download only when both show the song
 * is new. getPermission then records the song, either as a download entry or under a cache key,
 * and enqueues the .mp3 and, when the lyric URL ends in lrc, the .lrc file. Download records are
 * completed on a background thread and merged into the stored list under a class-wide lock.
 * deleteCollectMusic sends a collect or uncollect request and updates one list item's favorite
 * flag.
 */
package cn.com.ralrelix.findmusician.utils;

import android.content.Context;
import android.util.Log;

import cn.com.ralrelix.findmusician.bean.CollectPostEntity;
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.bean.MusicsInfo;
import cn.com.ralrelix.findmusician.bean.MyMusicListInfo;
import cn.com.ralrelix.findmusician.constants.CommonConstants;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.ui.activity.MusicPlayerActivity;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class MusicPlayerUtils {
    /**
     * Holds the stored download list JSON and the user id, built from the same context as this
     * instance.
     */
    private ShareConfig shareConfig;
    private Context context;

    public MusicPlayerUtils(Context context) {
        this.context = context;
        this.shareConfig = new ShareConfig(context);
    }

    /**
     * notDownloaded ends true if the stored list is missing or empty, or if the loop finds no
     * matching music_id; a match breaks out with false. For stored ids 4 and 7, a song with id 7
     * gives false and id 9 gives true. A download starts only when the file is absent and the id
     * is not stored. A recorded song whose file is gone does nothing. Both toasts appear only for
     * fileName "DownLoadMusic/".
     */
    public void createFile(File file, MusicsInfo musicsInfoDown, String fileName, String key) {
        MyMusicListInfo myMusicListInfo = JSON.parseObject(shareConfig.getMusicDownload(), MyMusicListInfo.class);
        boolean notDownloaded = false;
        if (myMusicListInfo != null && myMusicListInfo.getDownload() != null && myMusicListInfo.getDownload().size() > 0) {
            for (int i = 0; i < myMusicListInfo.getDownload().size(); i++) {
                if (myMusicListInfo.getDownload().get(i).getMusic_id() == musicsInfoDown.getMusic_id()) {
                    notDownloaded = false;
                    break;
                } else {
                    notDownloaded = true;
                }
            }
        } else {
            notDownloaded = true;
        }
        if (!file.exists() && notDownloaded) {
            getPermission(file, musicsInfoDown, fileName, key);
        } else if (file.exists() && !notDownloaded && fileName.equals("DownLoadMusic/")) {
            ToastUtils.show(context, "您已下载此歌曲");
        } else if (file.exists() && fileName.equals("DownLoadMusic/")) {
            ToastUtils.show(context, "文件夹中已存在此歌曲");
        }
    }

    /**
     * Nothing happens without write permission. A key equal to MUSIC_DOWNLOAD_MUSIC records a
     * download, and any other key is used as a cache preference key. The song and lyric files are
     * both named fileName plus the song name. The lyric download starts only for URLs ending in
     * "lrc": "a/b.lrc" qualifies, "a/b.txt" does not.
     */
    public void getPermission(File file, MusicsInfo musicsInfoDown, String fileName, String key) {
        if(GetPermission.getWritePermission(context)){
            if (key.equals(MusicPlayerActivity.MUSIC_DOWNLOAD_MUSIC)) {
                setDownLoadMusic(file.getAbsolutePath(), musicsInfoDown);
            } else {
                File lrcFile = null;
                // The cache lyric path is built from the globally current song, not from
                // musicsInfoDown. It is set only when that song's lyric URL contains "lrc"
                // anywhere.
                if (GlobalDataModel.newInstance().getMusicsInfo().getMusic_lrc_url().contains("lrc")) {//缓存歌词
                    lrcFile = new File(CommonConstants.MUSIC_CACHE_FILE_NAME + GlobalDataModel.newInstance().getMusicsInfo().getMusic_name() + ".lrc");
                }
                setCacheMusic(key, file.getAbsolutePath(), lrcFile);
            }
            Log.i("musicsInfoDown::", "url=" + musicsInfoDown.getMusic_lrc_url());
            String downLoadMusicUrl = musicsInfoDown.getMusic_url();
            String downLoadMusicLrcUrl = musicsInfoDown.getMusic_lrc_url();
            // Recording starts before the transfer is enqueued, so a stored path can name a file
            // that is not yet complete.
            UpLoadDownLoad.getInstance(context).downLoad(downLoadMusicUrl, TimestampFormatUtil.timestamp2DateHour2(System.currentTimeMillis()), fileName + musicsInfoDown.getMusic_name() + ".mp3", 1);
            if (downLoadMusicLrcUrl != null && downLoadMusicLrcUrl.length() > 3 && downLoadMusicLrcUrl.substring(downLoadMusicLrcUrl.length() - 3, downLoadMusicLrcUrl.length()).equals("lrc")) {
                UpLoadDownLoad.getInstance(context).downLoad(downLoadMusicLrcUrl, TimestampFormatUtil.timestamp2DateHour2(System.currentTimeMillis()), fileName + musicsInfoDown.getMusic_name() + ".lrc", 1);
            }
        }
    }

    // 歌曲下载保存
    private void setDownLoadMusic(final String music_path, final MusicsInfo musicsInfo) {
        // Both branches put the song at index 0 and resolve its lyric on a new thread. With a
        // network connection the lyric URL is fetched remotely; without one it is read as a local
        // path through select with type 1.
        Log.i("musicUrl===", "url=" + music_path);
        if (shareConfig.getMusicDownload() != null && !shareConfig.getMusicDownload().equals("")) {
            //记录用局部变量: 线程还在用时不会被下一次下载换掉
            final MyMusicListInfo myMusicListInfo = JSON.parseObject(shareConfig.getMusicDownload(), MyMusicListInfo.class);
            // Page size 10 and the current time replace any stored values on every save.
            myMusicListInfo.setCurrent_page_size(10);
            myMusicListInfo.setDatetime(new BigInteger("" + System.currentTimeMillis()));
            final List<MusicsInfo> DownloadList = myMusicListInfo.getDownload();
            DownloadList.add(0, musicsInfo);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String musicLrcUrl = musicsInfo.getMusic_lrc_url();
                    String lrc;
                    if (NetworkUtils.isAvailable(context)) {
                        lrc = LrcUtils.select(musicLrcUrl,0);
                    } else {
                        lrc = LrcUtils.select(musicLrcUrl,1);
                    }
                    Log.i("lrc+=+=", "lrc==&&\t" + lrc);
                    // When the returned text itself ends in "lrc", the record points at the local
                    // .lrc file under MUSIC_FILE_NAME. Otherwise the lyric text, possibly "", is
                    // stored where the URL was. The preference "<music_id>lrc", for example
                    // "42lrc", is written only while it is still empty, so an earlier path is
                    // kept.
                    if(lrc!=null && lrc.length() > 3 && lrc.substring(lrc.length()-3,lrc.length()).equals("lrc")) {
                        DownloadList.get(0).setMusic_lrc_url(CommonConstants.MUSIC_FILE_NAME + musicsInfo.getMusic_name() + ".lrc");
                        if (SPUtils.get(context, musicsInfo.getMusic_id() + "lrc", "").toString().equals("")) {
                            SPUtils.put(context, musicsInfo.getMusic_id() + "lrc", CommonConstants.MUSIC_FILE_NAME + musicsInfo.getMusic_name() + ".lrc");
                        }
                    }else{
                        DownloadList.get(0).setMusic_lrc_url(lrc);
                    }
                    DownloadList.get(0).setMusic_url(music_path);
                    myMusicListInfo.setDownload(DownloadList);
                    Log.i("newlrc::!@#", "::::IsLrc\n" + lrc);
                    // DownloadList.get(0) is musicsInfo itself, so the lyric and path set above
                    // reach storage through that object even though saveDownload swaps in the
                    // reread list.
                    saveDownload(myMusicListInfo, musicsInfo);
                }
            }).start();
            Log.i("new::!@#", "已经存在！！！" + musicsInfo.getMusic_lrc_url());
        } else {
            final MyMusicListInfo myMusicListInfo = new MyMusicListInfo();
            myMusicListInfo.setCurrent_page_size(10);
            myMusicListInfo.setDatetime(new BigInteger("" + System.currentTimeMillis()));
            Log.i("new::!@#", "新的！！！");
            final List<MusicsInfo> DownloadList = new ArrayList<>();
            DownloadList.add(0, musicsInfo);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String lrc;
                    if (NetworkUtils.isAvailable(context)) {
                        lrc = LrcUtils.select(musicsInfo.getMusic_lrc_url(),0);
                    } else {
                        lrc = LrcUtils.select(musicsInfo.getMusic_lrc_url(),1);
                    }
                    Log.i("thread::!@#", lrc);
                    // In this branch an empty lyric result leaves the original lyric URL on the
                    // record.
                    if(lrc!=null && !lrc.equals("")) {
                        DownloadList.get(0).setMusic_lrc_url(lrc);
                    }
                    // The "<music_id>lrc" preference is set whenever a path exists, whatever the
                    // lyric result was.
                    if (music_path != null && !music_path.equals("")) {
                        if (SPUtils.get(context, musicsInfo.getMusic_id()+"lrc", "").toString().equals("")) {
                            SPUtils.put(context, musicsInfo.getMusic_id()+"lrc", CommonConstants.MUSIC_FILE_NAME + musicsInfo.getMusic_name() + ".lrc");
                        }
                        DownloadList.get(0).setMusic_url(music_path);
                    }
                    Log.i("thread::!@#", lrc);
                    myMusicListInfo.setDownload(DownloadList);
                    saveDownload(myMusicListInfo, musicsInfo);
                }
            }).start();
        }
    }

    // 保存下载记录: 先重新读取已保存的记录再加上这首, 不丢掉这期间其它下载保存的记录
    private void saveDownload(MyMusicListInfo myMusicListInfo, MusicsInfo musicsInfo) {
        // Locking on the class object serialises saves from every instance and thread in the
        // process, so each read, add and write sees the previous write. For example, stored [A]
        // plus new B saves [B, A]. When storage parses to null, the caller's own list is written
        // unchanged.
        synchronized (MusicPlayerUtils.class) {
            MyMusicListInfo saved = JSON.parseObject(shareConfig.getMusicDownload(), MyMusicListInfo.class);
            if (saved != null) {
                saved.getDownload().add(0, musicsInfo);
                myMusicListInfo.setDownload(saved.getDownload());
            }
            shareConfig.setMusicDownload(JSON.toJSONString(myMusicListInfo));
        }
    }

    // 缓存歌曲
    public void setCacheMusic(String key, String music_path, File file) {
        // The song path goes under key and the lyric path under key + "lrc"; for key "k1" these
        // are "k1" and "k1lrc". An existing lyric entry is never overwritten, and a null file
        // writes no lyric entry.
        SPUtils.put(context, key, music_path);
        String spLrc = SPUtils.get(context, key + "lrc", "").toString();
        if (file != null && spLrc.equals("")) {
            SPUtils.put(context, key + "lrc", file.getAbsolutePath());
        }
    }

    /**
     * uid and type must parse as integers, or Integer.valueOf throws before any request is sent.
     * type also chooses the outcome. "1" with result 200 clears the item's favorite flag, any
     * other type with 200 sets it, and other results only show a failure toast. The item at
     * item_position is changed in place.
     */
    public void deleteCollectMusic(final String type, final List<MusicsInfo> mDataSource, final int item_position) {
        String uid = shareConfig.getU_ID();
        int mcid = mDataSource.get(item_position).getMusic_id();
        CollectPostEntity collectPostEntity = new CollectPostEntity();
        collectPostEntity.setMusician_id(Integer.valueOf(uid));
        collectPostEntity.setType(Integer.valueOf(type));
        List<Integer> musicId = new ArrayList<>();
        musicId.add(Integer.valueOf(mcid));
        collectPostEntity.setMusic_id(musicId);
        String jsonString = JSON.toJSONString(collectPostEntity);
        DataCoordinator.newInstance().musicCollect(context, jsonString, new CallBackListener() {

            @Override
            public void onSuccess(Object result) {
                // result.toString() must be JSON for CommonPostResultBean, and only a result field
                // of 200 counts as success.
                CommonPostResultBean commonPostResultBean = JSON.parseObject(result.toString(), CommonPostResultBean.class);
                if (commonPostResultBean.getResult() == 200 && type.equals("1")) {
                    ToastUtils.show(context, "取消收藏成功");
                    MusicsInfo musicsInfo1 = mDataSource.get(item_position);
                    musicsInfo1.setMusic_favorite(false);
                    mDataSource.set(item_position, musicsInfo1);
                } else if (commonPostResultBean.getResult() == 200) {
                    MusicsInfo musicsInfo1 = mDataSource.get(item_position);
                    musicsInfo1.setMusic_favorite(true);
                    mDataSource.set(item_position, musicsInfo1);
                    ToastUtils.show(context, "收藏成功");
                } else {
                    ToastUtils.show(context, "操作失败！");
                }
                MusicsInfo musicsInfo2 = mDataSource.get(item_position);
                Log.i("success1!!", "success!!!" + result.toString() + "\n" + musicsInfo2.isMusic_favorite());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(context, "操作失败！");
                Log.i("Error!!", ex.toString());
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
