/*
 * Holds one list of items for a ListView or GridView adapter. update either appends to that list
 * or replaces it, then redraws the view through notifyDataSetChanged. The class is abstract and
 * leaves getView and onScroll to subclasses; onScrollStateChanged does nothing.
 */
package cn.com.ralrelix.findmusician.base;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView / GridView 适配器基类
 */
public abstract class BaseLvAdapter<T> extends BaseAdapter implements AbsListView.OnScrollListener {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> mDataSource = new ArrayList<T>();

    public BaseLvAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * 追加数据
     */
    public void update(List<T> list) {
        update(list, false);
    }

    /**
     * 刷新数据
     *
     * @param isClear true 先清空原数据再加入，false 追加到末尾
     */
    public void update(List<T> list, boolean isClear) {
        // 先复制一份，传入的可能就是 mDataSource 本身
        List<T> newData = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        // A null list becomes empty, so update(null, true) just empties the adapter. Example: with
        // 3 items, a 2-item list gives 5 with isClear false and 2 with isClear true.
        if (isClear) {
            mDataSource.clear();
        }
        mDataSource.addAll(newData);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataSource.size();
    }

    @Override
    public T getItem(int position) {
        return mDataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is replaced.
        return position;
    }

    /**
     * 跳转
     */
    protected void startIntent(Class<?> clazz) {
        startIntent(clazz, new Intent());
    }

    protected void startIntent(Class<?> clazz, Intent intent) {
        mContext.startActivity(intent.setClass(mContext, clazz));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
