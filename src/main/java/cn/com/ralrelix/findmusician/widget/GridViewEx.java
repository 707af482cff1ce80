/*
 * Measures the grid with an AT_MOST height of Integer.MAX_VALUE >> 2, the largest size
 * MeasureSpec's 30 bits hold, so every row is measured and the outer scroll view scrolls.
 */
package cn.com.ralrelix.findmusician.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌套在ScrollView/ListView中的GridView, 高度展开显示全部条目
 */
public class GridViewEx extends GridView {

    public GridViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度给到最大, 让所有条目都测量出来
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
