/*
 * Drives a musician search screen. On start it fetches the hot musician names, which become
 * colored tappable tags, and the first page of a recommended musician list. Pulling down reloads
 * page one, and loading more asks for the next page, keyed by the last item's creative time. Each
 * change to the search text re-queries the result endpoint with the URL-encoded text. While text
 * is present, the result list replaces the hot area. A tap on a row in either list opens
 * MusicianActivity with that musician's id.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.adapter.SearchGridAdapter;
import cn.com.ralrelix.findmusician.adapter.SearchListAdapter;
import cn.com.ralrelix.findmusician.adapter.SearchListResultAdapter;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.bean.SearchHotInfo;
import cn.com.ralrelix.findmusician.bean.SearchInfo;
import cn.com.ralrelix.findmusician.bean.SearchRecommonedListInfo;
import cn.com.ralrelix.findmusician.bean.SearchRecommonedListMusians;
import cn.com.ralrelix.findmusician.bean.SearchResultListInfo;
import cn.com.ralrelix.findmusician.bean.SearchResultcontentInfo;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.HttpTask;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.utils.ScreenUtils;
import cn.com.ralrelix.findmusician.utils.ToastUtils;
import cn.com.ralrelix.findmusician.utils.refresh.CustomerFooter;
import cn.com.ralrelix.findmusician.utils.refresh.CustomerHeader;
import cn.com.ralrelix.findmusician.widget.ListViewEx;
import cn.com.ralrelix.findmusician.widget.XCFlowLayout;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener, and only the cancel button is routed to onClick.
 */
public class SearchActivity extends BaseFragmentActivity implements View.OnClickListener {
    private EditText search;
    private XCFlowLayout hotSearchHead;
    private ImageView cancel;
    private SearchListResultAdapter listResultAdapter;
    private SearchGridAdapter searchGridAdapter;
    private SearchListAdapter listAdapter;
    private ShareConfig shareConfig;

    //热门搜索标签的文字颜色数组
    private int[] color = {
            R.color.hotSearchName1,
            R.color.hotSearchName2,
            R.color.hotSearchName3,
            R.color.hotSearchName4,
            R.color.hotSearchName5,
            R.color.hotSearchName6,
            R.color.hotSearchName7,
            R.color.hotSearchName8,
    };

