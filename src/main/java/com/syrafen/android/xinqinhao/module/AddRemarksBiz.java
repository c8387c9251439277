/*
 * Sends a remark for an order to the server and reports the outcome through a HttpRequestResponse
 * callback. sendAddRemarksRequest posts the token, order id and remark asynchronously. If the
 * response says the login must be renewed, it logs in again and, on success, repeats the whole
 * call with the same arguments. Otherwise it hands the body to sendAddRemarksResponseSuccess,
 * which maps code 200 to success and anything else to a failure message.
 */
package com.syrafen.android.xinqinhao.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrafen.android.xinqinhao.constant.URLConstants;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.util.ExceptionUtil;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class AddRemarksBiz {

    /**
     * 发送添加备注请求
     *
     * @param orderId
     * @param remark
     */
    public boolean sendAddRemarksRequest(final int orderId, final String remark, final HttpRequestResponse httpRequestResponse) {

        // true means only that the request was built and queued without throwing; the server's
        // answer arrives later through the callback. false means an exception was thrown and
        // passed to ExceptionUtil.
        boolean ret = false;

        try {
            // String.valueOf turns a null token or remark into the text "null" rather than leaving
            // the parameter out.
            OkHttpUtils.post()
                    .url(URLConstants.ADD_REMARK_URL)
                    .addParams("token", String.valueOf(MyApplication.token))
                    .addParams("id", String.valueOf(orderId))
                    .addParams("remark", String.valueOf(remark))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Only the callback's id integer goes into the message; the exception
                            // e is not passed on to the caller.
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(AddRemarksBiz.this.getClass() + "发送添加备注请求：" + response + "状态码：" + id);
                            if (LoginUtils.checkNeedLoginAgain(response))
                            {
                                LoginUtils.loginAgain(new HttpRequestResponse() {

                                    @Override
                                    public void requestSuccessed() {

                                        // After a successful re-login, the request is reissued
                                        // with the original orderId, remark and caller callback,
                                        // so the caller is answered by the retried call.
                                        sendAddRemarksRequest(orderId, remark, httpRequestResponse);

                                    }

                                    @Override
                                    public void requestFaild(String errorInfo) {

                                        httpRequestResponse.requestFaild(String.valueOf(errorInfo));

                                    }

                                });
                            }
                            else
                            {
                                sendAddRemarksResponseSuccess(response, httpRequestResponse);
                            }
                        }
                    });
            ret = true;
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
        }

        return ret;
    }

    /**
     * 解析添加备注请求返回信息
     *
     * @param response
     * @param httpRequestResponse
     */
    private void sendAddRemarksResponseSuccess(String response, HttpRequestResponse httpRequestResponse) {

        try {
            JSONObject resultObject = JSON.parseObject(response);
            // Success requires a code key equal to 200. Any other code, or no code, takes the
            // failure branch, which uses the server's message text when one is present.
            if (resultObject.containsKey("code") && resultObject.getInteger("code") == 200) {
                httpRequestResponse.requestSuccessed();
            } else {
                if (resultObject.containsKey("message")) {
                    httpRequestResponse.requestFaild(String.valueOf(resultObject.getString("message")));
                } else {
                    httpRequestResponse.requestFaild("添加备注失败！");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            // Parse errors also end in requestFaild, so the caller gets an answer even when the
            // body is not a JSON object.
            httpRequestResponse.requestFaild("获取订单流程信息失败！");
        }

    }

}
