/*
 * Drives password recovery in two steps. The first asks the server to text a verification code to
 * a phone number. The second sends that phone number, the new password and the code to reset the
 * password. Unlike the other request classes here, these requests carry no token and skip the
 * relogin check. Each response goes straight to a parser that reports JSON code 200 as success and
 * otherwise reports the server message or a fixed text. Each method returns true once the request
 * is sent and false if sending threw.
 */
package com.syrafen.android.xinqinhao.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrafen.android.xinqinhao.constant.URLConstants;
import com.syrafen.android.xinqinhao.util.ExceptionUtil;
import com.syrafen.android.xinqinhao.util.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class ForgetPasswordBiz {

    /**
     * The callback comes first in this signature, unlike sendResetPasswordRequest, where it comes
     * last.
     */
    public boolean sendVerificationCodeRequest(final HttpRequestResponse httpRequestResponse, String userPhoneNumber) {
        try {
            OkHttpUtils.post().url(URLConstants.FORGET_PASSWORD_CODE_URL)
                    .addParams("userphone", String.valueOf(userPhoneNumber))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e,  int id) {
                    httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                }

                @Override
                public void onResponse(String response,  int id) {
                    Logger.w(String.valueOf(ForgetPasswordBiz.this.getClass()) + "获取找回密码短信验证码：" + response + "状态码：" + id);
                    // No relogin check is made, so any body, including one that asks for a new
                    // login, is judged only by its code field.
                    onResponseSuccess(response, httpRequestResponse);
                }
            });
            return true;
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
        }
        return false;
    }

    private void onResponseSuccess(String response, HttpRequestResponse httpRequestResponse) {
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            // A missing or null code counts as failure. A null code throws on unboxing and is
            // reported through the catch.
            if (jsonObject.containsKey("code") && jsonObject.getInteger("code") == 200) {
                httpRequestResponse.requestSuccessed();
            } else {
                if (jsonObject.containsKey("message")) {
                    httpRequestResponse.requestFaild(String.valueOf(jsonObject.getString("message")));
                } else {
                    httpRequestResponse.requestFaild("发送验证码失败！");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("发送验证码失败！");
        }
    }


    public boolean sendResetPasswordRequest(String userPhoneNumber, String newPassword, String verificationCode, final HttpRequestResponse httpRequestResponse) {
        try {
            OkHttpUtils.post().url(URLConstants.RESET_PASSWORD_URL)
                    .addParams("userphone", String.valueOf(userPhoneNumber))
                    .addParams("password", String.valueOf(newPassword))
                    .addParams("code", String.valueOf(verificationCode))
                    .addParams("appService", "2")
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e,  int id) {
                    httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                }

                @Override
                public void onResponse(String response,  int id) {
                    Logger.w(String.valueOf(ForgetPasswordBiz.this.getClass()) + "发送重置密码请求：" + response + "状态码：" + id);
                    resetPasswordResponse(response, httpRequestResponse);
                }
            });
            return true;
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
        }
        return false;
    }

    private void resetPasswordResponse(String response, HttpRequestResponse httpRequestResponse) {
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            // The same envelope rule applies as for the code request. Only the fallback failure
            // text differs.
            if (jsonObject.containsKey("code") && jsonObject.getInteger("code") == 200) {
                httpRequestResponse.requestSuccessed();
            } else {
                if (jsonObject.containsKey("message")) {
                    httpRequestResponse.requestFaild(String.valueOf(jsonObject.getString("message")));
                } else {
                    httpRequestResponse.requestFaild("重置密码失败！");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            // Non-JSON or empty bodies land here and still reach the callback as a failure.
            httpRequestResponse.requestFaild("重置密码失败！");
        }
    }
}
