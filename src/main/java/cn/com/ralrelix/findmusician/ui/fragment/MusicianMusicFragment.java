/*
 * Shows one musician's songs in a pull-to-refresh list, paged by each song's modified time. Each
 * request carries the viewer's stored user id, or 0 when none is stored, together with the
 * musician id. Tapping a song copies every loaded row into the global playlist, starts the music
 * service at the tapped position and opens the player. The fragment is also the adapter's
 * StateMomentMoreListener. showPop fetches a share link for a song and, when the result is 200,
 * opens the share panel with the song's name, musician and thumbnail. lastPageSize from the latest
 * response decides whether load-more requests another page.
 */
package cn.com.ralrelix.findmusician.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.adapter.MusicianMusicListAdapter;
import cn.com.ralrelix.findmusician.base.BaseFragment;
import cn.com.ralrelix.findmusician.bean.MusicianMusicListInfo;
import cn.com.ralrelix.findmusician.bean.MusicsInfo;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.interf.StateMomentMoreListener;
import cn.com.ralrelix.findmusician.service.MusicServiceControl;
import cn.com.ralrelix.findmusician.ui.activity.MusicPlayerActivity;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.ShareUtils;
import cn.com.ralrelix.findmusician.utils.ToastUtils;
import cn.com.ralrelix.findmusician.utils.refresh.CustomerFooter;
import cn.com.ralrelix.findmusician.utils.refresh.CustomerHeader;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐人主页：音乐作品列表
 */
public class MusicianMusicFragment extends BaseFragment implements StateMomentMoreListener {

    /**
     * Page size per request. A page shorter than this makes onLoadMore end paging, for example 6
     * returned after asking for 10.
     */
    private static final int PAGE_SIZE = 10;

