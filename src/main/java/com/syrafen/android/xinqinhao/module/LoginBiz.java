/*
 * Logs a user in with an identifier and password, then chains into fetching the user's profile, so
 * the caller's callback reports the result of both steps. A successful login stores the returned
 * token in MyApplication.token and resets LoginUtils.loginAgainTime. The profile request is then
 * sent with that same token.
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
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 登陆接口
 */
public class LoginBiz {

    /**
     * 发送登陆请求
     */
    public boolean sendLoginRequest(String userTelephone, String userPasswrod, final HttpRequestResponse httpRequestResponse) {
        // userTelephone must not be null. Its length is read after the form is built, so a null
        // ends in the catch with false and no callback.
        try {
            PostFormBuilder postFormBuilder = OkHttpUtils.post()
                    .url(URLConstants.LOGIN_RUL)
                    .addParams("userphone", String.valueOf(userTelephone))
                    .addParams("password", String.valueOf(userPasswrod))
                    .addParams("appService", "2")
                    .addParams("registrationID", "");
            // An identifier of exactly 11 characters is sent with loginType 1, and any other
            // length with loginType 2. A 10-character identifier gets 2.
            if (userTelephone.length() == 11) {
                postFormBuilder.addParams("loginType", "1");
            } else {
                postFormBuilder.addParams("loginType", "2");
            }
            postFormBuilder.build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // the response carries the session token, so it is not logged
                            Logger.w(String.valueOf(LoginBiz.this.getClass()) + "发送登陆请求："
                                    + "状态码：" + id);
                            loginResponseSuccess(response, httpRequestResponse);
                        }
                    });
            // True only means the request was dispatched. The login outcome arrives later through
            // the callback.
            return true;
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            return false;
        }
    }

    /**
     * 解析登陆返回
     */
    private void loginResponseSuccess(String response, HttpRequestResponse httpRequestResponse) {
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            // With code 200, the data field holds the token itself as a string.
            if (jsonObject.containsKey("code") && jsonObject.getInteger("code") == 200) {
                if (jsonObject.containsKey("data")) {
                    String token = jsonObject.getString("data");
                    // A null or empty token is treated as a failed login, and nothing is stored.
                    if (token != null && token.length() > 0) {
                        MyApplication.token = token;
                        // Resets LoginUtils' re-login counter now that a fresh token is stored.
                        LoginUtils.loginAgainTime = 0;
                        GetUserMessageByToken getUserMessageByToken = new GetUserMessageByToken();
                        // The caller's callback is passed on, so requestSuccessed fires only after
                        // the profile has also been loaded into MyApplication.user.
                        getUserMessageByToken.sendGetUserMessageByToken(token, httpRequestResponse);
                    } else {
                        httpRequestResponse.requestFaild("登陆失败！");
                    }
                }
            } else if (jsonObject.containsKey("message")) {
                httpRequestResponse.requestFaild(String.valueOf(jsonObject.getString("message")));
            } else {
                httpRequestResponse.requestFaild("登陆失败！");
            }
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("登陆失败！");
        }
    }

}
