/*
 * Spinner that also calls its OnItemSelectedListener when setSelection is given the position that
 * is already selected. Everything else comes from Spinner.
 */
package cn.com.ralrelix.findmusician.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * 类型选择框(发帖时选标签)
 * 与系统Spinner的区别: 再次选中当前已选的条目时也会回调 OnItemSelectedListener,
 * 这样第一次弹出就选第一项时, 界面也能拿到选择结果
 */
public class MySpinner extends Spinner {

    public MySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSelection(int position) {
        // Compared before super.setSelection changes the selection. Read afterwards, the positions
        // would always match, and real changes (which the base class already reports) would
        // trigger an extra manual call.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        // 选中的还是原来那一项, 系统不会回调, 这里补上
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }
}
