/*
 * Stand-in for XRefreshView's XScrollView (com.andview.refreshview.XScrollView): a ScrollView that
 * can be the content of an XRefreshView (XRefreshView asks it whether it can still scroll).
 */
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class XScrollView extends ScrollView {

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
