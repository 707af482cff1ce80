/*
 * Shows the privilege comparison page in a WebView. initViews looks up the view, then initEvents
 * enables JavaScript and loads a fixed URL from UrlConfig, with no per-user data and no listeners.
 */
package cn.com.ralrelix.findmusician.ui.fragment;

import android.os.Bundle;
import android.webkit.WebView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseFragment;
import cn.com.ralrelix.findmusician.http.UrlConfig;

/**
 * 特权对比
 */
public class FragmentPrivilegeCompare extends BaseFragment {
    private WebView webCompare;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setOnContentView(R.layout.fragment_fragment_privilege_compare);
    }

    @Override
    protected void initViews() {
        webCompare = (WebView) findViewById(R.id.web_compare);
    }

    @Override
    protected void setOnListener() {
    }

    @Override
    protected void initEvents(Bundle savedInstanceState) {
        // JavaScript is enabled before loadUrl so the page's scripts can run on the first load.
        webCompare.getSettings().setJavaScriptEnabled(true);
        webCompare.loadUrl(UrlConfig.privilegeCompare());
    }
}
