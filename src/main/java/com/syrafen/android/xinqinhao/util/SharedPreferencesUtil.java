/*
 * Reads and writes values in private SharedPreferences files named by the caller, always through
 * the application context.
 */
package com.syrafen.android.xinqinhao.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrafen.android.xinqinhao.app.MyApplication;

/**
 * SharedPreferences工具类
 */
public class SharedPreferencesUtil {

    /**
     * 读取保存的值
     *
     * @param file 文件名
     * @param key  键
     * @param type 0：String（不存在时为""）；其它：按保存时的类型返回（不存在时为null）
     */
    public static Object getValueByName(String file, String key, int type) {
        SharedPreferences sp = MyApplication.context.getSharedPreferences(file, Context.MODE_PRIVATE);
        if (type == 0) {
            // getString throws ClassCastException if the key holds a value that is not a String.
            return sp.getString(key, "");
        }
        // getAll returns every entry of the file, so this yields the stored object, such as an
        // Integer or Boolean, or null when the key is absent.
        return sp.getAll().get(key);
    }

    /**
     * 保存字符串
     */
    public static void WriteSharedPreferences(String file, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so an immediate read
        // already sees the new value.
        MyApplication.context.getSharedPreferences(file, Context.MODE_PRIVATE)
                .edit()
                .putString(key, value)
                .apply();
    }
}
