/*
 * Fetches the user profile for a given token and stores it in MyApplication.user, reporting the
 * outcome through an HttpRequestResponse. LoginBiz calls it right after storing a new token.
 * Unlike the order requests, it runs no LoginUtils re-login check on the response.
 */
package com.syrafen.android.xinqinhao.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrafen.android.xinqinhao.constant.URLConstants;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.entity.User;
import com.syrafen.android.xinqinhao.util.ExceptionUtil;
import com.syrafen.android.xinqinhao.util.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 获取用户信息
 */
public class GetUserMessageByToken {

    /**
     * 发送获取用户信息请求
     *
     * @param tongken             校验码
     */
    public void sendGetUserMessageByToken(String tongken,
                                          final HttpRequestResponse httpRequestResponse) {
        // Uses the token passed in rather than MyApplication.token. An exception while building or
        // dispatching is reported through requestFaild, since this method has no return value.
        try {
            OkHttpUtils.post()
                    .url(URLConstants.GET_USER_MESSAGE_BY_TOKEN_URL)
                    .addParams("token", String.valueOf(tongken))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            httpRequestResponse.requestFaild("获取用户信息失败！状态码：" + id);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(String.valueOf(GetUserMessageByToken.this.getClass()) + "获取用户信息请求："
                                    + response + "状态码：" + id);
                            getUserMessageByToken(response, httpRequestResponse);
                        }
                    });
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("获取用户信息失败！");
        }
    }

    /**
     * 解析获取用户信息返回
     */
    private void getUserMessageByToken(String response, HttpRequestResponse httpRequestResponse) {
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            // Success needs code 200 together with data.user. Only then is MyApplication.user
            // replaced and requestSuccessed called. Otherwise the stored user is left as it was
            // and a login-failure message is sent.
            if (jsonObject.containsKey("code") && jsonObject.getInteger("code") == 200) {
                if (jsonObject.containsKey("data")) {
                    jsonObject = jsonObject.getJSONObject("data");
                    if (jsonObject.containsKey("user")) {
                        // The user object is turned back into text and mapped to User.
                        MyApplication.user = JSON.parseObject(jsonObject.getString("user"), User.class);
                        httpRequestResponse.requestSuccessed();
                    } else {
                        httpRequestResponse.requestFaild("登陆失败!");
                    }
                } else {
                    httpRequestResponse.requestFaild("登陆失败!");
                }
            } else if (jsonObject.containsKey("message")) {
                httpRequestResponse.requestFaild(String.valueOf(jsonObject.getString("message")));
            } else {
                httpRequestResponse.requestFaild("登陆失败！");
            }
        } catch (Exception e) {
            // Every exception in parsing is reported as a login failure, so the caller sees it the
            // same way as a rejected login.
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("登陆失败！");
        }
    }

}
