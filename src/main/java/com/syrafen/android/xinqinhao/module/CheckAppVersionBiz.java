/*
 * Fetches the latest app version information with a GET that carries no token, and caches the
 * download URL and version string in this instance. The success callback fires after those fields
 * are updated, so getApkDownLoadUrl and getApkVersion should be read from requestSuccessed. Before
 * that, or when the server omits the keys, they return the empty string or values left by an
 * earlier call. A response asking for a fresh login triggers LoginUtils.loginAgain and then
 * repeats the request with the same callback.
 */
package com.syrafen.android.xinqinhao.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrafen.android.xinqinhao.constant.URLConstants;
import com.syrafen.android.xinqinhao.util.ExceptionUtil;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class CheckAppVersionBiz {

    /**
     * Both fields start as empty strings, which the getters return until a response sets them.
     */
    private String mApkDownLoadUrl = "";
    private String mApkVersion = "";

    /**
     * 发送获取最新版本请求
     *
     * @param httpRequestResponse
     */
    public boolean sendGetAppVersionRequest(final HttpRequestResponse httpRequestResponse) {

        boolean ret = false;

        try {
            OkHttpUtils.get()
                    .url(URLConstants.GET_APP_VERSION_URL)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(CheckAppVersionBiz.this.getClass() + "发送获取最新版本请求：" + response + "状态码：" + id);
                            if (LoginUtils.checkNeedLoginAgain(response)) {
                                LoginUtils.loginAgain(new HttpRequestResponse() {

                                    @Override
                                    public void requestSuccessed() {

                                        sendGetAppVersionRequest(httpRequestResponse);

                                    }

                                    @Override
                                    public void requestFaild(String errorInfo) {

                                        httpRequestResponse.requestFaild(String.valueOf(errorInfo));

                                    }

                                });
                            } else {
                                sendGetAppVersionResponseSuccess(response, httpRequestResponse);
                            }
                        }
                    });
            // This is set as soon as execute returns, before any response arrives, so it does not
            // reflect the server's answer.
            ret = true;
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
        }

        return ret;
    }

    /**
     * 解析获取最新版本请求返回信息
     *
     * @param response
     * @param httpRequestResponse
     */
    private void sendGetAppVersionResponseSuccess(String response, HttpRequestResponse httpRequestResponse) {

        try {
            JSONObject resultObject = JSON.parseObject(response);
            if (resultObject.containsKey("code") && resultObject.getInteger("code") == 200) {

                // A 200 response without data still reports success, leaving both cached fields
                // unchanged.
                if (resultObject.containsKey("data")) {
                    resultObject = resultObject.getJSONObject("data");

                    if (resultObject.containsKey("xqhUrl")) {
                        String url = resultObject.getString("xqhUrl");
                        // This drops the first and last character of the value, so "xabcx" becomes
                        // "abc" and a two-character value becomes empty. A value shorter than two
                        // characters makes substring throw, and the catch below reports that as a
                        // failure.
                        mApkDownLoadUrl = url.substring(1, url.length() - 1);
                    }
                    if(resultObject.containsKey("xqh")) {
                        mApkVersion = resultObject.getString("xqh");
                    }


                }
                httpRequestResponse.requestSuccessed();
            } else {
                if (resultObject.containsKey("message")) {
                    httpRequestResponse.requestFaild(String.valueOf(resultObject.getString("message")));
                } else {
                    httpRequestResponse.requestFaild("获取最新版本信息失败！");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            // A non-JSON body or an exception during extraction ends here, so the caller still
            // receives a failure answer.
            httpRequestResponse.requestFaild("获取最新版本信息失败！");
        }

    }

    /**
     * Returns the value cached by the last successful parse; read it after requestSuccessed has
     * been called.
     */
    public String getApkDownLoadUrl()
    {
        return mApkDownLoadUrl;
    }

    public String getApkVersion()
    {
        return mApkVersion;
    }

}
