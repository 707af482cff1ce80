/*
 * Stand-in for XRefreshView (com.andview.refreshview.XRefreshView): a pull-to-refresh container.
 * Its content is the child given in the layout; a header sits above it and a footer below it,
 * both out of sight until the user drags the content down (refresh) or up (load more) past the
 * header's / footer's height and lets go, or until startRefresh() / notifyLoadMore() is called.
 * The listener is called on the main thread; stopRefresh() keeps the header shown for the pinned
 * time, stopLoadMore() hides the footer. Custom header / footer views implement IHeaderCallBack /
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
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
    private boolean mAutoLoadMore = false;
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
                if (mHeaderView instanceof IHeaderCallBack) {
                    ((IHeaderCallBack) mHeaderView).onStateNormal();
                }
            }
        }
    };

    private final Runnable mStartRefresh = new Runnable() {
        @Override
        public void run() {
            startRefresh();
        }
    };

    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View content = getContentView();
            if (mAutoLoadMore && mPullLoadEnable && !mLoadingMore && !mRefreshing && content != null
                    && canScroll(content, -1) && !canScroll(content, 1)) {
                notifyLoadMore();
            }
        }
    };

    public XRefreshView(Context context) {
        this(context, null);
    }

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
        if (!enable && !mRefreshing && mOffsetY > 0) {
            setOffset(0);
        }
    }

    /** 是否可以上拉加载更多 */
    public void setPullLoadEnable(boolean enable) {
        mPullLoadEnable = enable;
        if (!enable && !mLoadingMore && mOffsetY < 0) {
            setOffset(0);
        }
    }

    /** 为 true 时马上开始刷新 */
    public void setAutoRefresh(boolean autoRefresh) {
        if (autoRefresh) {
            mHandler.post(mStartRefresh);
        } else {
            mHandler.removeCallbacks(mStartRefresh);
        }
    }

    /** 为 true 时内容滚到底部就自动加载更多 */
    public void setAutoLoadMore(boolean autoLoadMore) {
        mAutoLoadMore = autoLoadMore;
    }

    /** 刷新完成后头部停留的时间(毫秒) */
    public void setPinnedTime(int pinnedTime) {
        mPinnedTime = Math.max(0, pinnedTime);
    }

    /** 为 true 时横向滑动交给内容(如其中的 ViewPager)，不当作下拉/上拉 */
    public void setMoveForHorizontal(boolean moveForHorizontal) {
        mMoveForHorizontal = moveForHorizontal;
    }

    public void setCustomHeaderView(View header) {
        if (header == null || header == mHeaderView) {
            return;
        }
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        detach(header);
        mHeaderView = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (mRefreshing) {
            if (header instanceof IHeaderCallBack) {
                ((IHeaderCallBack) header).onStateRefreshing();
            }
            setOffset(headerHeight());
        }
    }

    public void setCustomFooterView(View footer) {
        if (footer == null || footer == mFooterView) {
            return;
        }
        if (mFooterView != null) {
            removeView(mFooterView);
        }
        detach(footer);
        mFooterView = footer;
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (mLoadingMore) {
            if (footer instanceof IFooterCallBack) {
                ((IFooterCallBack) footer).onStateRefreshing();
            }
            setOffset(-footerHeight());
        }
    }

    /** 开始刷新：露出头部并回调 onRefresh */
    public void startRefresh() {
        if (!mPullRefreshEnable || mRefreshing || mLoadingMore) {
            return;
        }
        mHandler.removeCallbacks(mHideHeader);
        mRefreshing = true;
        setOffset(headerHeight());
        if (mHeaderView instanceof IHeaderCallBack) {
            ((IHeaderCallBack) mHeaderView).onStateRefreshing();
        }
        if (mListener != null) {
            mListener.onRefresh();
        }
    }

    /** 刷新结束：头部停留 pinnedTime 后收起 */
    public void stopRefresh() {
        if (!mRefreshing) {
            return;
        }
        mRefreshing = false;
        if (mHeaderView instanceof IHeaderCallBack) {
            ((IHeaderCallBack) mHeaderView).onStateFinish(true);
        }
        mHandler.removeCallbacks(mHideHeader);
        mHandler.postDelayed(mHideHeader, mPinnedTime);
    }

    /** 开始加载更多：露出底部并回调 onLoadMore */
    public void notifyLoadMore() {
        if (!mPullLoadEnable || mLoadingMore || mRefreshing) {
            return;
        }
        mLoadingMore = true;
        setOffset(-footerHeight());
        if (mFooterView instanceof IFooterCallBack) {
            ((IFooterCallBack) mFooterView).onStateRefreshing();
        }
        if (mListener != null) {
            mListener.onLoadMore(false);
        }
    }

    /** 加载更多结束：收起底部 */
    public void stopLoadMore() {
        if (mLoadingMore) {
            mLoadingMore = false;
            if (mFooterView instanceof IFooterCallBack) {
                ((IFooterCallBack) mFooterView).onStateFinish(true);
            }
        }
        if (mOffsetY < 0 && mDragging == 0) {
            setOffset(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == 0) {
                    mDragging = dragDirection(ev);
                }
                break;
            default:
                break;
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
                    if (mDragging == 0) {
                        return true;
                    }
                }
                int offset = (int) ((ev.getY() - mDownY) * DRAG_RATE);
                if (mDragging > 0) {
                    moveHeader(Math.max(0, offset));
                } else {
                    moveFooter(Math.min(0, offset));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging != 0) {
                    int direction = mDragging;
                    mDragging = 0;
                    release(direction);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == mHeaderView || child == mFooterView) {
                measureStateView(child, widthMeasureSpec);
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        maxWidth = Math.max(maxWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        maxHeight = Math.max(maxHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop() + mOffsetY;
        int areaHeight = (b - t) - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            if (child == mHeaderView) {
                child.layout(left, top - height, left + width, top);
            } else if (child == mFooterView) {
                child.layout(left, top + areaHeight, left + width, top + areaHeight + height);
            } else {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                child.layout(cl, ct, cl + width, ct + height);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        mHandler.removeCallbacks(mHideHeader);
        mHandler.removeCallbacks(mStartRefresh);
        super.onDetachedFromWindow();
    }

    // 按下后移动的方向：1 下拉刷新，-1 上拉加载，0 交给内容
    private int dragDirection(MotionEvent ev) {
        if (mRefreshing || mLoadingMore) {
            return 0;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) < mTouchSlop || (mMoveForHorizontal && Math.abs(dx) > Math.abs(dy))) {
            return 0;
        }
        View content = getContentView();
        if (dy > 0 && mPullRefreshEnable && (content == null || !canScroll(content, -1))) {
            return 1;
        }
        if (dy < 0 && mPullLoadEnable && (content == null || !canScroll(content, 1))) {
            return -1;
        }
        return 0;
    }

    private void moveHeader(int offset) {
        mHandler.removeCallbacks(mHideHeader);
        setOffset(offset);
        if (mHeaderView instanceof IHeaderCallBack) {
            IHeaderCallBack header = (IHeaderCallBack) mHeaderView;
            int height = headerHeight();
            header.onHeaderMove((double) offset / height, offset);
            boolean ready = offset >= height;
            if (ready != mReady || offset == 0) {
                if (ready) {
                    header.onStateReady();
                } else {
                    header.onStateNormal();
                }
            }
            mReady = ready;
        }
    }

    private void moveFooter(int offset) {
        setOffset(offset);
        if (mFooterView instanceof IFooterCallBack) {
            IFooterCallBack footer = (IFooterCallBack) mFooterView;
            boolean ready = -offset >= footerHeight();
            if (ready != mReady || offset == 0) {
                if (ready) {
                    footer.onReleaseToLoadMore();
                } else {
                    footer.onStateReady();
                }
            }
            mReady = ready;
        }
    }

    private void release(int direction) {
        mReady = false;
        if (direction > 0) {
            if (mOffsetY >= headerHeight()) {
                startRefresh();
            } else {
                setOffset(0);
                if (mHeaderView instanceof IHeaderCallBack) {
                    ((IHeaderCallBack) mHeaderView).onStateNormal();
                }
            }
        } else {
            if (-mOffsetY >= footerHeight()) {
                notifyLoadMore();
            } else {
                setOffset(0);
                if (mFooterView instanceof IFooterCallBack) {
                    ((IFooterCallBack) mFooterView).onStateReady();
                }
            }
        }
    }

    private void setOffset(int offset) {
        if (mOffsetY != offset) {
            mOffsetY = offset;
            requestLayout();
            invalidate();
        }
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    private int headerHeight() {
        return stateViewHeight(mHeaderView);
    }

    private int footerHeight() {
        return stateViewHeight(mFooterView);
    }

    private int stateViewHeight(View view) {
        if (view.getMeasuredHeight() == 0) {
            int width = getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measureStateView(view, width);
        }
        int height = view.getMeasuredHeight();
        if (height <= 0) {
            height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        }
        return height;
    }

    private void measureStateView(View view, int widthMeasureSpec) {
        int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(),
                LayoutParams.MATCH_PARENT);
        view.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    // 内容(或其中的列表、滚动视图)还能否向 direction 滚动
    private static boolean canScroll(View view, int direction) {
        if (view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup && !(view instanceof AbsListView) && !(view instanceof ScrollView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void detach(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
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
            if (isHeader) {
                setText(success ? "刷新成功" : "刷新失败");
            } else {
                setText("上拉加载更多");
            }
        }

        @Override
        public void onHeaderMove(double headerMovePercent, int offsetY) {
        }

        @Override
        public void onReleaseToLoadMore() {
            setText("松开加载更多");
        }
    }
}
