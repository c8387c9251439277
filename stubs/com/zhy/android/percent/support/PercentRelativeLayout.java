/*
 * Plain stand-in written for this project for PercentRelativeLayout of the percent-support-extends
 * library (com.zhy:percent-support-extends, not served by any registry). The layouts use plain
 * android:layout_* attributes, so this is a RelativeLayout under the name the code casts to.
 */
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