    private FrameLayout root;
    private XRefreshView mXRefreshView;
    private ListView mListView;
    private TextView tvNoData;
    private MusicianMusicListAdapter musicListAdapter;
    /**
     * Read on every getMusicData call, so the current login id is used even if it changed after
     * the fragment was created.
     */
    private ShareConfig shareConfig;
    private String musicianUid;//音乐人id
    /**
     * Starts at 0, so load-more before the first response shows the finished footer.
     */
    private int lastPageSize = 0;//最近一次加载的条数

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setOnContentView(R.layout.fragment_musician_music);
    }

    @Override
    protected void initViews() {
        root = (FrameLayout) findViewById(R.id.musician_music_root);
        mXRefreshView = (XRefreshView) findViewById(R.id.musician_music_xrefresh);
        mListView = (ListView) findViewById(R.id.musician_music_list);
        tvNoData = (TextView) findViewById(R.id.musician_music_no_data);
    }

    @Override
    protected void setOnListener() {
        //点击歌曲：以音乐人的作品为播放列表进入播放界面
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The playlist holds only the rows loaded so far, in list order, so index i passed
                // to musicInit points at the tapped song. Songs not yet paged in are not in it.
                List<MusicsInfo> list = new ArrayList<>();
                for (int j = 0; j < musicListAdapter.getCount(); j++) {
                    list.add((MusicsInfo) musicListAdapter.getItem(j));
                }
                // The playlist is stored globally before the service is initialised, so musicInit
                // can find the song at index i.
                GlobalDataModel.newInstance().setMusicsInfoList(list);
                MusicServiceControl.musicInit(getActivity(), i, true);
                startActivity(new Intent(getActivity(), MusicPlayerActivity.class));
            }
        });
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        shareConfig = new ShareConfig(getActivity());
        musicianUid = getArguments().getString("musicianUid");
        // Passing this fragment as the listener routes the adapter's share action to showPop.
        musicListAdapter = new MusicianMusicListAdapter(getActivity(), this);
        mListView.setAdapter(musicListAdapter);

        initXRefresh();
        // First load: timestamp 0 with isRefresh true, the same request pull-down refresh makes.
        getMusicData(true, BigInteger.valueOf(0));
    }

    private void initXRefresh() {
        mXRefreshView.setAutoRefresh(false);
        mXRefreshView.setPullRefreshEnable(true);
        mXRefreshView.setPullLoadEnable(true);
        mXRefreshView.setPinnedTime(1000);
        mXRefreshView.setAutoLoadMore(false);
        mXRefreshView.setCustomHeaderView(new CustomerHeader(getActivity()));
        mXRefreshView.setCustomFooterView(new CustomerFooter(getActivity()));
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                getMusicData(true, BigInteger.valueOf(0));
                new Handler().postDelayed(runnableStopRefresh, 500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Paging needs a last row to read a cursor from and a last page that was full.
                if (musicListAdapter.getCount() > 0 && lastPageSize >= PAGE_SIZE) {
                    MusicsInfo last = (MusicsInfo) musicListAdapter.getItem(musicListAdapter.getCount() - 1);
                    BigInteger tm = last.getMusic_modified_time();
                    // A song without a modified time falls back to 0 as the cursor.
                    getMusicData(false, tm == null ? BigInteger.valueOf(0) : tm);
                    new Handler().postDelayed(runnableStopLoadMore, 500);
                } else {
                    new Handler().postDelayed(runnableDataOver, 500);
                }
            }
        });
    }

    /**
     * 获取音乐人的音乐作品 /gmiml: isRefresh 重新加载，否则加载时间戳 tm 之前的下一页
     */
    private void getMusicData(final boolean isRefresh, BigInteger tm) {
        //没登录时用户 id 为 0
        String uid = CheckUtil.isNotNullString(shareConfig.getU_ID()) ? shareConfig.getU_ID() : "0";
        // Both ids go through Integer.parseInt. The "0" fallback parses to 0 for a viewer with no
        // stored id.
        String url = UrlConfig.getmusicianMusicListUrl("", 0, Integer.parseInt(uid), Integer.parseInt(musicianUid), PAGE_SIZE, tm);
        DataCoordinator.newInstance().getMusicianMusic(getActivity(), url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                // The whole response maps to MusicianMusicListInfo, and the songs come from its
                // music list.
                List<MusicsInfo> list = JSON.parseObject(result.toString(), MusicianMusicListInfo.class).getMusic_list();
                // Records this page's size, not the total, for the next onLoadMore check.
                lastPageSize = list.size();
                musicListAdapter.update(list, isRefresh);
                // The empty text shows only when the adapter holds no rows after the update.
                tvNoData.setVisibility(musicListAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    private Runnable runnableStopRefresh = new Runnable() {
        @Override
        public void run() {
            mXRefreshView.stopRefresh();
        }
    };

    private Runnable runnableStopLoadMore = new Runnable() {
        @Override
        public void run() {
            mXRefreshView.stopLoadMore();
        }
    };

    private Runnable runnableDataOver = new Runnable() {
        @Override
        public void run() {
            mXRefreshView.stopLoadMore();
            mXRefreshView.setCustomFooterView(new CustomerFooter(getActivity(), false));
        }
    };

    /**
     * 音乐列表的“分享”
     */
    @Override
    public void showPop(Object o) {
        final MusicsInfo musicsInfo = (MusicsInfo) o;
        // The share request URL is the shareMusic base with the song's music id appended.
        DataCoordinator.newInstance().musicShare(getActivity(), UrlConfig.shareMusic() + musicsInfo.getMusic_id(), new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                // The defaults mean a malformed response leaves resultCode at 0 and falls to the
                // failure toast rather than sharing.
                String url = "";
                int resultCode = 0;
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    // "url" is read before "result". If "url" is missing, the exception skips the
                    // read of "result" and the code stays 0.
                    url = jsonObject.getString("url");
                    resultCode = jsonObject.getInt("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (resultCode == 200) {
                    // Shared as a web page: the title is the song name, the description is the
                    // musician name, and the thumbnail is loaded from the song's image URL.
                    UMWeb umWeb = new UMWeb(url);
                    umWeb.setTitle(musicsInfo.getMusic_name());//标题
                    umWeb.setDescription(musicsInfo.getMusician_name());//描述
                    umWeb.setThumb(new UMImage(getActivity(), musicsInfo.getMusic_thumbnail_img()));//缩略图
                    ShareUtils shareUtils = new ShareUtils(getActivity(), root, umWeb);
                    shareUtils.share();
                } else {
                    ToastUtils.show(getActivity(), "分享失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed request shows the same toast as a response whose result is not 200.
                ToastUtils.show(getActivity(), "分享失败");
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
