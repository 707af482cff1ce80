/*
 * Shows hot-search musician names in a grid and reuses inflated cells through a ViewHolder stored
 * as the view tag. Each cell's text colour comes from a fixed palette by position, and its
 * background frame depends on the name's length.
 */
package cn.com.ralrelix.findmusician.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import cn.com.ralrelix.findmusician.R;
import cn.com.ralrelix.findmusician.base.BaseLvAdapter;
import cn.com.ralrelix.findmusician.bean.SearchHotInfo;

/**
 * 类的功能描述：搜索发现热门
 */

public class SearchGridAdapter extends BaseLvAdapter {

    private ViewHolder viewHolder;
    /**
     * Field initializers run after super(context) returns, so these eight colour lookups rely on
     * the base constructor having set mContext.
     */
    private int[]color={
         mContext.getResources().getColor(R.color.hotSearchName1),
            mContext.getResources().getColor(R.color.hotSearchName2),
            mContext.getResources().getColor(R.color.hotSearchName3),
            mContext.getResources().getColor(R.color.hotSearchName4),
            mContext.getResources().getColor(R.color.hotSearchName5),
            mContext.getResources().getColor(R.color.hotSearchName6),
            mContext.getResources().getColor(R.color.hotSearchName7),
            mContext.getResources().getColor(R.color.hotSearchName8)
    };

    public SearchGridAdapter(Context context) {
        super(context);

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SearchHotInfo searchInfo = (SearchHotInfo) mDataSource.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.search_grid_item, null);
            viewHolder.name = (TextView) view.findViewById(R.id.search_hot_grid_item_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.name.setText(searchInfo.getMusician_name());
        // position indexes the palette directly, so the grid must hold eight items or fewer;
        // position 8 would be out of range.
        viewHolder.name.setTextColor(color[position]);
        // A name exactly two characters long gets one frame drawable, and any other length, such
        // as three characters, gets the other.
        if (searchInfo.getMusician_name().length() == 2) {
            viewHolder.name.setBackgroundResource(R.mipmap.liangzikuang);
        } else {
            viewHolder.name.setBackgroundResource(R.mipmap.sanzikuang);
        }

        return view;
    }

    public class ViewHolder {
        private TextView name;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
