/*
 * A ScrollView that reports it can be pulled down only while scrolled to its very top, which
 * PullToRefreshLayout checks before it starts a pull.
 */
package com.syrafen.android.mylibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 描述：可以作为 PullToRefreshLayout 内容的 ScrollView，滚动到顶部时可以下拉
 */
public class PullableScrollView extends ScrollView implements Pullable {

    public PullableScrollView(Context context) {
        this(context, null);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean canPullDown() {
        return getScrollY() == 0;
    }
}
