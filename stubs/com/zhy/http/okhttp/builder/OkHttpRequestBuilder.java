/*
 * Stand-in written for this project: a small working replacement for OkHttpRequestBuilder of the
 * okhttputils library (com.zhy:okhttputils, not served by any registry).
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

/**
 * 请求构建基类
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {

    protected String url;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    public abstract RequestCall build();
}
