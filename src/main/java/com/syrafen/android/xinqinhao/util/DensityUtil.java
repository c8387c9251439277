package com.syrafen.android.xinqinhao.util;

import com.syrafen.android.xinqinhao.app.MyApplication;

/**
 * 单位转换工具类
 */
public class DensityUtil {

    /**
     * dp 转为 px
     */
    public static int dip2px(float dp) {
        float density = MyApplication.getRes().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
