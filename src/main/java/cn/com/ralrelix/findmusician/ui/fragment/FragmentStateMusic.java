/*
 * Shows the current user's own published music in a pull-to-refresh list and acts on a tapped item
 * through a bottom popup. Pages hold five items. A refresh asks from timestamp 0 and clears old
 * rows. A load-more asks from the last held item's modified time, with the clear flag false. The
 * adapter calls showPop through the listener interface, which stores the chosen item in
 * musicsInfo. The popup's click listener, collectMusic and shareMusic all read that field, so
 * showPop must run before any of them. Server calls go through DataCoordinator, and their
 * callbacks act only on success.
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
import android.widget.Toast;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.adapter.MyStateMusicsAdapter;
import cn.com.ralrelix.findmusician.base.BaseFragment;
import cn.com.ralrelix.findmusician.bean.CollectPostEntity;
import cn.com.ralrelix.findmusician.bean.CommonPostResultBean;
import cn.com.ralrelix.findmusician.bean.MusicsInfo;
import cn.com.ralrelix.findmusician.constants.CommonConstants;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.global.DataCoordinator;
import cn.com.ralrelix.findmusician.global.GlobalDataModel;
import cn.com.ralrelix.findmusician.http.CallBackListener;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.interf.StateMomentMoreListener;
import cn.com.ralrelix.findmusician.service.MusicServiceControl;
import cn.com.ralrelix.findmusician.ui.activity.ImageTextEditext;
import cn.com.ralrelix.findmusician.ui.activity.MusicPlayerActivity;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.MusicPlayerUtils;
import cn.com.ralrelix.findmusician.utils.NetworkUtils;
import cn.com.ralrelix.findmusician.utils.ShareUtils;
import cn.com.ralrelix.findmusician.utils.ToastUtils;
import cn.com.ralrelix.findmusician.utils.refresh.CustomerFooter;
import cn.com.ralrelix.findmusician.utils.refresh.CustomerHeader;
import cn.com.ralrelix.findmusician.widget.StateMusicsPopupWindow;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentStateMusic extends BaseFragment implements StateMomentMoreListener {

    private FrameLayout root;
    private ListView mListView;
    private XRefreshView mXRefreshView;
    private MyStateMusicsAdapter myStateMusicsAdapter;
    /**
     * Holds only the page from the latest answer, not every row shown; onLoadMore reads both its
     * last item and its size.
     */
    private List<MusicsInfo> my_music_list;
    private ShareConfig mShareConfig;
    private ImageView iv_no_data;
    private StateMusicsPopupWindow stateMusicsPopupWindow;
    /**
     * Item picked in the latest showPop call, read by every popup action and by the share
     * callback.
     */
    private MusicsInfo musicsInfo;
    /**
     * Passed as the last argument to MusicPlayerUtils.createFile when a download starts.
     */
    public static String MUSIC_DOWNLOAD_MUSIC = "music_downLoadJson";

    private MusicPlayerUtils musicPlayerUtils;

    public static FragmentStateMusic newInstance() {
        FragmentStateMusic fragment = new FragmentStateMusic();
        return fragment;
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setOnContentView(R.layout.fragment_fragment_state_music);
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
        // Read once here, so both listeners and the first load keep this value even if the stored
        // ID changes later.
        final String u_id = mShareConfig.getU_ID();
        myStateMusicsAdapter = new MyStateMusicsAdapter(getActivity(), this);
        mListView.setAdapter(myStateMusicsAdapter);
        //Xrefresh
        initXRefresh();
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh always passes timestamp 0 and the clear flag true.
                getMusicsDataFromApi(u_id, true, BigInteger.valueOf(0));
                // The spinner stops 500 ms later whether or not the answer has arrived.
                new Handler().postDelayed(runnableStopRefresh, 500);
            }

            @Override
            public void onLoadMore(boolean isSlience) {
                // With no held page (null or empty), no request is sent.
                if (CheckUtil.isNotNullList(my_music_list)) {
                    MusicsInfo lastMusic = my_music_list.get(my_music_list.size() - 1);
                    getMusicsDataFromApi(u_id, false, lastMusic.getMusic_modified_time());
                }
                // This runs right after the request is sent, so it sees the page held before the
                // answer. With five items (a full page) the footer just stops; with fewer or none,
                // runnableDataOver swaps in the end footer.
                if (CheckUtil.isNotNullList(my_music_list) && my_music_list.size() >= 5) {
                    new Handler().postDelayed(runnableStopLoadMore, 500);
                } else {
                    new Handler().postDelayed(runnableDataOver, 500);
                }
            }
        });
        // First load counts as a refresh, so an empty answer shows the no-data image.
        getMusicsDataFromApi(u_id, true, BigInteger.valueOf(0));

    }

    /**
     * 获取音乐人自己发布的音乐
     *
     * @param u_id       用户ID
     * @param timestap   时间戳
     */
    private void getMusicsDataFromApi(String u_id, final boolean isOldCleanData, BigInteger timestap) {
        // A null or empty ID skips the request. Integer.valueOf throws NumberFormatException if
        // the stored ID is not numeric. The same ID fills both user slots of the URL, and 5 is the
        // page size that onLoadMore's size check expects.
        if (CheckUtil.isNotNullString(u_id)) {
            String url = UrlConfig.getmusicianMusicListUrl("", 0, Integer.valueOf(u_id), Integer.valueOf(u_id), 5, timestap);
            DataCoordinator.newInstance().musicianTotalMusic(getActivity(), url, new CallBackListener() {
                @Override
                public void onSuccess(Object result) {
                    // Replaces the held page with the answer, even when the answer is empty.
                    my_music_list = (List<MusicsInfo>) result;
                    // An empty answer reaches the adapter only on refresh, so a refresh can clear
                    // old rows while an empty load-more leaves them in place.
                    if (CheckUtil.isNotNullList(my_music_list) || isOldCleanData) {
                        myStateMusicsAdapter.update(my_music_list, isOldCleanData);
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
     * Hides the no-data image whenever rows came back. It shows the image only after an empty
     * refresh and leaves it as is after an empty load-more.
     */
    private void checkDataAndNullTips(boolean isRefresh) {
        if (CheckUtil.isNotNullList(my_music_list)) {
            iv_no_data.setVisibility(View.GONE);
        } else {
            if (isRefresh) {
                if (iv_no_data.getVisibility() == View.GONE) {
                    iv_no_data.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Pull-down and pull-up are both enabled, but neither starts by itself; loading happens only
     * on a user pull or the first call in initEvents.
     */
    private void initXRefresh() {
        mXRefreshView.setAutoRefresh(false);
        mXRefreshView.setPullRefreshEnable(true);
        mXRefreshView.setPullLoadEnable(true);
        mXRefreshView.setPinnedTime(1000);
        mXRefreshView.setAutoLoadMore(false);
        mXRefreshView.setCustomFooterView(new CustomerFooter(getActivity()));
        mXRefreshView.setCustomHeaderView(new CustomerHeader(getActivity()));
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

    /**
     * Ends load-more and replaces the footer with one built with the false flag. initXRefresh,
     * which runs once, is the only place the first footer is set, so this footer stays.
     */
    private Runnable runnableDataOver = new Runnable() {
        @Override
        public void run() {
            mXRefreshView.stopLoadMore();
            mXRefreshView.setCustomFooterView(new CustomerFooter(getActivity(), false));
        }
    };

    @Override
    public void showPop(Object object) {
        // Called by the adapter through StateMomentMoreListener; each call builds a new popup and
        // anchors it to the bottom of root.
        musicsInfo = (MusicsInfo) object;
        stateMusicsPopupWindow = new StateMusicsPopupWindow(getActivity(), musicMoreItemListener,musicsInfo);
        stateMusicsPopupWindow.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    private View.OnClickListener musicMoreItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Every branch, and any id not listed, ends by dismissing the popup below.
            switch (view.getId()) {
                case R.id.rl_play:// 播放
                    // The play queue becomes just this one item, started at index 0 before the
                    // player screen opens.
                    List<MusicsInfo> musicsInfoCollect = new ArrayList<>();
                    musicsInfoCollect.add(musicsInfo);
                    GlobalDataModel.newInstance().setMusicsInfoList(musicsInfoCollect);
                    MusicServiceControl.musicInit(getActivity(), 0, true);
                    getActivity().startActivity(new Intent(getActivity(), MusicPlayerActivity.class));
                    break;
                case R.id.rl_collect:// 收藏
                    int music_id = musicsInfo.getMusic_id();
                    boolean music_favorite = musicsInfo.isMusic_favorite();
                    // Toggles: an item already marked favorite is uncollected, any other is
                    // collected.
                    if (music_favorite) {
                        collectMusic(false, music_id);
                    } else {
                        collectMusic(true, music_id);
                    }
                    break;
                case R.id.rl_down: {// 下载
                MusicsInfo musicsInfoDown = musicsInfo;
                if (CheckUtil.isNotNull(musicsInfoDown) && NetworkUtils.isAvailable(getActivity())) {
                    String fileName = musicsInfoDown.getMusic_name() + ".mp3";
                    // Rejects names that hold a path separator. For a music name "a/b", getName
                    // gives "b.mp3", which differs from "a/b.mp3", so nothing is written. The
                    // break leaves the switch, and the popup is still dismissed.
                    if (!fileName.equals(new File(fileName).getName())) {
                        break;
                    }
                    File file = new File(CommonConstants.MUSIC_FILE_NAME + fileName);
                    musicPlayerUtils = new MusicPlayerUtils(getActivity());
                    musicPlayerUtils.createFile(file, musicsInfoDown, "DownLoadMusic/", MUSIC_DOWNLOAD_MUSIC);
                } else {
                    // A null item with a working network does nothing; only a missing network
                    // shows the toast.
                    if (!NetworkUtils.isAvailable(getActivity())) {
                        ToastUtils.show(getActivity(), "请检查您的网络");
                    }
                }
                break;
            }
                case R.id.rl_comment: {// 评论
                    Intent i = new Intent(getActivity(), ImageTextEditext.class);
                    i.putExtra("title", "评论");
                    i.putExtra("musicId", musicsInfo.getMusic_id());
                    // Request code 123 tags the result coming back from the comment screen.
                    startActivityForResult(i, 123);
                break;
            }
                case R.id.rl_share:
                    // 分享
                    shareMusic();
                    break;
                case R.id.rl_delete:
                    // Delete only shows a notice; no request is made.
                    ToastUtils.show(getActivity(), "未开通");
                    break;
            }
            // This is the popup from the latest showPop, the one the click came from.
            stateMusicsPopupWindow.dismiss();
        }
    };

    // 收藏音乐
    private void collectMusic(final boolean isCollect, int music_id) {
        // Captured now so the callback updates this item even if showPop has replaced musicsInfo
        // by the time the answer arrives.
        final MusicsInfo collectInfo = musicsInfo;
        String uid = mShareConfig.getU_ID();
        int tp;
        // Type 0 asks the server to collect, type 1 to cancel.
        if (isCollect) { //收藏
            tp = 0;
        } else { //取消收藏
            tp = 1;
        }
        CollectPostEntity collectPostEntity = new CollectPostEntity();
        // Throws NumberFormatException if the stored user ID is not numeric.
        collectPostEntity.setMusician_id(Integer.valueOf(uid));
        collectPostEntity.setType(tp);
        List<Integer> musicId = new ArrayList<Integer>();
        musicId.add(music_id);
        collectPostEntity.setMusic_id(musicId);
        String jsonString = JSON.toJSONString(collectPostEntity);
        GlobalDataModel.newInstance().setMusicsInfoList(GlobalDataModel.newInstance().getMusicsInfoList());
        DataCoordinator.newInstance().musicCollect(getActivity(), jsonString, new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                CommonPostResultBean resultData = JSON.parseObject(result.toString(), CommonPostResultBean.class);
                // Only result 200 flips the local favorite flag, so the next tap toggles the other
                // way. The server's message is shown either way, and onError does nothing.
                if (resultData.getResult() == 200) {
                    collectInfo.setMusic_favorite(isCollect);
                    ToastUtils.show(getActivity(), resultData.getMessage());
                } else {
                    ToastUtils.show(getActivity(), resultData.getMessage());
                }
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
     * 分享音乐
     */
    public void shareMusic() {
        // Asks the server for a share link, built from the share URL with the current item's id
        // appended.
        DataCoordinator.newInstance().musicShare(getActivity(), UrlConfig.shareMusic() + musicsInfo.getMusic_id(), new CallBackListener() {
            @Override
            public void onSuccess(Object result) {
                String url = "";
                int resultCode = 0;
                // If the body fails to parse or lacks "url", the exception skips the remaining
                // reads. url stays empty and resultCode stays 0, which leads to the failure toast
                // below.
                try {
                    JSONObject jsonObject = new JSONObject(result.toString());
                    url = jsonObject.getString("url");
                    resultCode = jsonObject.getInt("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UMWeb umWeb = new UMWeb(url);
                // Title, description and thumbnail come from musicsInfo as it stands when the
                // answer arrives.
                umWeb.setTitle(musicsInfo.getMusic_name());//标题
                umWeb.setDescription(musicsInfo.getMusician_name());//描述
                umWeb.setThumb(new UMImage(getActivity(), musicsInfo.getMusic_thumbnail_img()));//缩略图
                if (resultCode == 200) {
                    ShareUtils shareUtils = new ShareUtils(getActivity(), root, umWeb);
                    shareUtils.share();
                } else {
                    ToastUtils.show(getActivity(), "分享失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //第三方平台分享回调
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.i("!@#plat", "platform" + platform);
            // The WEIXIN_FAVORITE platform gets the "collected" text; every other platform gets
            // the "shared" text.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(getActivity(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            // Logs the cause only when one is given.
            if (t != null) {
                Log.i("!@#throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };
}
