/*
 * Forwards each LogTool level to the matching android.util.Log call with the same tag and message.
 * Settings falls back to this tool when no other tool is set.
 */
package com.syrafen.android.xinqinhao.util.logger;

import android.util.Log;

/**
 * 通过android.util.Log输出
 */
public class AndroidLogTool implements LogTool {

    @Override
    public void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void wtf(String tag, String msg) {
        Log.wtf(tag, msg);
    }
}
