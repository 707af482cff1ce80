/*
 * Shows the web page named by the intent extras "url" and "urlName" in a WebView, under a title
 * bar whose left icon closes the screen and whose right icon shares the page. The base class's
 * hooks split the setup: getBundleExtras stores the two strings, initViews finds the widgets,
 * setOnListener wires the icons, and initEvents fills the title and loads the page. The url and
 * urlName fields must be set before initEvents or a share click reads them. Share results return
 * through onActivityResult to the share SDK.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;
import cn.com.ralrelix.findmusician.utils.ShareUtils;
import cn.com.ralrelix.findmusician.widget.SharePopwindow;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;

import java.util.ArrayList;

/**
 * 首页轮播图点击之后的
 */
public class AdLoopViewActivity extends BaseFragmentActivity {
    private WebView wb;
    private String url;
    private ImageView topLeft;
    private ImageView topRight;
    private TextView title;
    private String urlName;
    private SharePopwindow sharePopwindow;
    private View mview;
    public ArrayList<SnsPlatform> platforms = new ArrayList<SnsPlatform>();

    @Override
    protected void getBundleExtras(Bundle extras) {
        url = extras.getString("url");
        urlName = extras.getString("urlName");
        Log.i("urlName::",url+"\t"+urlName);
    }

    @Override
    protected int getContentViewLayoutID() {
        // Inflates a second, detached copy of the layout, kept only to hand to ShareUtils as its
        // view.
        mview = View.inflate(this, R.layout.activity_ad_loop_view, null);
        return R.layout.activity_ad_loop_view;
    }

    @Override
    protected void initViews() {
        wb = (WebView) findViewById(R.id.loopAdWebview);
        topLeft = (ImageView) findViewById(R.id.iv_head_left);
        topRight = (ImageView) findViewById(R.id.iv_head_right);
        title = (TextView) findViewById(R.id.tv_center);
    }

    @Override
    protected void setOnListener() {
        topLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        topRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share item is rebuilt on every click from the current url and urlName, with
                // a one-space description.
                UMWeb web = new UMWeb(url);
                web.setTitle(urlName);//标题
                web.setDescription(" ");//描述
                ShareUtils shareUtils = new ShareUtils(AdLoopViewActivity.this,mview,web);
                shareUtils.share();
            }
        });
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        initPlatforms();
        title.setText(urlName);
        topLeft.setImageResource(R.mipmap.detail_nav_icon_back);
        topRight.setImageResource(R.mipmap.detail_nav_icon_share);
        WebSettings webSettings = wb.getSettings();//支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptEnabled(true);
        wb.loadUrl(url);
        // Set after loadUrl, so it governs the links the user follows from the first page on.
        wb.setWebViewClient(new MyWebClient());
    }


    /**
     * 获取平台数据
     */
    private void initPlatforms() {
        // Clearing first keeps repeated calls from adding each platform twice.
        platforms.clear();
        for (SHARE_MEDIA e : SHARE_MEDIA.values()) {
            // Adds every SHARE_MEDIA value except GENERIC, matched by its string form.
            if (!e.toString().equals(SHARE_MEDIA.GENERIC.toString())) {
                platforms.add(e.toSnsPlatform());
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result of platform screens opened while sharing back to the share SDK so it
        // can finish the share.
        UMShareAPI.get(AdLoopViewActivity.this).onActivityResult(requestCode, resultCode, data);
    }


    public class MyWebClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Link clicks stay inside this WebView instead of opening an outside browser.
            view.loadUrl(url);
            Log.i("loadingMyWeb：：",url);
            return false;
        }
    }
}
