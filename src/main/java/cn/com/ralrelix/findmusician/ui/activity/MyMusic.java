/*
 * Shows three lists of the user's music, published, favourited and downloaded, one at a time under
 * a radio group. The published and favourite lists come from the server through DataCoordinator
 * and are reloaded on every onResume, but only when the user is logged in. The download list is
 * parsed from JSON kept in ShareConfig. The favourite list pages by the last item's modified time
 * and supports pull to refresh and load more. After every load or tab switch checkNoData shows the
 * empty hint for the visible list, and tapping a row hands that whole list to the player.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.adapter.MyMusicAdapter;
import cn.com.ralrelix.findmusician.adapter.MyMusicPublishLikeAdapter;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.bean.MusicsInfo;
import cn.com.ralrelix.findmusician.bean.MyMusicListInfo;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.service.MusicServiceControl;
import cn.com.ralrelix.findmusician.utils.NetworkUtils;
import cn.com.ralrelix.findmusician.utils.refresh.CustomerFooter;
import cn.com.ralrelix.findmusician.utils.refresh.CustomerHeader;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的音乐：我发布的、我收藏的、我下载的
 */
public class MyMusic extends BaseFragmentActivity implements View.OnClickListener {

    public static final String MY_MUSIC_COMMENTS = "my_music_comments";//从我的音乐进入播放页的评论

    /**
     * Tab indexes stored in currentPage; showPage and checkNoData pick views and adapters by them.
     */
    private static final int PAGE_PUBLISH = 0;
    private static final int PAGE_COLLECT = 1;
    private static final int PAGE_DOWNLOAD = 2;
    /**
     * A full page of 15 is taken to mean more may follow, so load more runs only when the last
     * response had exactly this many items.
     */
    private static final int COLLECT_PAGE_SIZE = 15;//收藏每页条数(/fm sz)

    private ImageView back;
    private TextView title;
    private LinearLayout root;
    private RadioGroup rg;
    private RadioButton rbPublish, rbCollect, rbDownload;
    private ListView lvPublish, lvCollect, lvDownload;
    private XRefreshView xRefreshCollect;
    private TextView tvNoData;

    private MyMusicPublishLikeAdapter publishAdapter;
    private MyMusicAdapter collectAdapter;
    private MyMusicAdapter downloadAdapter;

    /**
     * Size of the last favourite response, whether from a refresh or a load more. It starts at 0,
     * so load more does nothing before the first reply.
     */
    private int collectPageSize = 0;//最近一次加载的收藏条数

