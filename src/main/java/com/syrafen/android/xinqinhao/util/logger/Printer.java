package com.syrafen.android.xinqinhao.util.logger;

/**
 * 抽象LOG操作
 */
public interface Printer {

    /**
     * Returns a Printer, so a log call can be chained after setting tag and method count.
     */
    Printer t(String tag, int methodCount);
    /**
     * Returns the Settings object so further configuration can be chained.
     */
    Settings init(String tag);
    Settings getSettings();

    void d(String message, Object... args);

    void e(String message, Object... args);

    /**
     * Same as e but also carries the Throwable.
     */
    void e(Throwable throwable, String message, Object... args);

    void w(String message, Object... args);

    void i(String message, Object... args);

    void v(String message, Object... args);

    void wtf(String message, Object... args);

    /**
     * 格式化JSON
     * <p/>
     * Method formats the json content and print it
     *
     * @param json the json content
     */
    void json(String json);

    /**
     * 格式化XML
     * <p/>
     * Method formats the xml content and print it
     *
     * @param xml the xml content
     */
    void xml(String xml);

    void clear();

}
