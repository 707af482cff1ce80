/*
 * Shows the signed-in user's own moments in a pull-to-refresh list, five per request, and handles
 * the share, delete and comment actions of a per-item popup. initEvents reads the user id from
 * ShareConfig, attaches the adapter and runs the first load; pulling down refetches from timestamp
 * zero, and pulling up asks for items after the creation time of the last loaded item. Every
 * response overwrites my_moments_list, which then decides the empty-state image and whether
 * load-more ends with the no-more footer. showPop stores the tapped item in momentItemBean, which
 * the popup's click handler and goShare read later, so showPop must run before any popup action.
 */
package cn.com.ralrelix.findmusician.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.adapter.MyStateMomentsAdapter;
import cn.com.ralrelix.findmusician.base.BaseFragment;
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.bean.MomentItemBean;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.interf.StateMomentMoreListener;
import cn.com.ralrelix.findmusician.ui.activity.ImageTextEditext;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.ShareUtils;
import cn.com.ralrelix.findmusician.utils.ToastUtils;
import cn.com.ralrelix.findmusician.utils.refresh.CustomerFooter;
import cn.com.ralrelix.findmusician.utils.refresh.CustomerHeader;
import cn.com.ralrelix.findmusician.widget.StateMomentsPopupWindow;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.math.BigInteger;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentStateMoments extends BaseFragment implements StateMomentMoreListener {
    private XRefreshView mXRefreshView;
    private ListView mListView;
    private MyStateMomentsAdapter myStateMomentsAdapter;
    private ShareConfig mShareConfig;
    private String u_id;
    private ImageView iv_no_data;
    private FrameLayout root;
    /**
     * Holds only the page returned by the latest request, not every loaded item; onLoadMore takes
     * its last element as the paging cursor and its size as the "more may exist" test.
     */
    private List<MomentItemBean> my_moments_list;
    /**
     * Item whose popup is open; set in showPop and read by the delete, comment and share actions.
     */
    private MomentItemBean momentItemBean;
    private StateMomentsPopupWindow stateMomentsPopupWindow;

    public static FragmentStateMoments newInstance() {
        FragmentStateMoments fragment = new FragmentStateMoments();
        return fragment;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setOnContentView(R.layout.fragment_fragment_state_post);
    }

    @Override
    protected void initViews() {

        mXRefreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        mListView = (ListView) findViewById(R.id.list);
        root = (FrameLayout) findViewById(R.id.root);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);

    }

    @Override
    protected void setOnListener() {

    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        mShareConfig = new ShareConfig(getActivity());
        u_id = mShareConfig.getU_ID();

        myStateMomentsAdapter = new MyStateMomentsAdapter(getActivity(), this);
        mListView.setAdapter(myStateMomentsAdapter);

        initXRefresh();
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Timestamp zero requests the newest page, and the true flag marks this as a fresh
                // load for the adapter and the empty-state check.
                getMomentsDataFromApi(u_id, true, BigInteger.valueOf(0));
                // The spinner stops after a fixed 500 ms whether or not the request has answered
                // yet.
                new android.os.Handler().postDelayed(runnableStopRefresh, 500);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                // With no previous page there is no cursor, so no request is sent and only the
                // footer handling below runs.
                if (CheckUtil.isNotNullList(my_moments_list)) {
                    MomentItemBean momentItemBean = my_moments_list.get(my_moments_list.size() - 1);
                    getMomentsDataFromApi(u_id, false, momentItemBean.getMoments_creative_time());

                }

                // This tests the page held before the new request returns, since the fetch is
                // asynchronous; a full page of 5 means more may follow, while for example a 3-item
                // page switches to the no-more footer.
                if (CheckUtil.isNotNullList(my_moments_list) && my_moments_list.size() >= 5)
                    new android.os.Handler().postDelayed(runnableStopLoadMore, 500);
                else
                    new android.os.Handler().postDelayed(runnableDataOver, 500);
            }
        });
        getMomentsDataFromApi(u_id, true, BigInteger.valueOf(0));

    }

    /**
     * Hides the placeholder whenever the latest page has items; it is shown only on a refresh, so
     * an empty load-more page leaves earlier rows without a placeholder.
     */
    private void checkDataAndNullTips(boolean isRefresh) {
        if (CheckUtil.isNotNullList(my_moments_list))
            iv_no_data.setVisibility(View.GONE);
        else if (isRefresh && iv_no_data.getVisibility() == View.GONE)
            iv_no_data.setVisibility(View.VISIBLE);

    }

    /**
     * u_id must be a decimal integer string because Integer.valueOf parses it; an empty id sends
     * nothing, and each request asks for 5 items older than timestap.
     */
    private void getMomentsDataFromApi(String u_id, final boolean isOldCleanData, BigInteger timestap) {
        if (CheckUtil.isNotNullString(u_id)) {
            String myMomentUrl = UrlConfig.getmusicianMomentListUrl("", 0, Integer.valueOf(u_id), 5, timestap);
            DataCoordinator.newInstance().musicianTotalMoment(getActivity(), myMomentUrl, new CallBackListener() {
                @Override
                public void onSuccess(Object o) {

                    my_moments_list = (List<MomentItemBean>) o;
                    // An empty load-more page skips the adapter so existing rows stay, while a
                    // refresh always reaches the adapter even with an empty list.
                    if (CheckUtil.isNotNullList(my_moments_list) || isOldCleanData) {
                        myStateMomentsAdapter.update(my_moments_list, isOldCleanData);
                    }
                    checkDataAndNullTips(isOldCleanData);
                }


                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onFinished() {

                }

            });

        }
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
            // Replaces the footer set in initXRefresh with one built with false, after load-more
            // has stopped.
            mXRefreshView.setCustomFooterView(new CustomerFooter(getActivity(), false));


        }
    };

    private void initXRefresh() {

        // Automatic refresh is off because initEvents starts the first load itself.
        mXRefreshView.setAutoRefresh(false);
        mXRefreshView.setPullRefreshEnable(true);
        mXRefreshView.setPullLoadEnable(true);
        mXRefreshView.setPinnedTime(1000);
        mXRefreshView.setAutoLoadMore(false);
        mXRefreshView.setCustomHeaderView(new CustomerHeader(getActivity()));
        mXRefreshView.setCustomFooterView(new CustomerFooter(getActivity()));
    }

    @Override
    public void showPop(Object object) {

        momentItemBean = (MomentItemBean) object;
        // A new popup is built on each call, sharing one click listener that reads momentItemBean.
        stateMomentsPopupWindow = new StateMomentsPopupWindow(getActivity(), momentMoreItemListener, momentItemBean);


        stateMomentsPopupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }


    private View.OnClickListener momentMoreItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_share:
                    goShare();

                    break;
                case R.id.rl_delete:

                    // The user id is read again from ShareConfig here instead of using the cached
                    // u_id field.
                    String deleteUrl = UrlConfig.deleteMomentUrl(momentItemBean.getMoments_id() + "", mShareConfig.getU_ID());
                    DataCoordinator.newInstance().deleteMoment(getActivity(), deleteUrl, new CallBackListener() {
                        @Override
                        public void onSuccess(Object result) {
                            Log.i("sss", "result= " + result.toString());
                            CommonPostResultBean commonPostResultBean = JSON.parseObject(result.toString(), CommonPostResultBean.class);

                            // A result code of 200 counts as success and triggers a refetch from
                            // timestamp zero so the deleted item disappears.
                            if (commonPostResultBean.getResult() == 200) {
                                ToastUtils.show(getActivity(), "删除成功");
                                // 删除之后刷新
                                getMomentsDataFromApi(u_id, true, BigInteger.valueOf(0));
                            } else
                                ToastUtils.show(getActivity(), "删除失败");
                        }


                        @Override
                        public void onError(Throwable throwable, boolean b) {

                        }


                        @Override
                        public void onFinished() {

                        }

                    });

                    break;

                case R.id.rl_comment:
                    Intent imageIntent = new Intent(getActivity(), ImageTextEditext.class);
                    imageIntent.putExtra("title", "评论");
                    imageIntent.putExtra("mommentsId", momentItemBean.getMoments_id() + "");
                    // Request code 456 is the value onActivityResult matches to refresh after
                    // commenting.
                    startActivityForResult(imageIntent, 456);
                    break;
            }
            // Runs after every click, including ids not handled above, so any tap closes the
            // popup.
            stateMomentsPopupWindow.dismiss();
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code, including a cancelled comment, triggers the refresh.
        if (requestCode == 456) {

            // The background thread waits 600 ms and then starts the refetch from that thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(600);
                        getMomentsDataFromApi(u_id, true, BigInteger.valueOf(0));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    // 分享
    private void goShare() {

        // Sharing takes two steps: fetch a share link from the server for this moment, then build
        // the web share from it.
        if (CheckUtil.isNotNull(momentItemBean)) {

            String shareCommonUrl = UrlConfig.shareByMomentsDetail(momentItemBean.getMoments_id() + "");// 获得分享的url地址
            Log.i("share", "过来1" + shareCommonUrl);
            DataCoordinator.newInstance().shareCommon(getActivity(), shareCommonUrl, new CallBackListener() {
                @Override
                public void onSuccess(Object result) {
                    try {

                        String urlResult = result.toString();
                        if (CheckUtil.isNotNullString(urlResult)) {
                            JSONObject jsonObject = new JSONObject(urlResult);
                            // getString throws JSONException when the "url" key is absent, which
                            // the catch below turns into a failure toast.
                            String url = jsonObject.getString("url");
                            // Title, brief and thumbnail come from the item stored by showPop, not
                            // from the server reply.
                            UMImage image = new UMImage(getActivity(), momentItemBean.getMoments_thumbnail_img_url());//网络地址
                            UMWeb umWeb = new UMWeb(url);
                            umWeb.setTitle(momentItemBean.getMoments_title());//分享title
                            umWeb.setDescription(momentItemBean.getMoments_brief());//分享内容
                            umWeb.setThumb(image);  //缩略图
                            ShareUtils shareUtils = new ShareUtils(getActivity(), root, umWeb);
                            shareUtils.share();
                        }

                    } catch (JSONException e) {
                        Log.i("share", "过来88" + e.toString());
                        ToastUtils.show(getActivity(), "分享失败");
                    }

                }

                @Override
                public void onError(Throwable throwable, boolean b) {

                }

                @Override
                public void onFinished() {

                }

            });


        }
    }


    /**
     * Maps each share outcome to a toast naming the platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            Log.i("!@#plat", "platform" + platform);

            // Compared by enum name; the favorites target gets a "collected" message, every other
            // platform a "shared" one.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                ToastUtils.show(getActivity(), platform + " 收藏成功啦");

            } else {
                ToastUtils.show(getActivity(), platform + " 分享成功啦");

            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtils.show(getActivity(), platform + " 分享失败啦");
            // The throwable may be null, so its message is logged only when present.
            if (t != null) {
                Log.i("!@#throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtils.show(getActivity(), platform + " 分享取消了");

        }
    };


}
