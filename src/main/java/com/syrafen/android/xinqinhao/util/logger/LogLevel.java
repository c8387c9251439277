package com.syrafen.android.xinqinhao.util.logger;

/**
 * LOG输出级别
 * <p/>
 * Log output level
 */
public enum LogLevel {
    /**
     * Only two settings exist; no intermediate severity threshold is defined.
     */
    FULL, NONE
}
