/*
 * Stand-in for the kevin loopview library (com.kevin.loopview.internal.BaseLoopAdapter): the pager
 * adapter of a loop view. It repeats the items many times so the pager can go round, makes each
 * page with instantiateItemView and reports taps to its OnItemClickListener.
 */
package com.kevin.loopview.internal;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseLoopAdapter extends PagerAdapter {

    /** 轮播项点击 */
    public interface OnItemClickListener {
        /** position: 数据中的位置，realPosition: ViewPager 中的位置 */
        void onItemClick(PagerAdapter parent, View view, int position, int realPosition);
    }

    // 数据重复的次数(足够轮播很久，又不会让 ViewPager 的偏移溢出)
    private static final int LOOP_TIMES = 200;

    protected LoopData mLoopData;
    private OnItemClickListener mOnItemClickListener;

    public BaseLoopAdapter(LoopData loopData) {
        mLoopData = loopData;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** 数据的条数 */
    public int getDataCount() {
        return mLoopData.items.size();
    }

    /** 开始时的位置：中间、对应第 0 条数据 */
    public int getStartPosition() {
        int size = getDataCount();
        if (size <= 1) {
            return 0;
        }
        int middle = getCount() / 2;
        return middle - middle % size;
    }

    @Override
    public int getCount() {
        int size = getDataCount();
        return size <= 1 ? size : size * LOOP_TIMES;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int realPosition) {
        final int position = realPosition % getDataCount();
        View view = instantiateItemView(mLoopData.items.get(position).imageUrl, position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClick(BaseLoopAdapter.this, v, position, realPosition);
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** 生成第 position 条数据的页 */
    protected abstract View instantiateItemView(String imageUrl, int position);
}