    private ShareConfig shareConfig;
    /**
     * Which tab is visible; checkNoData reads it to choose the adapter whose emptiness drives the
     * hint.
     */
    private int currentPage = PAGE_PUBLISH;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_music;
    }

    @Override
    protected void initViews() {
        // Created first because onResume and every loader read the user id and cached JSON through
        // it.
        shareConfig = new ShareConfig(this);
        back = (ImageView) findViewById(R.id.iv_head_left);
        title = (TextView) findViewById(R.id.tv_center);
        root = (LinearLayout) findViewById(R.id.my_music_root);
        rg = (RadioGroup) findViewById(R.id.my_music_rg);
        rbPublish = (RadioButton) findViewById(R.id.my_music_rb_publish);
        rbCollect = (RadioButton) findViewById(R.id.my_music_rb_collect);
        rbDownload = (RadioButton) findViewById(R.id.my_music_rb_download);
        lvPublish = (ListView) findViewById(R.id.my_music_lv_publish);
        lvCollect = (ListView) findViewById(R.id.my_music_lv_collect);
        lvDownload = (ListView) findViewById(R.id.my_music_lv_download);
        xRefreshCollect = (XRefreshView) findViewById(R.id.my_music_xrefresh_collect);
        tvNoData = (TextView) findViewById(R.id.my_music_no_data);
    }

    @Override
    protected void setOnListener() {
        back.setOnClickListener(this);
        // Maps each radio id to a tab; any other id is ignored.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.my_music_rb_publish:
                        showPage(PAGE_PUBLISH);
                        break;
                    case R.id.my_music_rb_collect:
                        showPage(PAGE_COLLECT);
                        break;
                    case R.id.my_music_rb_download:
                        showPage(PAGE_DOWNLOAD);
                        break;
                    default:
                        break;
                }
            }
        });
        //点击歌曲：以当前列表为播放列表进入播放界面
        lvPublish.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                playMusic(publishAdapter, i);
            }
        });
        lvCollect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                playMusic(collectAdapter, i);
            }
        });
        lvDownload.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                playMusic(downloadAdapter, i);
            }
        });
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        title.setText("我的音乐");
        back.setImageResource(R.mipmap.back);

        // Adapters are created in onCreate, before the first onResume, because the loaders and
        // checkNoData dereference them.
        publishAdapter = new MyMusicPublishLikeAdapter(this);
        collectAdapter = new MyMusicAdapter(this, 0, root);
        downloadAdapter = new MyMusicAdapter(this, 1, root);
        lvPublish.setAdapter(publishAdapter);
        lvCollect.setAdapter(collectAdapter);
        lvDownload.setAdapter(downloadAdapter);

        initXRefresh();
        // setChecked only fires the group listener when the checked button changes, so showPage is
        // also called directly to set the first tab's state.
        rbPublish.setChecked(true);
        showPage(PAGE_PUBLISH);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //下载和收藏可能在别的界面改变，回到本页时刷新；没登录时只有下载的音乐
        getDownloadData();
        if (GlobalDataModel.newInstance().isLogin()) {
            getPublishData();
            // Timestamp 0 with isRefresh true reloads the favourites from the start and replaces
            // the current list.
            getCollectData(true, BigInteger.valueOf(0));
        }
    }

    private void initXRefresh() {
        // No auto refresh, since onResume already loads the data.
        xRefreshCollect.setAutoRefresh(false);
        xRefreshCollect.setPullRefreshEnable(true);
        xRefreshCollect.setPullLoadEnable(true);
        xRefreshCollect.setPinnedTime(1000);
        xRefreshCollect.setAutoLoadMore(false);
        xRefreshCollect.setCustomHeaderView(new CustomerHeader(this));
        xRefreshCollect.setCustomFooterView(new CustomerFooter(this));
        xRefreshCollect.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // The header is stopped after a fixed 500 ms, not when the response arrives, so it
                // can close before the list changes.
                getCollectData(true, BigInteger.valueOf(0));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xRefreshCollect.stopRefresh();
                    }
                }, 500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Loads more only if the list has items, the last response was a full page and the
                // network is up. Example: 15 items last time sends a request from the last item's
                // time; 9 items sends nothing.
                if (collectAdapter.getCount() > 0 && collectPageSize == COLLECT_PAGE_SIZE
                        && NetworkUtils.isAvailable(MyMusic.this)) {
                    // The last row's modified time is the cursor for the next page. A missing time
                    // falls back to 0, which requests from the start but still appends.
                    BigInteger tm = ((MusicsInfo) collectAdapter.getItem(collectAdapter.getCount() - 1)).getMusic_modified_time();
                    getCollectData(false, tm == null ? BigInteger.valueOf(0) : tm);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            xRefreshCollect.stopLoadMore();
                        }
                    }, 500);
                } else {
                    // No further page is requested: loading stops and the footer is replaced by a
                    // new CustomerFooter built with false.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            xRefreshCollect.stopLoadMore();
                            xRefreshCollect.setCustomFooterView(new CustomerFooter(MyMusic.this, false));
                        }
                    }, 260);
                }
            }
        });
    }

    private void showPage(int page) {
        currentPage = page;
        lvPublish.setVisibility(page == PAGE_PUBLISH ? View.VISIBLE : View.GONE);
        xRefreshCollect.setVisibility(page == PAGE_COLLECT ? View.VISIBLE : View.GONE);
        lvDownload.setVisibility(page == PAGE_DOWNLOAD ? View.VISIBLE : View.GONE);
        // The selected tab's text takes the first color and the others take the second.
        rbPublish.setTextColor(page == PAGE_PUBLISH ? Color.parseColor("#F25564") : Color.parseColor("#FF8E8E8E"));
        rbCollect.setTextColor(page == PAGE_COLLECT ? Color.parseColor("#F25564") : Color.parseColor("#FF8E8E8E"));
        rbDownload.setTextColor(page == PAGE_DOWNLOAD ? Color.parseColor("#F25564") : Color.parseColor("#FF8E8E8E"));
        // Rechecked so the empty hint follows the newly shown list.
        checkNoData();
    }

    private void checkNoData() {
        // Example: on the download tab with no stored downloads, a count of 0 makes the hint
        // visible.
        BaseAdapter shown = currentPage == PAGE_PUBLISH ? publishAdapter
                : currentPage == PAGE_COLLECT ? collectAdapter : downloadAdapter;
        tvNoData.setVisibility(shown.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 我发布的音乐 /mmi
     */
    private void getPublishData() {
        DataCoordinator.newInstance().getMusicianPublish(this, UrlConfig.myMusicPublish(shareConfig.getU_ID()), new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                MyMusicListInfo myMusicListInfo = JSON.parseObject(result.toString(), MyMusicListInfo.class);
                // Only a 200 result caches the raw response and replaces the list; otherwise the
                // old list stays.
                if (myMusicListInfo.getResult() == 200) {
                    shareConfig.setMusicPublish(result.toString());
                    publishAdapter.update(myMusicListInfo.getIssue_musics(), true);
                }
                // Runs on every reply so the hint matches whatever the list now holds.
                checkNoData();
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
     * 我收藏的音乐 /fm，按时间戳分页
     */
    private void getCollectData(final boolean isRefresh, BigInteger tm) {
        DataCoordinator.newInstance().getMusicianFavorite(this, UrlConfig.myMusicCollect(shareConfig.getU_ID(), tm), new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                MyMusicListInfo myMusicListInfo = JSON.parseObject(result.toString(), MyMusicListInfo.class);
                if (myMusicListInfo.getResult() == 200) {
                    List<MusicsInfo> list = myMusicListInfo.getFavorite_list();
                    // Only refresh responses are cached, so the stored copy holds a first page and
                    // never an appended one.
                    if (isRefresh) {
                        shareConfig.setMusicFavorite(result.toString());
                    }
                    // Recorded so the next load more can tell whether this page was full.
                    collectPageSize = list.size();
                    // isRefresh doubles as isClear: a refresh replaces the list and a load more
                    // appends to it.
                    collectAdapter.update(list, isRefresh);
                }
                checkNoData();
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
     * 我下载的音乐：保存在本地的下载记录
     */
    private void getDownloadData() {
        // When nothing parses, the null goes to update, which clears the list to empty.
        MyMusicListInfo myMusicListInfo = JSON.parseObject(shareConfig.getMusicDownload(), MyMusicListInfo.class);
        downloadAdapter.update(myMusicListInfo == null ? null : myMusicListInfo.getDownload(), true);
        checkNoData();
    }

    private void playMusic(BaseAdapter adapter, int position) {
        List<MusicsInfo> list = new ArrayList<>();
        // Copies every row of the chosen adapter in order, so the tapped position is the same
        // index in the list handed to the player.
        for (int i = 0; i < adapter.getCount(); i++) {
            list.add((MusicsInfo) adapter.getItem(i));
        }
        GlobalDataModel.newInstance().setMusicsInfoList(list);
        MusicServiceControl.musicInit(this, position, true);
        readyGo(MusicPlayerActivity.class);
    }

    @Override
    public void onClick(View view) {
        // Only the back arrow is handled, and it closes the page.
        switch (view.getId()) {
            case R.id.iv_head_left:
                finish();
                break;
            default:
                break;
        }
    }
}
