package com.syrafen.android.xinqinhao.module;

/**
 * 网络请求返回
 */
public interface HttpRequestResponse {

    /**
     * 请求成功
     */
    public void requestSuccessed();

    /**
     * 请求失败
     *
     * @param errorMsg 失败返回信息
     */
    public void requestFaild(String errorMsg);
}
