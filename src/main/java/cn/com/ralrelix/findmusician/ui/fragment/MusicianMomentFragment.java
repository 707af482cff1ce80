/*
 * Shows one musician's moments in a pull-to-refresh list that pages by timestamp. initEvents reads
 * the musician id from the arguments, attaches the adapter and fetches the first page with
 * timestamp 0. Pull-down refresh repeats that first-page request. Pull-up load-more sends the
 * creation time of the last shown moment as the cursor. lastPageSize is set by each successful
 * response and decides whether load-more asks the server again or switches the footer to its
 * finished form. Tapping a row opens the detail screen with that moment's id.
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
import cn.com.ralrelix.findmusician.adapter.MusicianMomentAdapter;
import cn.com.ralrelix.findmusician.base.BaseFragment;
import cn.com.ralrelix.findmusician.bean.MusicianListDetailPostBean;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.ui.activity.MomentDetailActivity;
import cn.com.ralrelix.findmusician.utils.refresh.CustomerFooter;
import cn.com.ralrelix.findmusician.utils.refresh.CustomerHeader;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;

import java.math.BigInteger;
import java.util.List;

/**
 * 音乐人主页：动态列表
 */
public class MusicianMomentFragment extends BaseFragment {

    /**
     * Number of moments asked for per request. onLoadMore compares the last page's size to this
     * value: if 10 came back it asks for more, and if 7 came back it treats the data as finished.
     */
    private static final int PAGE_SIZE = 10;

    private FrameLayout root;
    private XRefreshView mXRefreshView;
    private ListView mListView;
    private TextView tvNoData;
    private MusicianMomentAdapter momentAdapter;
    private String musicianUid;//音乐人id
    /**
     * Starts at 0, so a load-more before any response has arrived goes to the data-over branch.
     */
    private int lastPageSize = 0;//最近一次加载的条数

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setOnContentView(R.layout.fragment_musician_moment);
    }

    @Override
    protected void initViews() {
        root = (FrameLayout) findViewById(R.id.musician_moment_root);
        mXRefreshView = (XRefreshView) findViewById(R.id.musician_moment_xrefresh);
        mListView = (ListView) findViewById(R.id.musician_moment_list);
        tvNoData = (TextView) findViewById(R.id.musician_moment_no_data);
    }

    @Override
    protected void setOnListener() {
        //进入动态详情
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is used directly as an adapter index, which holds only while the list
                // has no header views.
                MusicianListDetailPostBean moment = (MusicianListDetailPostBean) momentAdapter.getItem(i);
                Intent intent = new Intent(getActivity(), MomentDetailActivity.class);
                intent.putExtra(MomentDetailActivity.MOMENT_ID, moment.getMoments_id());
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        musicianUid = getArguments().getString("musicianUid");
        momentAdapter = new MusicianMomentAdapter(getActivity(), root);
        mListView.setAdapter(momentAdapter);

        initXRefresh();
        // First load uses timestamp 0 with isRefresh true, the same call as pull-down refresh.
        getMomentData(true, BigInteger.valueOf(0));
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
                // The header is closed on a fixed 500 ms timer, not when the response arrives, so
                // it closes whether or not the request has finished.
                getMomentData(true, BigInteger.valueOf(0));
                new Handler().postDelayed(runnableStopRefresh, 500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Both checks are needed. An empty adapter has no last item (getItem(-1)), and a
                // last page shorter than PAGE_SIZE means the server has nothing further.
                if (momentAdapter.getCount() > 0 && lastPageSize >= PAGE_SIZE) {
                    MusicianListDetailPostBean last = (MusicianListDetailPostBean) momentAdapter.getItem(momentAdapter.getCount() - 1);
                    BigInteger tm = last.getMoments_creative_time();
                    // A moment without a creation time falls back to 0 as the cursor.
                    getMomentData(false, tm == null ? BigInteger.valueOf(0) : tm);
                    new Handler().postDelayed(runnableStopLoadMore, 500);
                } else {
                    new Handler().postDelayed(runnableDataOver, 500);
                }
            }
        });
    }

    /**
     * 获取音乐人的动态 /uml: isRefresh 重新加载，否则加载时间戳 tm 之前的下一页
     */
    private void getMomentData(final boolean isRefresh, BigInteger tm) {
        String url = UrlConfig.getmusicianMomentListUrl("", 0, Integer.parseInt(musicianUid), PAGE_SIZE, tm);
        DataCoordinator.newInstance().getMusicianMoment(getActivity(), url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                // The response is a JSON object whose "my_moments_list" field holds the array.
                // That array is read as a string and parsed into beans.
                List<MusicianListDetailPostBean> list = JSON.parseArray(
                        JSON.parseObject(result.toString()).getString("my_moments_list"), MusicianListDetailPostBean.class);
                // Holds only the newest page's size, not the adapter total. After pages of 10 and
                // then 4, the value is 4 and the next load-more stops.
                lastPageSize = list.size();
                // isRefresh is the flag captured when the request was made: true for the first
                // load and pull-down, false for load-more.
                momentAdapter.update(list, isRefresh);
                // The empty-state text depends on the adapter's count after the update, not on
                // this page's size, so an empty load-more page keeps rows visible.
                tvNoData.setVisibility(momentAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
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
     * Kept as fields so every Handler post reuses the same Runnable instances.
     */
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
            // Swaps in the footer built with false, which is the footer shown once load-more finds
            // no further page.
            mXRefreshView.setCustomFooterView(new CustomerFooter(getActivity(), false));
        }
    };
}
