/*
 * Holds Logger options. The defaults are two stack lines, thread name shown, offset 0 and level
 * FULL, and an AndroidLogTool is created on first use.
 */
package com.syrafen.android.xinqinhao.util.logger;

/**
 * LOG设置
 * <p/>
 * Settings of the Logger; every setter returns this Settings so calls can be chained.
 */
public final class Settings {

    private int methodCount = 2;
    private boolean showThreadInfo = true;
    private int methodOffset = 0;
    private LogTool logTool;
    private LogLevel logLevel = LogLevel.FULL;

    public Settings hideThreadInfo() {
        showThreadInfo = false;
        return this;
    }

    public Settings methodCount(int methodCount) {
        // Negative counts become 0, which prints no stack lines.
        this.methodCount = Math.max(methodCount, 0);
        return this;
    }

    public Settings logLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public Settings methodOffset(int offset) {
        // Not clamped, unlike methodCount.
        this.methodOffset = offset;
        return this;
    }

    public Settings logTool(LogTool logTool) {
        this.logTool = logTool;
        return this;
    }

    public int getMethodCount() {
        return methodCount;
    }

    public boolean isShowThreadInfo() {
        return showThreadInfo;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public int getMethodOffset() {
        return methodOffset;
    }

    /**
     * 未指定时使用 AndroidLogTool
     */
    public LogTool getLogTool() {
        // Created on first use and kept, so every later call gets the same instance.
        if (logTool == null) {
            logTool = new AndroidLogTool();
        }
        return logTool;
    }
}