    private ListViewEx lvResult;
    private ListViewEx lv;
    /**
     * Latest parsed search response; the result list's click handler reads musician ids from it by
     * row position.
     */
    private SearchResultListInfo resultListInfo;
    /**
     * Holds only the most recently received recommended page; its size decides in onLoadMore
     * whether another page is requested.
     */
    private SearchRecommonedListInfo searchRecommonedListInfo;
    /**
     * Every recommended musician received so far, in the order the pages reached listAdapter, so a
     * row position in lv indexes straight into it.
     */
    public List<SearchRecommonedListMusians> searchRecommonedListInfoAll = new ArrayList<>();
    private XRefreshView xRefreshView;
    private LinearLayout hot_list_layout;
    /**
     * Hot musician response; initHotSearchHead reads it, so it must be set before that runs.
     */
    private SearchInfo searchInfo;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_search;
    }

    @Override
    protected void initViews() {
        // initViews must run before setOnListener and initEvents, because both use the views and
        // adapters looked up here.
        shareConfig = new ShareConfig(this);
        searchGridAdapter = new SearchGridAdapter(this);
        listAdapter = new SearchListAdapter(this);
        search = (EditText) findViewById(R.id.search_edit_blank);
        cancel = (ImageView) findViewById(R.id.search_cancel);
        hotSearchHead = (XCFlowLayout) findViewById(R.id.search_music_composer_info);
        lv = (ListViewEx) findViewById(R.id.search_hot_list);
        lvResult = (ListViewEx) findViewById(R.id.searchResult_list);
        xRefreshView = (XRefreshView) findViewById(R.id.search_refresh);
        hot_list_layout = (LinearLayout) findViewById(R.id.search_hot_layout);
    }


    @Override
    protected void setOnListener() {
        cancel.setOnClickListener(this);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The musician id is turned into a String by appending "" and passed under
                // "musicianUid".
                intent.putExtra("musicianUid", searchRecommonedListInfoAll.get(position).getMusician_id() + "");
                readyGo(MusicianActivity.class, intent);
            }
        });

        lvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("musicianUid", resultListInfo.getIndex_search().get(position).getMusicians().getMusician_id() + "");
                readyGo(MusicianActivity.class, intent);
            }
        });

        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                super.onRefresh();
                // "0" as createTime means the first page; the success handler treats "0" as a
                // reset of the accumulated list.
                getRecommonedListData("0");
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                if (searchRecommonedListInfo == null) {
                    //推荐列表的第一页还没有拿到
                    xRefreshView.stopLoadMore();
                } else if (searchRecommonedListInfo.getMusicians().size() == 10) {
                    // A full page of 10 means more may exist, so the creative time of the page's
                    // last musician becomes the next cursor. For example, if the 10th item has
                    // time 1500, the request passes "1500". The size checks assume a page never
                    // holds more than 10.
                    getRecommonedListData(searchRecommonedListInfo.getMusicians().get(searchRecommonedListInfo.getMusicians().size() - 1).getMusician_creative_time() + "");
                } else if (searchRecommonedListInfo.getMusicians().size() >= 0 && searchRecommonedListInfo.getMusicians().size() < 10) {
                    // A page shorter than 10 is treated as the end. After 260 ms the load-more
                    // indicator stops and a footer built with false replaces the default one.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            xRefreshView.stopLoadMore();
                            xRefreshView.setCustomFooterView(new CustomerFooter(SearchActivity.this, false));
                        }
                    }, 260);
                }
            }
        });
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        xRefreshView.setFocusable(true);
        xRefreshView.setFocusableInTouchMode(true);
        xRefreshView.requestFocus();
        // Both refresh and load-more are left to user gestures, with no automatic triggering; the
        // pinned time is 1000 ms.
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setCustomFooterView(new CustomerFooter(this));
        xRefreshView.setCustomHeaderView(new CustomerHeader(this));

        // Created here rather than in initViews; it must exist before the text watcher can fire
        // and before setAdapter below.
        listResultAdapter = new SearchListResultAdapter(this);
        getHotData();
        getRecommonedListData("0");

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A request goes out on every text change, including the change that empties the
                // box, before the views are switched.
                getResultListData();
                if (s.length() > 0) {
                    hot_list_layout.setVisibility(View.GONE);
                    lvResult.setVisibility(View.VISIBLE);
                } else {
                    hot_list_layout.setVisibility(View.VISIBLE);
                    lvResult.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end, for example after a hot tag replaces the whole text
                // through setText.
                search.setSelection(search.getText().length());
            }
        });

        lv.setAdapter(listAdapter);
        lvResult.setAdapter(listResultAdapter);

    }


    /**
     * Builds one TextView tag per hot musician in the flow layout. All tags share a single margin
     * object (10 px top, bottom and left, 18 px right).
     */
    public void initHotSearchHead() {
        ViewGroup.MarginLayoutParams ml = new ViewGroup.MarginLayoutParams(
                ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);

        ml.topMargin = 10;
        ml.bottomMargin = 10;
        ml.leftMargin = 10;
        ml.rightMargin = 18;

        for (int i = 0; i < searchInfo.getHot_musicians().size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.search_hot_item_head, null);
            TextView textView = (TextView) view.findViewById(R.id.search_hot_head_txt);
            final String searchTxt = searchInfo.getHot_musicians().get(i).getMusician_name();
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the text fires onTextChanged, which runs getResultListData and shows
                    // the result list, so a tap on a tag performs the search.
                    search.setText(searchTxt);
                }
            });
            textView.setText(searchTxt);
            textView.setBackgroundResource(R.drawable.search_hot_head_kuang);
            textView.setGravity(Gravity.CENTER);
            // Colors cycle through the 8 entries by index modulo 8, so tag 9 (i = 8) reuses the
            // first color and i = 9 uses the second.
            textView.setTextColor(getResources().getColor(color[i % color.length]));
            // The same converted value of 90 is applied as left and right padding, with no
            // vertical padding.
            textView.setPadding(ScreenUtils.px2Dip(this, 90), 0, ScreenUtils.px2Dip(this, 90), 0);
            hotSearchHead.addView(textView, ml);
        }
    }

    public void getHotData() {
        Log.i("hot##::", UrlConfig.searchHotPersonList());
        HttpTask.getInstance().get(UrlConfig.searchHotPersonList(), new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                // Parsed before the grid adapter is fed and the tags are built, because both read
                // searchInfo.
                searchInfo = JSON.parseObject(result.toString(), SearchInfo.class);
                searchGridAdapter.update(searchInfo.getHot_musicians());
                initHotSearchHead();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged, so the tag area stays empty.
                Log.i("hot!@#", ex.toString());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Loads one recommended page. createTime "0" asks for the first page, and any other value is
     * the creative-time cursor from onLoadMore. The user id is sent as "0" when no id is stored.
     */
    public void getRecommonedListData(final String createTime) {
        String userid = shareConfig.getU_ID();
        String uid = "0";
        if (!userid.equals("")) {
            uid = userid;
        }
        String url = UrlConfig.searchHotList(createTime, uid);
        Log.i("!@#hot", "!@#" + url);
        HttpTask.getInstance().get(url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                // Stored before the result code is checked, so onLoadMore sees this response even
                // when it is not 200.
                searchRecommonedListInfo = JSON.parseObject(result.toString(), SearchRecommonedListInfo.class);
                if (searchRecommonedListInfo.getResult() == 200) {
                    // A cursor page goes through the one-argument update. A first page goes
                    // through the two-argument form and clears the accumulated list, and the loop
                    // below then refills it, so positions stay aligned with the adapter.
                    if (!createTime.equals("0")) {
                        listAdapter.update(searchRecommonedListInfo.getMusicians());
                    } else {
                        listAdapter.update(searchRecommonedListInfo.getMusicians(), true);
                        searchRecommonedListInfoAll.clear();
                    }
                    // Both indicators are stopped because this one callback serves both refresh
                    // and load-more.
                    xRefreshView.stopLoadMore();
                    xRefreshView.stopRefresh();
                    for (int i = 0; i < searchRecommonedListInfo.getMusicians().size(); i++) { //搜索热门列表数据存储
                        searchRecommonedListInfoAll.add(searchRecommonedListInfo.getMusicians().get(i));
                    }
                } else {
                    ToastUtils.show(SearchActivity.this, "\u641c\u7d22\u5931\u8d25");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On a network error both indicators stop so the view does not stay in a loading
                // state.
                xRefreshView.stopLoadMore();
                xRefreshView.stopRefresh();
                ToastUtils.show(SearchActivity.this, "\u7f51\u7edc\u5f02\u5e38");
                Log.i("!@#hot", "!@#" + ex.toString());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Sends the current text, URL-encoded, to the search endpoint through DataCoordinator, whose
     * callback hands back an already parsed SearchResultListInfo. Only a 200 result reaches
     * listResultAdapter.
     */
    public void getResultListData() {
        // The local variable shadows the EditText field, so the field is reached through
        // this.search.
        final String search = change2UTF8(this.search.getText().toString());
        String uid = "0";
        // The login flag decides the uid here, whereas getRecommonedListData uses whether a stored
        // id exists.
        if (GlobalDataModel.newInstance().isLogin()) {
            uid = shareConfig.getU_ID();
        }
        Log.i("url::", "url===" + UrlConfig.searchResultList(search, uid));

        DataCoordinator.newInstance().getSearchResultData(this, UrlConfig.searchResultList(search, uid), new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                resultListInfo = (SearchResultListInfo) result;
                if (resultListInfo.getResult() == 200) {
                    listResultAdapter.update(((SearchResultListInfo) result).getIndex_search(), true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.show(SearchActivity.this, "\u7f51\u7edc\u5f02\u5e38");
                Log.i("!@#result", "!@#error" + ex.toString());
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_cancel:
                finish();
                break;
        }
    }


    //转成utf-8的字段
    public String change2UTF8(String search) {
        // Returns "" if encoding throws. Java requires UTF-8 support, so the catch is not expected
        // to run. URLEncoder turns a space into "+", so "a b" becomes "a+b".
        String changedText = "";
        try {
            changedText = URLEncoder.encode(search, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return changedText;
    }
}
