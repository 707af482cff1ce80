/*
 * Shows a musician's privilege page: a header with avatar, uploaded song count, experience points
 * and level, plus a WebView that loads a page for that musician. The base fragment hooks inflate
 * the layout, look up the views, attach the avatar click handler and configure the WebView. Data
 * arrives later through setInfo, which fills the header and starts the page load. setInfo relies
 * on the views and the circular image options being set up first, and the avatar tap does nothing
 * until setInfo has stored a musician.
 */
package cn.com.ralrelix.findmusician.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragment;
import cn.com.ralrelix.findmusician.bean.MusicianInfo;
import cn.com.ralrelix.findmusician.db.ShareConfig;
import cn.com.ralrelix.findmusician.http.UrlConfig;
import cn.com.ralrelix.findmusician.ui.activity.MusicianActivity;
import cn.com.ralrelix.findmusician.utils.CheckUtil;
import cn.com.ralrelix.findmusician.utils.NetworkUtils;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 我的特权
 */
public class FragmentMyPrivilege extends BaseFragment {
    private WebView web_view;
    private ImageOptions imageOptions;
    private TextView tv_song_num, tv_grow_num, user_level;
    private ImageView iv_head;
    private ShareConfig shareConfig;
    private String u_id;
    private MusicianInfo musicianInfo;

    private ScrollView scroll;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setOnContentView(R.layout.fragment_fragment_my_privilege);
    }

    @Override
    protected void initViews() {
        tv_song_num = (TextView) findViewById(R.id.tv_song_num);
        tv_grow_num = (TextView) findViewById(R.id.tv_grow_num);
        user_level = (TextView) findViewById(R.id.user_level);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        web_view = (WebView) findViewById(R.id.web_view);

        scroll = (ScrollView) findViewById(R.id.scroll);
    }

    @Override
    protected void setOnListener() {
        // A tap opens the musician's profile with the id as a string extra, so id 42 becomes "42".
        // The CheckUtil.isNotNull guard on the stored info means taps before setInfo are ignored.
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CheckUtil.isNotNull(musicianInfo)) {
                    Intent intent = new Intent();
                    intent.putExtra("musicianUid", musicianInfo.getMusician_id() + "");
                    readyGo(MusicianActivity.class, intent);
                }
            }
        });
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        shareConfig = new ShareConfig(getActivity());
        u_id = shareConfig.getU_ID();//缓存数据

        scroll.smoothScrollTo(0, 20);
        // These circular options are kept for setInfo, which binds the avatar with them, so they
        // exist only once this hook has run.
        imageOptions = new ImageOptions.Builder().setCircular(true).build();

        initWebSetting();
    }

    /**
     * 初始化设置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebSetting() {
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.getSettings().setAppCacheEnabled(true);
        web_view.getSettings().setDatabaseEnabled(true);
        // The cache mode is chosen once, at setup. With a network, normal cache rules apply.
        // Offline, the WebView uses cached copies even if they are expired and goes to the network
        // only when nothing is cached.
        if (NetworkUtils.isAvailable(getActivity())) {
            web_view.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            web_view.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        web_view.getSettings().setAllowFileAccess(true);

        // KITKAT 及以上使用硬件加速层，否则使用软件层
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            web_view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            web_view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * 设置音乐人信息
     *
     * @param ownnerInfo
     */
    public void setInfo(MusicianInfo ownnerInfo) {
        musicianInfo = ownnerInfo;
        x.image().bind(iv_head, ownnerInfo.getMusician_avatar_img_url(), imageOptions);

        // The page URL is built from the musician id as text, so the WebView shows whichever
        // musician was passed in last.
        String url = UrlConfig.myPrivilege(String.valueOf(ownnerInfo.getMusician_id()));
        web_view.loadUrl(url);

        // Each header value is turned into text by concatenation, so a count of 12 shows "12首" and
        // level 3 shows "LV3".
        tv_song_num.setText(ownnerInfo.getMusician_music_count() + "首");//上传的歌曲数量
        tv_grow_num.setText(ownnerInfo.getAuth_user_points() + "");//等级经验值
        user_level.setText("LV" + ownnerInfo.getAuth_user_level());//等级
    }
}
