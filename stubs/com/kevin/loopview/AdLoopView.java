/*
 * Stand-in for the kevin loopview library (com.kevin.loopview.AdLoopView): an auto-advancing banner.
 * A ViewPager shows one image per LoopData item (loaded with Universal-Image-Loader), goes round,
 * advances by itself every interval while startAutoLoop is on (paused while touched or detached),
 * shows one dot per item and reports taps to its OnItemClickListener.
 * setLoopLayout(layout) takes the banner's layout: its ViewPager (id loop_view_pager, or the first
 * ViewPager in it), its dots container (id loop_view_dots) and description text (id loop_view_desc);
 * what the layout lacks is made here.
 */
package com.kevin.loopview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.kevin.loopview.internal.BaseLoopAdapter;
import com.kevin.loopview.internal.LoopData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;

public class AdLoopView extends RelativeLayout {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private ViewPager mViewPager;
    private ViewGroup mDotsView;
    private TextView mDescView;
    private AdLoopAdapter mAdapter;
    private LoopData mLoopData;
    private BaseLoopAdapter.OnItemClickListener mOnItemClickListener;

    private long mInterval = 3000;
    private int mScrollDuration = 0;
    private boolean mAutoLoop;
    private boolean mTouching;

    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mAutoLoop || mTouching || mAdapter == null || mAdapter.getDataCount() <= 1) {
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

    public AdLoopView(Context context) {
        this(context, null);
    }

    public AdLoopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdLoopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindViews();
    }

    /** 使用自己的轮播布局 */
    public void setLoopLayout(int layoutResId) {
        stopLoop();
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, this, true);
        mAdapter = null;
        bindViews();
        if (mLoopData != null) {
            refreshData(mLoopData);
        }
        if (mAutoLoop) {
            startLoop();
        }
    }

    /** 设置(刷新)轮播数据 */
    public void refreshData(LoopData loopData) {
        mLoopData = loopData;
        if (mAdapter == null) {
            mAdapter = new AdLoopAdapter(getContext(), loopData);
            mAdapter.setOnItemClickListener(mOnItemClickListener);
            mViewPager.setAdapter(mAdapter);
        } else {
            mAdapter.setLoopData(loopData);
        }
        mViewPager.setCurrentItem(mAdapter.getStartPosition(), false);
        buildDots();
        showItem(0);
    }

    /** 翻页动画的时长(毫秒) */
    public void setScrollDuration(int duration) {
        mScrollDuration = duration;
        applyScrollDuration();
    }

    /** 每页停留的时间(毫秒) */
    public void setInterval(long interval) {
        mInterval = Math.max(100, interval);
    }

    public void startAutoLoop() {
        mAutoLoop = true;
        startLoop();
    }

    public void stopAutoLoop() {
        mAutoLoop = false;
        stopLoop();
    }

    /** 轮播项点击 */
    public void setOnClickListener(BaseLoopAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(listener);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                stopLoop();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                if (mAutoLoop) {
                    startLoop();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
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
        stopLoop();
        super.onDetachedFromWindow();
    }

    private void startLoop() {
        mHandler.removeCallbacks(mLoopRunnable);
        mHandler.postDelayed(mLoopRunnable, mInterval);
    }

    private void stopLoop() {
        mHandler.removeCallbacks(mLoopRunnable);
    }

    // 找出布局里的 ViewPager、圆点容器、描述，缺的补上
    private void bindViews() {
        mViewPager = (ViewPager) findByName("loop_view_pager", ViewPager.class);
        if (mViewPager == null) {
            mViewPager = findPager(this);
        }
        if (mViewPager == null) {
            mViewPager = new ViewPager(getContext());
            addView(mViewPager, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        mDotsView = (ViewGroup) findByName("loop_view_dots", ViewGroup.class);
        if (mDotsView == null) {
            LinearLayout dots = new LinearLayout(getContext());
            dots.setOrientation(LinearLayout.HORIZONTAL);
            dots.setGravity(Gravity.CENTER);
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.bottomMargin = dp(8);
            addView(dots, lp);
            mDotsView = dots;
        }
        mDescView = (TextView) findByName("loop_view_desc", TextView.class);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mAdapter != null && mAdapter.getDataCount() > 0) {
                    showItem(position % mAdapter.getDataCount());
                }
            }
        });
        applyScrollDuration();
    }

    private View findByName(String name, Class<?> type) {
        int id = getResources().getIdentifier(name, "id", getContext().getPackageName());
        if (id == 0) {
            return null;
        }
        View view = findViewById(id);
        return type.isInstance(view) ? view : null;
    }

    private static ViewPager findPager(View view) {
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager pager = findPager(group.getChildAt(i));
                if (pager != null) {
                    return pager;
                }
            }
        }
        return null;
    }

    private void buildDots() {
        mDotsView.removeAllViews();
        int size = mAdapter == null ? 0 : mAdapter.getDataCount();
        if (size <= 1) {
            return;
        }
        for (int i = 0; i < size; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.leftMargin = dp(4);
            lp.rightMargin = dp(4);
            mDotsView.addView(dot, lp);
        }
    }

    // 当前是第 index 条：点亮圆点，显示描述
    private void showItem(int index) {
        for (int i = 0; i < mDotsView.getChildCount(); i++) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == index ? 0xFFFFFFFF : 0x80FFFFFF);
            mDotsView.getChildAt(i).setBackground(drawable);
        }
        if (mDescView != null && mLoopData != null && mLoopData.items != null && index < mLoopData.items.size()) {
            mDescView.setText(mLoopData.items.get(index).descText);
        }
    }

    // 替换 ViewPager 的 Scroller，让翻页动画用固定时长
    private void applyScrollDuration() {
        if (mScrollDuration <= 0 || mViewPager == null) {
            return;
        }
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(mViewPager, new FixedDurationScroller(getContext(), mScrollDuration));
        } catch (Exception e) {
            // 取不到时保持默认时长
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private static class FixedDurationScroller extends Scroller {
        private final int duration;

        FixedDurationScroller(Context context, int duration) {
            super(context, new Interpolator() {
                @Override
                public float getInterpolation(float t) {
                    // 与 ViewPager 默认的减速插值相同
                    t -= 1.0f;
                    return t * t * t * t * t + 1.0f;
                }
            });
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
            super.startScroll(startX, startY, dx, dy, duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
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
            if (ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage(imageUrl, imageView);
            }
            return imageView;
        }
    }
}
