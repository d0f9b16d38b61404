/*
 * Subclasses SwipeRefreshLayout, passing its two standard constructors through unchanged and
 * adding no behaviour of its own.
 */
package com.dormeren.lib.tb.pullloadmorerecyclerview.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新控件
 */

public class TbSwipeRefreshLayout extends SwipeRefreshLayout {
    public TbSwipeRefreshLayout(Context context) {
        super(context);
    }

    public TbSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
