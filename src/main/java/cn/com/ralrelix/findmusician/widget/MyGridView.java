/*
 * Adds only the (Context, AttributeSet) constructor to GridViewEx, the one that layout inflation
 * calls, so the view can be declared in XML.
 */
package cn.com.ralrelix.findmusician.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的GridView, 高度展开显示全部条目(首页横向音乐人列表)
 */
public class MyGridView extends GridViewEx {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
