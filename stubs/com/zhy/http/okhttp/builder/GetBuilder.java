/*
 * Stand-in written for this project: a small working replacement for GetBuilder of the
 * okhttputils library (com.zhy:okhttputils, not served by any registry).
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.Request;

/**
 * GET 请求构建
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        return new RequestCall(new Request.Builder().url(url).get().build());
    }
}
