/*
 * Stand-in written for this project: a small working replacement for StringCallback of the
 * okhttputils library (com.zhy:okhttputils, not served by any registry).
 */
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * 以字符串返回响应体的回调
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }
}
