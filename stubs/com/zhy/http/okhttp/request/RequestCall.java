/*
 * Stand-in written for this project: a small working replacement for RequestCall of the
 * okhttputils library (com.zhy:okhttputils, not served by any registry). The call runs
 * asynchronously on OkHttp; the result is delivered on the main looper with id 0.
 */
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 一次可执行的请求
 */
public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * 异步执行，结果在主线程回调
     */
    public <T> void execute(final Callback<T> callback) {
        final int id = 0;
        // okhttputils replaces a null callback with a default one and calls onBefore and onAfter
        // around the request; this stub does neither.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFail(call, e, callback, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        sendFail(call, new IOException("request failed , reponse's code is : " + response.code()), callback, id);
                        return;
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    sendFail(call, e, callback, id);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void sendFail(final Call call, final Exception e, final Callback<?> callback, final int id) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
