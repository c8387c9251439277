/*
 * Converts dp to px using the application context, so callers need no Context.
 * MyApplication.context must already be set.
 */
package com.syrafen.android.xinqinhao.util;

import com.syrafen.android.xinqinhao.app.MyApplication;

/**
 * 单位转换工具类（用应用的Context换算，同mylibrary的DensityUtil）
 */
public class DensityUtil {

    /**
     * dp 转为 px
     */
    public static int dip2px(float dp) {
        return com.syrafen.android.mylibrary.utils.DensityUtil.dip2px(MyApplication.context, dp);
    }
}
