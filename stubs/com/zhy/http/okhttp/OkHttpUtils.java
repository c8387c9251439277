/*
 * Stand-in written for this project: a small working replacement for OkHttpUtils of the
 * okhttputils library (com.zhy:okhttputils, not served by any registry). Only the members the
 * app calls; the requests are carried out by OkHttp 3.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.OkHttpClient;

/**
 * 网络请求入口
 */
public class OkHttpUtils {

    private static volatile OkHttpUtils mInstance;
    private final OkHttpClient mOkHttpClient;

    private OkHttpUtils(OkHttpClient okHttpClient) {
        mOkHttpClient = okHttpClient == null ? new OkHttpClient() : okHttpClient;
    }

    /**
     * 指定请求所用的OkHttpClient（null 时使用默认的）
     */
    public static OkHttpUtils initClient(OkHttpClient okHttpClient) {
        synchronized (OkHttpUtils.class) {
            mInstance = new OkHttpUtils(okHttpClient);
        }
        return mInstance;
    }

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            initClient(null);
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * GET 请求
     */
    public static GetBuilder get() {
        return new GetBuilder();
    }

    /**
     * POST 表单（或带文件的 multipart）请求
     */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
