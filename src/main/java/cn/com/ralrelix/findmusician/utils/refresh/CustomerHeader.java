/*
 * Pull-to-refresh header for the andview refresh view: each header callback sets the tip text and
 * shows the spinner only while refreshing.
 */
package cn.com.ralrelix.findmusician.utils.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;

import com.andview.refreshview.callback.IHeaderCallBack;

/**
 * 下拉刷新的头部：提示文字 + 刷新中的进度圈
 */
public class CustomerHeader extends LinearLayout implements IHeaderCallBack {

    private ProgressBar progress;
    private TextView text;

    public CustomerHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.customer_header, this, true);
        progress = (ProgressBar) findViewById(R.id.customer_header_progress);
        // No state method is called here, so until the refresh view calls one, the text and the
        // spinner keep what the inflated layout declares.
        text = (TextView) findViewById(R.id.customer_header_text);
    }

    @Override
    public void onStateNormal() {
        progress.setVisibility(View.GONE);
        text.setText("下拉刷新");
    }

    @Override
    public void onStateReady() {
        progress.setVisibility(View.GONE);
        text.setText("松开立即刷新");
    }

    @Override
    public void onStateRefreshing() {
        progress.setVisibility(View.VISIBLE);
        text.setText("正在刷新...");
    }

    @Override
    public void onStateFinish(boolean success) {
        progress.setVisibility(View.GONE);
        // The spinner is hidden on both success and failure, and the result text stays until the
        // next state call.
        text.setText(success ? "刷新成功" : "刷新失败");
    }
}
