/*
 * Builds the home screen: an ad carousel, a horizontally scrolling row of musicians and a
 * pull-to-refresh music list, all filled from one recommended-info response fetched through
 * DataCoordinator. The view lookups in initViews must happen before setOnListener and initEvents,
 * which use those fields. The fields first and loadMoreCount hold paging state shared by the
 * refresh, load-more and response callbacks. Online, the next page is requested using the modified
 * time of the tenth track; offline, the list is cut from cached JSON read through SPUtils.
 * onResume also finishes a pending third-party login through UMShareAPI, posts the profile to the
 * backend and stores the returned user id in ShareConfig.
 */
package cn.com.ralrelix.findmusician.ui.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.adapter.FirstMusicListAdapter;
import cn.com.ralrelix.findmusician.adapter.FragmentHomeMusicianAdapter;
import cn.com.ralrelix.findmusician.base.BaseFragment;
import cn.com.ralrelix.findmusician.bean.AdvInfo;
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.bean.FirstInfo;
import cn.com.ralrelix.findmusician.bean.MusicianInfo;
import cn.com.ralrelix.findmusician.bean.MusicsInfo;
import cn.com.ralrelix.findmusician.bean.ThirdLoginInfo;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.global.observer.MyObserver;
import cn.com.ralrelix.findmusician.global.observer.MySubject;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.HttpTask;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.service.MusicService;
import cn.com.ralrelix.findmusician.ui.activity.AdLoopViewActivity;
import cn.com.ralrelix.findmusician.ui.activity.MainActivity;
import cn.com.ralrelix.findmusician.ui.activity.MusicPlayerActivity;
import cn.com.ralrelix.findmusician.ui.activity.SearchActivity;
import cn.com.ralrelix.findmusician.utils.LoginEMClient;
import cn.com.ralrelix.findmusician.utils.NetworkUtils;
import cn.com.ralrelix.findmusician.utils.SPUtils;
import cn.com.ralrelix.findmusician.utils.ToastUtils;
import cn.com.ralrelix.findmusician.utils.refresh.CustomerFooter;
import cn.com.ralrelix.findmusician.utils.refresh.CustomerHeader;
import cn.com.ralrelix.findmusician.widget.ListViewEx;
import cn.com.ralrelix.findmusician.widget.MyGridView;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.kevin.loopview.AdLoopView;
import com.kevin.loopview.internal.BaseLoopAdapter;
import com.kevin.loopview.internal.LoopData;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;

