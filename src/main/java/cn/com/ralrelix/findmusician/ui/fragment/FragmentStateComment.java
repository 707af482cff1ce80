/*
 * Shows the signed-in user's comment notifications in a pull-to-refresh list, fetched one page of
 * PAGE_SIZE items at a time. A refresh requests from timestamp 0 and tells the adapter to clear
 * its rows, while load-more passes the push_time of the last item received as the cursor and
 * appends. Each response replaces messageBeanList, and that latest page drives both the next
 * cursor and the end-of-data decision. The refresh and load-more indicators are stopped by posted
 * runnables after a fixed 500 ms, independent of when the request returns. The empty-state image
 * is shown only after a refresh that returns nothing.
 */
package cn.com.ralrelix.findmusician.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.adapter.MessageCommentAdapter;
import cn.com.ralrelix.findmusician.base.BaseFragment;
import cn.com.ralrelix.findmusician.bean.JpushMessageBean;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.refresh.CustomerFooter;
import cn.com.ralrelix.findmusician.utils.refresh.CustomerHeader;

import com.andview.refreshview.XRefreshView;

import java.math.BigInteger;
import java.util.List;

/**
 * 动态评论列表
 */
public class FragmentStateComment extends BaseFragment {
    private XRefreshView mXRefreshView;
    private ListView mListView;

    private ShareConfig mShareConfig;
    /**
     * Holds only the most recent page returned by the server, not every row the adapter shows.
     */
    List<JpushMessageBean> messageBeanList;
    private MessageCommentAdapter messageCommentAdapter;

    private ImageView iv_no_data;

    /**
     * Used both as the request size and as the threshold that decides whether more data may exist.
     */
    private int PAGE_SIZE = 5;// 每次加载的条目数据

    public static FragmentStateComment newInstance() {
        FragmentStateComment fragment = new FragmentStateComment();
        return fragment;
    }

    /**
     * 下拉刷新完成
     */
    private Runnable runnableStopRefresh = new Runnable() {
        @Override
        public void run() {
            mXRefreshView.stopRefresh();
        }
    };
    /**
     * 上拉加载完成
     */
    private Runnable runnableStopLoadMore = new Runnable() {
        @Override
        public void run() {
            mXRefreshView.stopLoadMore();
        }
    };

    /**
     * 数据加载完毕
     */
    private Runnable runnableDataOver = new Runnable() {
        @Override
        public void run() {
            mXRefreshView.stopLoadMore();
            // Swapping in this footer marks the end of data; nothing here restores the original
            // footer afterwards.
            mXRefreshView.setCustomFooterView(new CustomerFooter(getActivity(), false));
        }
    };

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setOnContentView(R.layout.fragment_fragment_state_comment);

    }

    @Override
    protected void initViews() {
        mXRefreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        mListView = (ListView) findViewById(R.id.list);

        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
    }

    @Override
    protected void setOnListener() {

    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        mShareConfig = new ShareConfig(getActivity());
        final String u_id = mShareConfig.getU_ID();

        messageCommentAdapter = new MessageCommentAdapter(getActivity());
        mListView.setAdapter(messageCommentAdapter);

        initXRefresh();
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                getStateCommentsFromApi(u_id, true, BigInteger.valueOf(0), PAGE_SIZE);
                // Stops the header 500 ms after the request is sent, whether or not a response has
                // arrived.
                new Handler().postDelayed(runnableStopRefresh, 500);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                // Before any page has arrived there is no cursor, so load-more sends no request.
                if (CheckUtil.isNotNullList(messageBeanList)) {
                    JpushMessageBean lastMessage = messageBeanList.get(messageBeanList.size() - 1);// 获取最后条数据
                    getStateCommentsFromApi(u_id, false, BigInteger.valueOf(lastMessage.getPush_time()), PAGE_SIZE);
                }

                // The size check reads the page most recently stored; e.g. with PAGE_SIZE 5 a last
                // page of 3 items means fewer rows than asked for, so runnableDataOver ends
                // loading and swaps the footer.
                if (CheckUtil.isNotNullList(messageBeanList) && messageBeanList.size() >= PAGE_SIZE) {//保证超屏才可以开启继续加载更多
                    new Handler().postDelayed(runnableStopLoadMore, 500);
                } else {//加载完毕
                    new Handler().postDelayed(runnableDataOver, 500);
                }
            }
        });

        getStateCommentsFromApi(u_id, true, BigInteger.valueOf(0), PAGE_SIZE);
    }

    private void getStateCommentsFromApi(String u_id, final boolean isOldCleanData, BigInteger timestap, int pageSize) {
        // A null or empty id sends no request, leaving the list and empty image unchanged.
        if (CheckUtil.isNotNullString(u_id)) {
            // Integer.valueOf throws NumberFormatException if the stored id is not numeric.
            String url = UrlConfig.getCommentsStateUrl("", 0, Integer.valueOf(u_id), pageSize, timestap);
            DataCoordinator.newInstance().stateComments(getActivity(), url, new CallBackListener() {
                @Override
                public void onSuccess(Object result) {
                    messageBeanList = (List<JpushMessageBean>) result;
                    // An empty page skips the adapter update, so after an empty refresh the old
                    // rows stay while the empty image appears.
                    if (CheckUtil.isNotNullList(messageBeanList)) {
                        messageCommentAdapter.update(messageBeanList, isOldCleanData);
                    }
                    checkDataAndNullTips(isOldCleanData);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }

    /**
     * 检测数据并且显示空白页
     *
     * @param isRefresh 数据刷新位true
     */
    private void checkDataAndNullTips(boolean isRefresh) {
        if (CheckUtil.isNotNullList(messageBeanList)) {
            iv_no_data.setVisibility(View.GONE);
        } else {
            // After an empty load-more the image keeps its current visibility, since the rows
            // already loaded remain.
            if (isRefresh) {
                if (iv_no_data.getVisibility() == View.GONE) {
                    iv_no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 初始化控件设置
     */
    private void initXRefresh() {
        // 刷新设置
        mXRefreshView.setAutoRefresh(false);// 是否开启自动刷新
        mXRefreshView.setPullRefreshEnable(true);// 是否可以下拉刷新
        mXRefreshView.setPullLoadEnable(true);// 是否可以上拉加载更多
        mXRefreshView.setPinnedTime(1000);// 最小加载时间，包括正在刷新的样式
        mXRefreshView.setAutoLoadMore(false);// 是否开启超出可见区域自动加载更多

        // Only place the default footer is installed; runnableDataOver's replacement stays until
        // this method runs again.
        mXRefreshView.setCustomFooterView(new CustomerFooter(getActivity()));
        mXRefreshView.setCustomHeaderView(new CustomerHeader(getActivity()));// 设置下拉自定义头部
    }
}
