/*
 * Stand-in for the kevin loopview library (com.kevin.loopview.AdLoopView): an auto-advancing banner.
 * setLoopLayout(layout) takes the banner's layout: its ViewPager (id loop_view_pager) and its dots
 * container (id loop_view_dots). The ViewPager shows one image per LoopData item (loaded with
 * Universal-Image-Loader), goes round, advances by itself every interval once startAutoLoop is
 * called (paused while detached), shows one dot per item and reports taps to its OnItemClickListener.
 */
package com.kevin.loopview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.kevin.loopview.internal.BaseLoopAdapter;
import com.kevin.loopview.internal.LoopData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;

public class AdLoopView extends RelativeLayout {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ViewPager mViewPager;
    private ViewGroup mDotsView;
    private BaseLoopAdapter mAdapter;
    private BaseLoopAdapter.OnItemClickListener mOnItemClickListener;

    private long mInterval = 3000;
    private boolean mAutoLoop;

    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAdapter.getDataCount() <= 1) {
                return;
            }
            int next = mViewPager.getCurrentItem() + 1;
            if (next >= mAdapter.getCount()) {
                mViewPager.setCurrentItem(mAdapter.getStartPosition(), false);
            } else {
                mViewPager.setCurrentItem(next, true);
            }
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AdLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 使用自己的轮播布局 */
    public void setLoopLayout(int layoutResId) {
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
        mViewPager = (ViewPager) findViewById(getResources().getIdentifier("loop_view_pager", "id", getContext().getPackageName()));
        mDotsView = (ViewGroup) findViewById(getResources().getIdentifier("loop_view_dots", "id", getContext().getPackageName()));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(position % mAdapter.getDataCount());
            }
        });
    }

    /** 设置轮播数据 */
    public void refreshData(LoopData loopData) {
        mAdapter = new AdLoopAdapter(getContext(), loopData);
        mAdapter.setOnItemClickListener(mOnItemClickListener);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(mAdapter.getStartPosition(), false);
        mDotsView.removeAllViews();
        int size = mAdapter.getDataCount();
        for (int i = 0; size > 1 && i < size; i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(4);
            lp.rightMargin = dp(4);
            mDotsView.addView(new View(getContext()), lp);
        }
        showDot(0);
    }

    /** 翻页动画的时长(毫秒): 替换 ViewPager 的 Scroller */
    public void setScrollDuration(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(mViewPager, new Scroller(getContext()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            // 取不到时保持默认时长
        }
    }

    /** 每页停留的时间(毫秒) */
    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void startAutoLoop() {
        mAutoLoop = true;
        startLoop();
    }

    /** 轮播项点击 */
    public void setOnClickListener(BaseLoopAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoLoop) {
            startLoop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mLoopRunnable);
        super.onDetachedFromWindow();
    }

    private void startLoop() {
        mHandler.removeCallbacks(mLoopRunnable);
        mHandler.postDelayed(mLoopRunnable, mInterval);
    }

    // 当前是第 index 条：点亮它的圆点
    private void showDot(int index) {
        for (int i = 0; i < mDotsView.getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == index ? 0xFFFFFFFF : 0x80FFFFFF);
            mDotsView.getChildAt(i).setBackground(drawable);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** 图片页：ImageView 加载图片地址 */
    private static class AdLoopAdapter extends BaseLoopAdapter {
        private final Context context;

        AdLoopAdapter(Context context, LoopData loopData) {
            super(loopData);
            this.context = context;
        }

        @Override
        protected View instantiateItemView(String imageUrl, int position) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoader.getInstance().displayImage(imageUrl, imageView);
            return imageView;
        }
    }
}