public class FragmentHome extends BaseFragment implements View.OnClickListener, MyObserver {
    private TextView search;
    private AdLoopView loopView;
    private List<MusicianInfo> musicanList;
    private ListViewEx lv;
    private MyGridView myGridView;
    /**
     * Latest home response. It is set to null when a refresh starts, so ad taps and load-more are
     * ignored until a getData or getMoreData callback replaces it.
     */
    private FirstInfo first;
    private FirstMusicListAdapter firstListAdapter;
    /**
     * Number of tracks to show when offline. It starts at 10, is reset to 10 on refresh and grows
     * by 10 after each successful getMoreData; offline, onLoadMore compares it with the list size
     * to decide whether another page is left.
     */
    private int loadMoreCount = 10;
    /**
     * Pixel width of one musician cell, set in initMusicianView before any response arrives.
     */
    private double itemWidth;
    private ImageView musicAnim, upLoad;
    private AnimationDrawable animationDrawable;
    private XRefreshView xRefreshView;
    private ShareConfig shareConfig;
    /**
     * SharedPreferences key that getPageInfo reads the cached home JSON from.
     */
    public static String HOME_DATA = "HomeData";

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setOnContentView(R.layout.fragment_home);
        //软键盘
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

    }

    @Override
    protected void initViews() {
        // Created here because getData, getMoreData and onResume all read the user id and
        // third-party flag from it.
        shareConfig = new ShareConfig(getActivity());
        firstListAdapter = new FirstMusicListAdapter(getContext());
        upLoad = (ImageView) findViewById(R.id.first_title_upload);

        loopView = (AdLoopView) findViewById(R.id.first_ad_loop);
        search = (TextView) findViewById(R.id.first_title_search);
        musicAnim = (ImageView) findViewById(R.id.first_title_music_anim);
        myGridView = (MyGridView) findViewById(R.id.mGv);

        lv = (ListViewEx) findViewById(R.id.first_music_list);

        xRefreshView = (XRefreshView) findViewById(R.id.first_pullrefresh);
    }

    @Override
    protected void setOnListener() {
        search.setOnClickListener(this);
        musicAnim.setOnClickListener(this);
        upLoad.setOnClickListener(this);

        //进音乐播放界面
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Every row opens the player; the tapped position is not passed on.
                readyGo(MusicPlayerActivity.class);
            }
        });
        loopView.setOnClickListener(new BaseLoopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(PagerAdapter parent, View view, int position, int realPosition) {
                // first is null between the start of a refresh and its response, so there is no ad
                // list to index.
                if (first == null) {//正在刷新
                    return;
                }
                Bundle b = new Bundle();
                // The pager position is used directly as an index into the ad list, which matches
                // the order in which startAdLoop built the carousel items.
                b.putString("url",first.getAdv().get(position).getResource_info_url());
                b.putString("urlName", first.getAdv().get(position).getResource_info_name());
                readyGo(AdLoopViewActivity.class, b);
            }
        });
    }

    void initMusicianView(){
        //获得屏幕宽度
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int windowWidth = metrics.widthPixels;
        // One 5.5th of the screen width, so about five and a half musicians fit on screen, e.g.
        // 1080 / 5.5 ≈ 196.4 pixels.
        itemWidth = windowWidth / 5.5;
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {


      // Runs before getData so itemWidth is already set when a response reaches
      // InitHorizontalMusicianView; with itemWidth still 0 the grid would get a width of 0.
      initMusicianView();
            getData();


        // The ImageView's drawable must be an AnimationDrawable, or this cast throws; onResume
        // starts and stops it.
        animationDrawable = (AnimationDrawable) musicAnim.getDrawable();
        xRefreshView.setFocusable(true);
        xRefreshView.setFocusableInTouchMode(true);
        xRefreshView.requestFocus();

        // No refresh on open, pull-up loading enabled, the header stays pinned 1000 ms after a
        // refresh ends, and load-more runs only when the user pulls.
        xRefreshView.setAutoRefresh(false);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setAutoLoadMore(false);
        //设置是否可以水平滑动
        xRefreshView.setMoveForHorizontal(true);
        //自定义HeaderView和FooterView
        xRefreshView.setCustomFooterView(new CustomerFooter(getContext()));
        xRefreshView.setCustomHeaderView(new CustomerHeader(getContext()));
        listEvents();

    }

    public void listEvents() {
        lv.setAdapter(firstListAdapter);
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing first marks a refresh in progress, and loadMoreCount goes back to the
                // first page size.
                first = null;
                loadMoreCount = 10;
                getData();
                // After 2.5 s the spinner is stopped here if there is no network or the musician
                // list came back empty; in other cases getData's callbacks stop it.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (!NetworkUtils.isAvailable(getActivity())) {
                            ToastUtils.show(getActivity(), "请确认已连接到有效网络");
                            xRefreshView.stopRefresh();
                        } else if (musicanList != null && musicanList.size() == 0) {
                            ToastUtils.show(getActivity(), "网络不佳！请稍后重试");
                            xRefreshView.stopRefresh();
                        }
                    }
                }, 2500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {

                if (first == null) {
                    //首页数据还没到(或正在刷新)
                    xRefreshView.stopLoadMore();
                } else if (NetworkUtils.isAvailable(getActivity())) {
                    // A full page of 10 means more may exist: the tenth track's modified time is
                    // the cursor for the next request. For example, with 10 tracks, getMoreData
                    // gets item 9's time as a string.
                    if (first.getMusics().size() == 10) {
                        getMoreData("" + first.getMusics().get(9).getMusic_modified_time());
                    } else if (first.getMusics().size() >= 0 && first.getMusics().size() < 10) {
                        // Fewer than 10 tracks means no next page: after 260 ms loading stops and
                        // the footer is swapped for the one built with false.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                xRefreshView.stopLoadMore();
                                xRefreshView.setCustomFooterView(new CustomerFooter(getContext(), false));
                            }
                        }, 260);
                    }
                } else {
                    // Offline, paging repeats with an empty timestamp until loadMoreCount equals
                    // the list size. For example, with 20 cached tracks: 10 differs, getMoreData
                    // raises it to 20, and the next pull finds 20 equal and ends loading.
                    if (loadMoreCount != first.getMusics().size()) {
                        getMoreData("");
                    } else {
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                xRefreshView.stopLoadMore();
                                xRefreshView.setCustomFooterView(new CustomerFooter(getContext(), false));
                            }
                        }, 260);
                    }
                }

            }
        });
    }

    public List<MusicsInfo> getPageInfo(int musicCount) {
     List<MusicsInfo> musicInfo=new ArrayList<>();
        // Reads the cached JSON under HOME_DATA, or "" if none is stored. musicCount must not
        // exceed the cached track count, or get(i) throws IndexOutOfBoundsException.
        Object result = SPUtils.get(getActivity(), HOME_DATA, "");
        FirstInfo firstInfo = JSON.parseObject(result.toString(), FirstInfo.class);
        for (int i=0;i<musicCount;i++){
             musicInfo.add(firstInfo.getMusics().get(i));
        }
        return  musicInfo;
    }

    public void getData() {
        //请求主页数据
        String url="";

        // A stored user id personalizes the request, otherwise "0" is sent. The second argument
        // "0" is the time cursor for the first page; getMoreData passes a real timestamp there.
        if (shareConfig.getU_ID() != null && !shareConfig.getU_ID().equals("")) {
            url = UrlConfig.getRecommendedInfo(shareConfig.getU_ID(), "0");
        } else {
            url = UrlConfig.getRecommendedInfo("0", "0");
        }
        Log.i("url===", ":" + url);
        DataCoordinator.newInstance().getHomeData(getActivity(), url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                first = (FirstInfo) result;
                musicanList = first.getMusicians();

                // The carousel is rebuilt only when ads came back; with none it keeps showing the
                // previous set.
                if (first.getAdv().size() > 0) {
                    startAdLoop(first.getAdv());
                }
                InitHorizontalMusicianView(musicanList);
                xRefreshView.stopRefresh();
                // Offline, the list is rebuilt from the cached JSON and capped at 10 tracks, e.g.
                // 7 tracks gives getPageInfo(7). Online, the whole response list is shown.
                if(!NetworkUtils.isAvailable(getActivity())&&first.getMusics().size()>=10){
                    firstListAdapter.update(getPageInfo(10),true);
                }else if(!NetworkUtils.isAvailable(getActivity())&&first.getMusics().size()<10){
                    firstListAdapter.update(getPageInfo(first.getMusics().size()),true);

                }else {
                    firstListAdapter.update(first.getMusics(),true);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("first::!@#Error：", ex.toString());
                // Errors also stop the spinner so the header does not stay stuck.
                xRefreshView.stopRefresh();
                ToastUtils.show(getActivity(), "网络不佳！请稍后重试");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    public void getMoreData(String timeStamp) {

        String url="";
        // Only a non-empty timestamp builds a URL; the offline path passes "" and the URL stays
        // empty when handed to getHomeData.
        if(!timeStamp.equals("")){
            if (shareConfig.getU_ID() != null && !shareConfig.getU_ID().equals("")) {
                url = UrlConfig.getRecommendedInfo(shareConfig.getU_ID(), timeStamp);

            } else {
                url = UrlConfig.getRecommendedInfo("0", timeStamp);
            }
        }

        DataCoordinator.newInstance().getHomeData(getActivity(), url, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                // The new page replaces first entirely, so the next onLoadMore reads its cursor
                // from this page's tenth track.
                first = (FirstInfo) result;
                musicanList = first.getMusicians();
                if (first.getAdv().size() > 0) {
                    startAdLoop(first.getAdv());
                }
                xRefreshView.stopLoadMore();
                // Incremented on every success, online or offline, before the offline size check
                // below.
                loadMoreCount = loadMoreCount + 10;
                // Offline with enough cached tracks, the first loadMoreCount tracks come from the
                // cache. Online, the one-argument update is used; offline with fewer cached tracks
                // than loadMoreCount, the whole list is passed with true.
                if (!NetworkUtils.isAvailable(getActivity())&&loadMoreCount<=first.getMusics().size()) {
                    firstListAdapter.update(getPageInfo(loadMoreCount),true);
                }
                else if (NetworkUtils.isAvailable(getActivity())) {
                    firstListAdapter.update(first.getMusics());

                } else{
                    firstListAdapter.update(first.getMusics(),true);

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.i("first::!@#Error：", ex.toString());
                // A failed page only stops the footer; first and loadMoreCount keep their earlier
                // values.
                xRefreshView.stopLoadMore();
            }

            @Override
            public void onFinished() {

            }
        });
    }

    //启动首页广告
    private void startAdLoop(List<AdvInfo> advInfo) {
        // Called again on every response that has ads, so the layout, items and auto-loop are
        // reset each time.
        loopView.setLoopLayout(R.layout.ad_loopview_layout);
        LoopData loopData = new LoopData();
        List<LoopData.ItemData> datas = new ArrayList<>();
        for (int i = 0; i < advInfo.size(); i++) {
            // Only each ad's normal image URL is used; the other item fields are empty and the
            // type is "ad".
            LoopData.ItemData itemData = loopData.new ItemData("", advInfo.get(i).getResource_info_normal_url(), "", "", "ad");
            datas.add(itemData);
        }
        loopData.items = datas;
        if (loopData != null) {
            loopView.refreshData(loopData);
        }
        // Each slide animates for 1000 ms, and each image stays 5000 ms.
        loopView.setScrollDuration(1000);
        //每张图片的停留时间
        loopView.setInterval(5000);
        loopView.startAutoLoop();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.first_title_upload:
                // Uploading is not done in the app; this button only shows a toast.
                ToastUtils.show(getActivity(),"上传音乐请登录发现音乐官方网站 www.musicportal.example");
                break;
            case R.id.first_title_search:
                readyGo(SearchActivity.class);
                break;
            case R.id.first_title_music_anim:
                readyGo(MusicPlayerActivity.class);
                break;
            default:
                break;
        }
    }

    private void InitHorizontalMusicianView(List<MusicianInfo> musicanList) {
        //根据获得每个图片的宽度*图片的总个数就可以获得包含所有图片的GridView的总宽度
        int size = musicanList.size();
        // For example, 8 musicians at 196.36 pixels each gives 1570.9, cast to 1570 pixels, wider
        // than a 1080-pixel screen.
        int gridViewWidth = (int) (size * itemWidth);

        //当整个gridView的大小知道以后就可以设置这个gridView的大小放到GridView里面
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridViewWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
        myGridView.setLayoutParams(params);

        //设置属性
        myGridView.setNumColumns(size);
        // A new adapter is built for every response instead of reusing the previous one.
        FragmentHomeMusicianAdapter adapter = new FragmentHomeMusicianAdapter(getActivity());
        myGridView.setAdapter(adapter);
        adapter.update(musicanList);

    }
    @Override
    public void update(MySubject subject) {
        // Observer callback: replaces the list contents with the model's music list. It assumes
        // the subject is a GlobalDataModel, or the cast throws.
        List<MusicsInfo> musicsInfoList = ((GlobalDataModel) subject).getMusicsInfoList();
        firstListAdapter.update(musicsInfoList);
    }

    @Override
    public void onResume() {
        super.onResume();
        //第三方登录的后续
        if(!shareConfig.isThird().equals("")&&!GlobalDataModel.newInstance().isLogin()) {
            mShareAPI = UMShareAPI.get(getActivity());
            GlobalDataModel.newInstance().setLogin(true);
            SHARE_MEDIA platform = null;
            String strPlatform = "" + shareConfig.isThird();
            // Only QQ, WEIXIN and SINA are mapped; any other value leaves platform null.
            if (strPlatform.equals("QQ")) {
                platform = SHARE_MEDIA.QQ;
            } else if (strPlatform.equals("WEIXIN")) {
                platform = SHARE_MEDIA.WEIXIN;
            } else if (strPlatform.equals("SINA")) {
                platform = SHARE_MEDIA.SINA;
            }
            mShareAPI.getPlatformInfo(getActivity(), platform, umAuthListener2);
        }

        // Every resume syncs the title animation with the playing state.
        if (MusicService.isMusicPlay()) {
            animationDrawable.start();
        } else {
            animationDrawable.stop();
        }
    }

    //第三方登录
    private UMShareAPI mShareAPI = null;
    /**
     * Turns the platform profile into a ThirdLoginInfo. The id key depends on the platform: "id"
     * for SINA, "openid" for the others.
     */
    private UMAuthListener umAuthListener2 = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (data != null) {

                RequestParams requestParams = new RequestParams(UrlConfig.loginByThirdAccount());
                requestParams.setAsJsonContent(true);
                ThirdLoginInfo thirdLoginInfo = new ThirdLoginInfo();
                if (platform.equals(SHARE_MEDIA.SINA)) {
                    setLoginRequestParams(thirdLoginInfo, data.get("id"), "sina",
                            data.get("profile_image_url"), data.get("screen_name"));
                } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                    setLoginRequestParams(thirdLoginInfo, data.get("openid"), "wechat",
                            data.get("profile_image_url"), data.get("screen_name"));
                } else {
                    setLoginRequestParams(thirdLoginInfo, data.get("openid"), "qq",
                            data.get("profile_image_url"), data.get("screen_name"));
                }
                // fastjson serializes the bean, which is sent as the JSON request body.
                String json = JSON.toJSONString(thirdLoginInfo);
                requestParams.setBodyContent(json);
                loginByThird(requestParams, data);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getActivity(), "get fail", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            Toast.makeText(getActivity(), "get cancel", Toast.LENGTH_SHORT).show();
        }


    };

    public void setLoginRequestParams(ThirdLoginInfo thirdLoginInfo, String id, String plateName, String url, String name) {
        thirdLoginInfo.setPlatform_id(id);
        thirdLoginInfo.setPlatform_name(plateName);
        thirdLoginInfo.setUser_icon_url(url);
        thirdLoginInfo.setUser_name(name);
    }

    public void loginByThird(RequestParams requestParams, final Map<String, String> data) {
        HttpTask.getInstance().post(requestParams, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                int musicianId = 0;
                // The result code comes from the parsed bean. On 200, musician_id is read
                // separately with org.json; if that fails it stays 0 and is saved as "0".
                CommonPostResultBean commonPostResultBean = JSON.parseObject(result.toString(),
                        CommonPostResultBean.class);

                int resultCode = commonPostResultBean.getResult();
                if (resultCode == 200) {
                    try {
                        musicianId = new JSONObject(result.toString()).getInt("musician_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ToastUtils.showShort(getActivity(), "授权成功");
                    // Name and avatar come from the platform profile, not from the server
                    // response.
                    shareConfig.setU_Name(data.get("screen_name"));
                    shareConfig.setU_HEAD_URL(data.get("profile_image_url"));
                    shareConfig.setU_ID(String.valueOf(musicianId));
                    LoginEMClient loginEMClient = new LoginEMClient();
                    // Signs in to the chat client with the id just saved.
                    loginEMClient.loginEMClient(shareConfig.getU_ID());
                    // Restarts MainActivity on the home tab so the screens reload as a logged-in
                    // user.
                    Intent intent1 = new Intent(getActivity(), MainActivity.class);
                    intent1.putExtra("tab_code", "home");
                    startActivity(intent1);
                } else if (resultCode == 403) {
                    ToastUtils.show(getActivity(), "字段校验失败");
                } else if (resultCode == 404) {
                    ToastUtils.show(getActivity(), "登陆失败");
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network failures are only logged.
                Log.i("Error!!@@::", ex.toString());
            }

            @Override
            public void onFinished() {

            }
        });
    }
}
