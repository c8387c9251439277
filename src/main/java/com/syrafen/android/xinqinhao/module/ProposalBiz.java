/*
 * Submits a feedback message, optionally with pictures. When pictures are selected, they are first
 * uploaded in order through UpdataPicturesBiz, and their returned URLs are joined with commas. The
 * text and that URL string are then posted together with the saved token. An expired session
 * triggers a re-login and a resend of the post with the same URLs. The JSON reply is mapped to
 * requestSuccessed or requestFaild.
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

import java.util.List;

import okhttp3.Call;

/**
 * 意见与建议页面业务类
 */

public class ProposalBiz {

    /**
     * 发送提交意见与建议请求
     */
    public boolean sendSubmitProposalRequest(final String message, final List<String> choicedPicturesPath, final HttpRequestResponse httpRequestResponse) {
        // Returns true once the flow has started; the result arrives only through the callback.
        try {
            if (choicedPicturesPath != null && choicedPicturesPath.size() > 0) {//存在选择的图片
                final UpdataPicturesBiz updataPicturesBiz = new UpdataPicturesBiz();
                updataPicturesBiz.sendUpdataPicturesRequest(choicedPicturesPath, new HttpRequestResponse() {
                    @Override
                    public void requestFaild(String message) {
                        // The upload's own failure text is replaced by a fixed message, and the
                        // feedback is not posted.
                        httpRequestResponse.requestFaild("上传图片失败");
                    }

                    @Override
                    public void requestSuccessed() {
                        Logger.w(String.valueOf(ProposalBiz.this.getClass()) + "上传图片成功！");
                        // getPhotosURL is read only after every picture has uploaded, so it holds
                        // one URL per uploaded file in selection order.
                        sendSubmitProposalRequestWithPicturesURL(message, updataPicturesBiz.getPhotosURL(), httpRequestResponse);
                    }
                });
            } else {
                // Without pictures the post goes out at once with a null list, which yields an
                // empty picture field.
                sendSubmitProposalRequestWithPicturesURL(message, null, httpRequestResponse);
            }
            return true;
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            return false;
        }
    }

    /**
     * 发送提交意见与建议请求（带图片）
     */
    private void sendSubmitProposalRequestWithPicturesURL(final String message, final List<String> choicedPicturesURL, final HttpRequestResponse httpRequestResponse) {
        try {

            // Empty or null URLs are skipped, and a comma follows every kept URL except the list's
            // last entry. For ["a", "", "b"]: "a" gives "a,", the empty entry is skipped, and "b"
            // is last, giving "a,b".
            String picturesURL = "";
            if (choicedPicturesURL != null && choicedPicturesURL.size() > 0) {
                for (int i = 0; i < choicedPicturesURL.size(); i++) {
                    String url = choicedPicturesURL.get(i);
                    if (url != null && url.length() > 0) {
                        picturesURL += url;
                        if (i != choicedPicturesURL.size() - 1) {
                            picturesURL += ",";
                        }
                    }
                }
            }
            OkHttpUtils
                    .post()
                    .url(URLConstants.INSERT_ADVICE_URL)
                    .addParams("token", String.valueOf(MyApplication.token))
                    .addParams("advice", String.valueOf(message))
                    .addParams("picture", String.valueOf(picturesURL))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(String.valueOf(ProposalBiz.this.getClass()) + "提交意见建议请求：" + response + "状态码：" + id);
                            if (LoginUtils.checkNeedLoginAgain(response)) {
                                LoginUtils.loginAgain(new HttpRequestResponse() {
                                    @Override
                                    public void requestFaild(String message) {
                                        httpRequestResponse.requestFaild(String.valueOf(message));
                                    }

                                    @Override
                                    public void requestSuccessed() {
                                        // The retry reuses the uploaded URLs, so pictures are not
                                        // uploaded a second time.
                                        sendSubmitProposalRequestWithPicturesURL(message, choicedPicturesURL, httpRequestResponse);
                                    }
                                });
                            } else {
                                sendSubmitProposalResponseSuccess(response, httpRequestResponse);
                            }
                        }
                    });
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            // This method is private and runs from callbacks, so it reports its own exceptions
            // through requestFaild instead of a return value.
            httpRequestResponse.requestFaild("发送请求失败！");
        }
    }

    /**
     * 提交意见与建议请求成功
     */
    private void sendSubmitProposalResponseSuccess(String response, HttpRequestResponse httpRequestResponse) {
        try {
            JSONObject jo = JSON.parseObject(response);
            // A null "code" throws when unboxed and ends in the catch's failure.
            if (jo.containsKey("code") && jo.getInteger("code") == 200) {//请求成功
                httpRequestResponse.requestSuccessed();
            } else if (jo.containsKey("message")) {
                httpRequestResponse.requestFaild(String.valueOf(jo.getString("message")));
            } else {
                httpRequestResponse.requestFaild("提交照明设备服务失败！");
            }
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("提交照明设备服务失败！");
        }
    }
}
