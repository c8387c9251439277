/*
 * Logs a caught exception at error level under one fixed tag, with its toString as the message and
 * the exception itself for the stack trace.
 */
package com.syrafen.android.xinqinhao.util;

import android.util.Log;

/**
 * 异常处理工具类
 */
public class ExceptionUtil {

    private static final String TAG = "ExceptionUtil";

    /**
     * 记录捕获的异常
     */
    public static void handlerException(Exception e) {
        Log.e(TAG, String.valueOf(e), e);
    }
}
