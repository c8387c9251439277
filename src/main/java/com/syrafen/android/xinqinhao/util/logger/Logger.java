/*
 * Static logger whose tag and Settings are replaced together by init. w reads the current Settings
 * once, then prints the thread name, the call-site stack lines and the message, all at warning
 * level.
 */
package com.syrafen.android.xinqinhao.util.logger;

/**
 * LOG工具
 * <p/>
 * Prints through the LogTool of its Settings; LogLevel.NONE prints nothing.
 */
public final class Logger {

    private static String sTag = "Logger";
    private static Settings sSettings = new Settings();

    private Logger() {
    }

    /**
     * 指定TAG，返回可继续设置的Settings
     */
    public static Settings init(String tag) {
        sTag = tag;
        sSettings = new Settings();
        return sSettings;
    }

    /**
     * 输出警告信息（先输出线程与调用方法，按Settings）
     */
    public static void w(String message, Object... args) {
        // Copied into a local so a concurrent init cannot switch settings partway through one
        // call.
        Settings settings = sSettings;
        if (settings.getLogLevel() == LogLevel.NONE) {
            return;
        }
        LogTool logTool = settings.getLogTool();
        if (settings.isShowThreadInfo()) {
            logTool.w(sTag, "Thread: " + Thread.currentThread().getName());
        }
        // 调用者是最后一个Logger方法之后的那一行
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int start = 0;
        for (int i = 0; i < trace.length; i++) {
            // Keeps the index just after the last Logger frame, so the stack-walking frames and
            // Logger's own frames are skipped.
            if (Logger.class.getName().equals(trace[i].getClassName())) {
                start = i + 1;
            }
        }
        start += settings.getMethodOffset();
        // Stops at the end of the trace, so a large count or offset prints fewer lines instead of
        // failing.
        for (int i = 0; i < settings.getMethodCount() && start + i < trace.length; i++) {
            logTool.w(sTag, "at " + trace[start + i]);
        }
        // With no arguments the message is printed as is, so a literal % is harmless. With
        // arguments it is used as a format string.
        String msg = (args == null || args.length == 0) ? String.valueOf(message) : String.format(message, args);
        logTool.w(sTag, msg);
    }
}
