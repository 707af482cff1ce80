/*
 * Stand-in for XRefreshView (com.andview.refreshview.XRefreshView): a pull-to-refresh container.
 * Its content is the scrolling child given in the layout; a header sits above it and a footer below
 * it, both out of sight until the user drags the content down (refresh) or up (load more) past the
 * header's / footer's height and lets go, or until startRefresh() / notifyLoadMore() is called.
 * The listener is called on the main thread; stopRefresh() keeps the header shown for the pinned
 * time, stopLoadMore() hides the footer. Header / footer views implement IHeaderCallBack /
 * IFooterCallBack to follow the states.
 */
package com.andview.refreshview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andview.refreshview.callback.IFooterCallBack;
import com.andview.refreshview.callback.IHeaderCallBack;

public class XRefreshView extends LinearLayout {

    /** 刷新、加载更多的监听 */
    public interface XRefreshViewListener {
        void onRefresh();

        void onLoadMore(boolean isSilence);
    }

    /** 只需覆写关心的方法 */
    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }

    // 手指移动距离与头部/底部移动距离之比
    private static final float DRAG_RATE = 0.5f;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;

    private View mHeaderView;
    private View mFooterView;
    private XRefreshViewListener mListener;

    private boolean mPullRefreshEnable = true;
    private boolean mPullLoadEnable = false;
    private boolean mMoveForHorizontal = false;
    private int mPinnedTime = 0;

    private boolean mRefreshing;
    private boolean mLoadingMore;
    // >0 头部露出的高度，<0 底部露出的高度
    private int mOffsetY;

    private float mDownX;
    private float mDownY;
    // 1 下拉，-1 上拉，0 没有拖动
    private int mDragging;
    private boolean mReady;

    private final Runnable mHideHeader = new Runnable() {
        @Override
        public void run() {
            if (!mRefreshing && mDragging == 0 && mOffsetY > 0) {
                setOffset(0);
                header().onStateNormal();
            }
        }
    };

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setCustomHeaderView(new DefaultStateView(context, true));
        setCustomFooterView(new DefaultStateView(context, false));
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        mListener = listener;
    }

    /** 是否可以下拉刷新 */
    public void setPullRefreshEnable(boolean enable) {
        mPullRefreshEnable = enable;
    }

    /** 是否可以上拉加载更多 */
    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
    }

    /** 为 true 时马上开始刷新 */
    public void setAutoRefresh(boolean autoRefresh) {
        if (autoRefresh) {
            mHandler.post(this::startRefresh);
        }
    }

    /** 滚到底部自动加载更多: 应用总是关掉它(加载更多要上拉), 这里不做 */
    public void setAutoLoadMore(boolean autoLoadMore) {
    }

    /** 刷新完成后头部停留的时间(毫秒) */
    public void setPinnedTime(int pinnedTime) {
        mPinnedTime = pinnedTime;
    }

    /** 为 true 时横向滑动交给内容(如其中的 ViewPager)，不当作下拉/上拉 */
    public void setMoveForHorizontal(boolean moveForHorizontal) {
        mMoveForHorizontal = moveForHorizontal;
    }

    /** header 须实现 IHeaderCallBack */
    public void setCustomHeaderView(View header) {
        removeView(mHeaderView);
        mHeaderView = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** footer 须实现 IFooterCallBack */
    public void setCustomFooterView(View footer) {
        removeView(mFooterView);
        mFooterView = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** 开始刷新：露出头部并回调 onRefresh */
    public void startRefresh() {
        if (!mPullRefreshEnable || mRefreshing || mLoadingMore) {
            return;
        }
        mHandler.removeCallbacks(mHideHeader);
        mRefreshing = true;
        setOffset(height(mHeaderView));
        header().onStateRefreshing();
        mListener.onRefresh();
    }

    /** 刷新结束：头部停留 pinnedTime 后收起 */
    public void stopRefresh() {
        if (mRefreshing) {
            mRefreshing = false;
            header().onStateFinish(true);
            mHandler.postDelayed(mHideHeader, mPinnedTime);
        }
    }

    /** 开始加载更多：露出底部并回调 onLoadMore */
    public void notifyLoadMore() {
        if (!mPullLoadEnable || mLoadingMore || mRefreshing) {
            return;
        }
        mLoadingMore = true;
        setOffset(-height(mFooterView));
        footer().onStateRefreshing();
        mListener.onLoadMore(false);
    }

    /** 加载更多结束：收起底部 */
    public void stopLoadMore() {
        if (mLoadingMore) {
            mLoadingMore = false;
            footer().onStateFinish(true);
        }
        if (mOffsetY < 0 && mDragging == 0) {
            setOffset(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragging = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDragging == 0) {
            mDragging = dragDirection(ev);
        }
        return mDragging != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = 0;
                return mPullRefreshEnable || mPullLoadEnable;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == 0) {
                    mDragging = dragDirection(ev);
                } else {
                    move((int) ((ev.getY() - mDownY) * DRAG_RATE));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging != 0) {
                    mDragging = 0;
                    release();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    // 头部、底部不占内容的位置: 内容铺满, 头部在它上面、底部在它下面, 随 mOffsetY 移入
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getContentView();
        measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
        measureStateView(mHeaderView, widthMeasureSpec);
        measureStateView(mFooterView, widthMeasureSpec);
        MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
        setMeasuredDimension(resolveSize(content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin, widthMeasureSpec),
                resolveSize(content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getContentView();
        MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
        int top = mOffsetY;
        mHeaderView.layout(0, top - mHeaderView.getMeasuredHeight(), mHeaderView.getMeasuredWidth(), top);
        content.layout(lp.leftMargin, top + lp.topMargin, lp.leftMargin + content.getMeasuredWidth(),
                top + lp.topMargin + content.getMeasuredHeight());
        mFooterView.layout(0, top + b - t, mFooterView.getMeasuredWidth(), top + b - t + mFooterView.getMeasuredHeight());
    }

    // 按下后移动的方向：1 下拉刷新，-1 上拉加载，0 交给内容
    private int dragDirection(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (mRefreshing || mLoadingMore || Math.abs(dy) < mTouchSlop
                || (mMoveForHorizontal && Math.abs(dx) > Math.abs(dy))) {
            return 0;
        }
        if (dy > 0 && mPullRefreshEnable && !getContentView().canScrollVertically(-1)) {
            return 1;
        }
        if (dy < 0 && mPullLoadEnable && !getContentView().canScrollVertically(1)) {
            return -1;
        }
        return 0;
    }

    // 拖动中: 头部/底部随手指露出, 过了它的高度就是"松开即刷新/加载"
    private void move(int offset) {
        offset = mDragging > 0 ? Math.max(0, offset) : Math.min(0, offset);
        mHandler.removeCallbacks(mHideHeader);
        setOffset(offset);
        boolean ready = Math.abs(offset) >= height(mDragging > 0 ? mHeaderView : mFooterView);
        if (ready != mReady) {
            mReady = ready;
            if (mDragging > 0 && ready) {
                header().onStateReady();
            } else if (mDragging > 0) {
                header().onStateNormal();
            } else if (ready) {
                footer().onReleaseToLoadMore();
            } else {
                footer().onStateReady();
            }
        }
    }

    private void release() {
        boolean ready = mReady;
        mReady = false;
        if (mOffsetY > 0 && ready) {
            startRefresh();
        } else if (mOffsetY < 0 && ready) {
            notifyLoadMore();
        } else {
            setOffset(0);
            header().onStateNormal();
            footer().onStateReady();
        }
    }

    private void setOffset(int offset) {
        if (mOffsetY != offset) {
            mOffsetY = offset;
            requestLayout();
        }
    }

    private IHeaderCallBack header() {
        return (IHeaderCallBack) mHeaderView;
    }

    private IFooterCallBack footer() {
        return (IFooterCallBack) mFooterView;
    }

    private View getContentView() {
        for (int i = 0; ; i++) {
            if (getChildAt(i) != mHeaderView && getChildAt(i) != mFooterView) {
                return getChildAt(i);
            }
        }
    }

    private int height(View stateView) {
        if (stateView.getMeasuredHeight() == 0) {
            measureStateView(stateView, getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return stateView.getMeasuredHeight();
    }

    private void measureStateView(View view, int widthMeasureSpec) {
        view.measure(getChildMeasureSpec(widthMeasureSpec, 0, LayoutParams.MATCH_PARENT),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /** 没有设置自定义头部/底部时用的文字提示 */
    private static class DefaultStateView extends TextView implements IHeaderCallBack, IFooterCallBack {

        private final boolean isHeader;

        DefaultStateView(Context context, boolean isHeader) {
            super(context);
            this.isHeader = isHeader;
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    context.getResources().getDisplayMetrics());
            setPadding(padding, padding, padding, padding);
            setGravity(Gravity.CENTER);
            setText(isHeader ? "下拉刷新" : "上拉加载更多");
        }

        @Override
        public void onStateNormal() {
            setText("下拉刷新");
        }

        @Override
        public void onStateReady() {
            setText(isHeader ? "松开刷新" : "上拉加载更多");
        }

        @Override
        public void onStateRefreshing() {
            setText(isHeader ? "正在刷新..." : "正在加载...");
        }

        @Override
        public void onStateFinish(boolean success) {
            setText(isHeader ? "刷新成功" : "上拉加载更多");
        }

        @Override
        public void onReleaseToLoadMore() {
            setText("松开加载更多");
        }
    }
}
