package com.syrafen.android.xinqinhao.util.logger;

/**
 * LOG操作
 * <p/>
 * Method used to print log
 */
public interface LogTool {
    /**
     * Each method takes a tag and message, one per Android log severity.
     */
    void v(String tag, String msg);
    void d(String tag, String msg);
    void i(String tag, String msg);
    void w(String tag, String msg);
    void e(String tag, String msg);
    void wtf(String tag, String msg);
}
