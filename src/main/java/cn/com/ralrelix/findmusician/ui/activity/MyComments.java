package cn.com.ralrelix.findmusician.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.adapter.MessageCommentAdapter;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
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

public class MyComments extends BaseFragmentActivity {

    private ShareConfig mShareConfig;
    private XRefreshView mXRefreshView;
    private int PAGE_SIZE = 5;
    private ListView mListView;
    private ImageView iv_no_data;
    private MessageCommentAdapter messageCommentAdapter;
    private TextView title;//title
    private ImageView back;//返回按钮
    List<JpushMessageBean> messageBeanList;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_my_comments;
    }

    @Override
    protected void initViews() {
        mXRefreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        mListView = (ListView) findViewById(R.id.list);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        title = (TextView) findViewById(R.id.tv_center);
        back = (ImageView) findViewById(R.id.iv_head_left);
    }

    @Override
    protected void setOnListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        title.setText("评论");
        mShareConfig = new ShareConfig(this);
        final String u_id = mShareConfig.getU_ID();
        messageCommentAdapter = new MessageCommentAdapter(this);
        mListView.setAdapter(messageCommentAdapter);
        initXRefresh();
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {


                //下拉刷新
                getStateCommentsFromApi(u_id,
                        true,
                        BigInteger.valueOf(0),
                        PAGE_SIZE);
                new Handler().postDelayed(runnableStopRefresh, 500);


            }

            @Override
            public void onLoadMore(boolean isSlience) {
                if (CheckUtil.isNotNullList(messageBeanList)) {
                    JpushMessageBean lastMessage =
                            messageBeanList.get(messageBeanList.size() - 1);
                    getStateCommentsFromApi(u_id,
                            false,
                            BigInteger.valueOf(lastMessage.getPush_time()),
                            PAGE_SIZE);
                }
                if (CheckUtil.isNotNullList(messageBeanList) &&
                        messageBeanList.size() >= PAGE_SIZE) {
                    new Handler().postDelayed(runnableStopLoadMore, 500);
                }
                else {
                    new Handler().postDelayed(runnableDataOver, 500);
                }
            }
        });
        getStateCommentsFromApi(u_id, true, BigInteger.valueOf(0), PAGE_SIZE);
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
            mXRefreshView.setCustomFooterView(new CustomerFooter(MyComments.this, false));
        }
    };

    /**
     * getStateCommentsFromApi 获取评论接口api
     *
     * @param u_id String
     * @param isOldCleanData boolean
     * @param timestap BigInteger
     * @param pageSize int
     */
    private void getStateCommentsFromApi(String u_id,
                                         final boolean isOldCleanData,
                                         BigInteger timestap,
                                         int pageSize) {
        if (CheckUtil.isNotNullString(u_id)) {
            String url = UrlConfig.getCommentsStateUrl("",
                    0,
                    Integer.valueOf(u_id),
                    pageSize,
                    timestap);

            DataCoordinator.newInstance().stateComments(this, url, new CallBackListener() {
                @Override
                public void onSuccess(Object result) {
                     messageBeanList = (List<JpushMessageBean>) result;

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

    private void checkDataAndNullTips(boolean isRefresh) {
        if (CheckUtil.isNotNullList(messageBeanList)) {
            iv_no_data.setVisibility(View.GONE);
        }
        else if (isRefresh && iv_no_data.getVisibility() == View.GONE) {
            iv_no_data.setVisibility(View.VISIBLE);
        }
    }


    private void initXRefresh() {
        //刷新
        mXRefreshView.setAutoRefresh(false);
        mXRefreshView.setPullRefreshEnable(true);
        //加载更多
        mXRefreshView.setPullLoadEnable(true);
        mXRefreshView.setPinnedTime(1000);
        mXRefreshView.setAutoLoadMore(false);
        mXRefreshView.setCustomFooterView(new CustomerFooter(this));
        mXRefreshView.setCustomHeaderView(new CustomerHeader(this));
    }
}
