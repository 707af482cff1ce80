/*
 * Shows a web page in a WebView under a header title, with the page address and the title read
 * from the extras bundle under the keys URL and URL_TITLE. The header's left image becomes a back
 * arrow that finishes the activity. initEvents uses the fields filled by getBundleExtras and
 * initViews, so it relies on both having run first.
 */
package cn.com.ralrelix.findmusician.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragmentActivity;

public class ProtocolArtical extends BaseFragmentActivity {
    private String titleTxt;
    private String url;
    /**
     * Callers put the header text under this key and the page address under URL.
     */
    public static final String URL_TITLE = "url_title";
    public static final String URL = "url";
    private TextView title;
    private ImageView post;
    private WebView web;

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Bundle.getString gives null for a missing key, which leaves the header empty.
        titleTxt = extras.getString(URL_TITLE);
        url = extras.getString(URL);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_protocol_artical;
    }

    @Override
    protected void initViews() {
        post = (ImageView) findViewById(R.id.iv_head_left);
        web = (WebView) findViewById(R.id.protocolArticleWeb);
        title = (TextView)findViewById(R.id.tv_center);
    }

    @Override
    protected void setOnListener() {
        post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        post.setImageResource(R.mipmap.back);
        title.setText(titleTxt);
        // JavaScript is turned on so that scripted pages run inside the WebView.
        web.getSettings().setJavaScriptEnabled(true);
        web.loadUrl(url);
    }

}
