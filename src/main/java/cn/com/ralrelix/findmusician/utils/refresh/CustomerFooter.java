/*
 * Load-more footer for the andview refresh view: each footer callback maps its state to a tip and
 * a spinner visibility through show, while hasMore, fixed at construction, overrides every state
 * with the no-more text.
 */
package cn.com.ralrelix.findmusician.utils.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;

import com.andview.refreshview.callback.IFooterCallBack;

/**
 * 上拉加载更多的底部；没有更多数据时(hasMore 为 false)只显示“没有更多数据了”
 */
public class CustomerFooter extends LinearLayout implements IFooterCallBack {

    private ProgressBar progress;
    private TextView text;
    private boolean hasMore;

    public CustomerFooter(Context context) {
        // The one-argument form assumes more data exists.
        this(context, true);
    }

    public CustomerFooter(Context context, boolean hasMore) {
        super(context);
        this.hasMore = hasMore;
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.customer_footer, this, true);
        progress = (ProgressBar) findViewById(R.id.customer_footer_progress);
        text = (TextView) findViewById(R.id.customer_footer_text);
        // Called here so the footer has its idle tip before the refresh view sends any state.
        onStateReady();
    }

    @Override
    public void onStateReady() {
        show(false, "上拉加载更多");
    }

    @Override
    public void onReleaseToLoadMore() {
        show(false, "松开加载更多");
    }

    @Override
    public void onStateRefreshing() {
        show(true, "正在加载...");
    }

    @Override
    public void onStateFinish(boolean success) {
        // A failed load shows the failure tip until the next state call; a success returns to the
        // idle tip.
        show(false, success ? "上拉加载更多" : "加载失败");
    }

    private void show(boolean loading, String tip) {
        // hasMore has no setter, so a footer built with false shows only the no-more text and
        // never the spinner; showing load-more again needs a new footer.
        if (!hasMore) {
            progress.setVisibility(View.GONE);
            text.setText("没有更多数据了");
            return;
        }
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        text.setText(tip);
    }
}
