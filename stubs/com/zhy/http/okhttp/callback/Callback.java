/*
 * Stand-in written for this project: a small working replacement for Callback of the
 * okhttputils library (com.zhy:okhttputils, not served by any registry).
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 请求回调（在主线程调用 onError / onResponse）
 */
public abstract class Callback<T> {

    /**
     * 在网络线程把响应解析成结果
     */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
