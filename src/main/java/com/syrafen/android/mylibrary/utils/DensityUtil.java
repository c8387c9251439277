/*
 * Converts dp to pixels by multiplying by the display density and rounding half up, so 40dp at
 * density 2.75 gives 110.
 */
package com.syrafen.android.mylibrary.utils;

import android.content.Context;

/**
 * 描述：尺寸单位换算
 */
public class DensityUtil {

    /**
     * 根据手机的分辨率从 dp 的单位转成为 px(像素)，四舍五入
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
