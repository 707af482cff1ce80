/*
 * Lists the fans or followings of one musician: a "title" extra of "粉丝" selects fans, any other
 * value selects followings, and "uid" names the musician. onResume and pull-to-refresh request the
 * first page with tm "0" and pass it to the adapter through update(list, true). Load-more requests
 * the page after the last item's musician_creative_time and passes it through update(list). Each
 * response replaces fans, which onLoadMore reads to decide whether another page may exist. An
 * empty first page shows the matching placeholder image.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.adapter.FansFocusAdapter;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.bean.FansInfo;
import cn.com.ralrelix.findmusician.bean.FansPersonBean;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.HttpTask;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.utils.ToastUtils;
import cn.com.ralrelix.findmusician.utils.refresh.CustomerFooter;
import cn.com.ralrelix.findmusician.widget.ListViewEx;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;

import java.util.List;

/**
 * 粉丝关注列表
 */
public class MusicianFocusFans extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView back,noAttentionList,noFansList;
    private TextView center_title;
    private ListViewEx lv;
    /**
     * title must be non-null, because every branch in this class calls title.equals.
     */
    private String title,uid;
    private FansFocusAdapter fansFocusAdapter;
    private FansInfo fans;
    private XRefreshView xRefreshView;


    @Override
    protected void getBundleExtras(Bundle extras) {
        title = extras.getString("title");
        uid=extras.getString("uid");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_musician_focus_fans;
    }


    @Override
    protected void initViews() {
        back = (ImageView) findViewById(R.id.iv_head_left);
        center_title = (TextView) findViewById(R.id.tv_center);
        noAttentionList= (ImageView) findViewById(R.id.musician_focus_fansNoAttentionlist);
        noFansList= (ImageView) findViewById(R.id.musician_focus_fansNoFanslist);
        lv = (ListViewEx) findViewById(R.id.musician_focus_fans_lv);
        xRefreshView = (XRefreshView) findViewById(R.id.musician_attention_fans_xrefresh);
    }

    @Override
    protected void setOnListener() {
        back.setOnClickListener(this);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                super.onRefresh();
                    getDataFromApi();

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Until the first page arrives there is nothing to page from, so load-more just
                // stops.
                if (fans == null) {
                    //第一页还没有拿到
                    xRefreshView.stopLoadMore();
                    return;
                }
                // The check uses the most recent page in fans, not the whole list shown. Fifteen
                // items means another page may follow, and the request uses the 15th item's
                // creative time. For example, 9 items stops loading after 260 ms and installs a
                // CustomerFooter built with false.
                List<FansPersonBean> list = title.equals("粉丝") ? fans.getFans() : fans.getAttention();
                if (list.size()==15){
                    getMoreDataFromApi(""+list.get(list.size()-1).getMusician_creative_time());
                }else if (list.size()>=0&&list.size()<15) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            xRefreshView.stopLoadMore();
                            xRefreshView.setCustomFooterView(new CustomerFooter(MusicianFocusFans.this, false));
                        }
                    }, 260);
                }
            }
        });
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        center_title.setText(title);
        back.setImageResource(R.mipmap.back);
        // Auto refresh is off because onResume already loads the first page.
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setAutoLoadMore(false);


        fansFocusAdapter = new FansFocusAdapter(this,title);
        lv.setAdapter(fansFocusAdapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Called on every return to the screen, so this is both the first load and a reload that
        // picks up changes made elsewhere.
        getDataFromApi();
    }

    private void getDataFromApi(){
        String url;
        // Same fans-or-followings choice as the list; tm "0" requests the first page.
        if (!title.equals("粉丝")){
            url= UrlConfig.getMusicianAttentions(uid,"0");
        }else {
            url=UrlConfig.getMusicianFans(uid,"0");
        }
        DataCoordinator.newInstance().getMusicianFansAttentions(MusicianFocusFans.this, url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                xRefreshView.stopRefresh();
               if (!title.equals("粉丝")) {
                    // fans holds the whole response and the matching list decides whether the
                    // empty placeholder shows. Only the placeholder for the current mode is
                    // changed.
                    fans = JSON.parseObject(result.toString(), FansInfo.class);
                    if (fans.getAttention().size()==0){
                        noAttentionList.setVisibility(View.VISIBLE);
                    }else {
                        noAttentionList.setVisibility(View.GONE);
                    }
                    fansFocusAdapter.update(fans.getAttention(), true);
                } else {
                    fans = JSON.parseObject(result.toString(), FansInfo.class);
                    if (fans.getFans().size()==0){
                        noFansList.setVisibility(View.VISIBLE);

                    }else {
                        noFansList.setVisibility(View.GONE);
                    }
                    fansFocusAdapter.update(fans.getFans(), true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                xRefreshView.stopRefresh();
                ToastUtils.show(MusicianFocusFans.this, "请检查网络！");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * tm is the creative time of the last item shown, passed by onLoadMore. This call goes
     * straight through HttpTask instead of DataCoordinator.
     */
    private void getMoreDataFromApi(String tm) {
        String url;
        if (!title.equals("粉丝")) {
            url = UrlConfig.getMusicianAttentions(uid, tm);
        } else {
            url = UrlConfig.getMusicianFans(uid, tm);
        }
        HttpTask.getInstance().get(url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                xRefreshView.stopLoadMore();
                if (!title.equals("粉丝")) {
                    // Overwriting fans with the new page lets the next onLoadMore test this page's
                    // size and last creative time.
                    fans = JSON.parseObject(result.toString(), FansInfo.class);
                    fansFocusAdapter.update(fans.getAttention());
                } else {
                    fans = JSON.parseObject(result.toString(), FansInfo.class);
                    fansFocusAdapter.update(fans.getFans());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed load-more only stops the footer and toasts; fans keeps the previous
                // page, so pulling up again retries the same request.
                xRefreshView.stopLoadMore();
                ToastUtils.show(MusicianFocusFans.this, "请检查网络！");
            }

            @Override
            public void onFinished() {

            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_head_left:
                finish();
                break;
            default:
                break;
        }
    }
}
