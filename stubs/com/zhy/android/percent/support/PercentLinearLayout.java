/*
 * Plain stand-in written for this project for PercentLinearLayout of the percent-support-extends
 * library (com.zhy:percent-support-extends, not served by any registry). The layouts use plain
 * android:layout_* attributes, so this is a LinearLayout under the name the code casts to.
 */
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context) {
        super(context);
    }

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
