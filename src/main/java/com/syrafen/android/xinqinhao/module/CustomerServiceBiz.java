/*
 * Talks to the customer service endpoints: one request loads and caches the message history of an
 * issue, the other posts a message to a receiver. Both send MyApplication.token with their form
 * fields, return right after dispatch, and report later through the HttpRequestResponse callback.
 * A response that LoginUtils marks as needing a new login triggers loginAgain; on success, the
 * same request is sent again with the original arguments. Only a JSON code of 200 counts as
 * success; otherwise the server message, or a fixed text, goes to requestFaild.
 */
package com.syrafen.android.xinqinhao.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrafen.android.xinqinhao.constant.URLConstants;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.entity.ConversationMessage;
import com.syrafen.android.xinqinhao.util.ExceptionUtil;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CustomerServiceBiz {

    ///////////////////////////////////////////////////////////////////////////
    // 获取相应的问题历史记录
    ///////////////////////////////////////////////////////////////////////////
    public boolean sendGetQuestionHistoryRequest(final int issueId, final HttpRequestResponse httpRequestResponse) {
        // Returns true once dispatched and false only if building the request throws; otherwise
        // the outcome arrives through the callback.
        try {
            OkHttpUtils.post()
                    .url(URLConstants.GET_HISTORY_MESSAGE_URL)
                    .addParams("token", String.valueOf(MyApplication.token))
                    .addParams("issueId", String.valueOf(issueId))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(String.valueOf(CustomerServiceBiz.this.getClass()) + "发送获取问题历史记录请求：" + response + "状态码：" + id);

                            // Re-login path: after loginAgain succeeds, the history request is
                            // rebuilt for the same issueId. A failed login hands its text to the
                            // caller unchanged.
                            if (LoginUtils.checkNeedLoginAgain(response)) {
                                LoginUtils.loginAgain(new HttpRequestResponse() {
                                    @Override
                                    public void requestFaild(String text) {
                                        httpRequestResponse.requestFaild(String.valueOf(text));
                                    }

                                    @Override
                                    public void requestSuccessed() {
                                        sendGetQuestionHistoryRequest(issueId, httpRequestResponse);
                                    }
                                });
                            } else {
                                sendGetQuestionHistoryResponseSuccess(response, httpRequestResponse);
                            }
                        }
                    });
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            return false;
        }
        return true;
    }

    /**
     * Parses the history reply and updates mConversationMessages before signalling the caller.
     */
    private void sendGetQuestionHistoryResponseSuccess(String response, HttpRequestResponse httpRequestResponse) {
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            if (jsonObject.containsKey("code") && jsonObject.getInteger("code") == 200) {
                //成功
                if (jsonObject.containsKey("data")) {
                    // data is read as a JSON array of ConversationMessage and replaces the cached
                    // list. When data is missing, the previous list stays; a null data value
                    // yields null, which the getter turns into an empty list.
                    mConversationMessages = JSON.parseArray(jsonObject.getString("data"), ConversationMessage.class);
                }

                httpRequestResponse.requestSuccessed();
            } else {
                //失败
                if (jsonObject.containsKey("message")) {
                    httpRequestResponse.requestFaild(String.valueOf(jsonObject.getString("message")));
                } else {
                    httpRequestResponse.requestFaild("获取消息记录失败！");
                }
            }
        } catch (Exception e) {
            // Parse failures, including a data value that is not an array, are logged and reported
            // with the fixed failure text.
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("获取消息记录失败！");
        }
    }

    /**
     * Null until the first successful history response that carries data.
     */
    private List<ConversationMessage> mConversationMessages;

    public List<ConversationMessage> getConversationMessages() {
        // Callers never get null; the fresh empty list is not stored.
        return mConversationMessages == null ? new ArrayList<ConversationMessage>() : mConversationMessages;
    }


    ///////////////////////////////////////////////////////////////////////////
    // 发送消息给客服
    ///////////////////////////////////////////////////////////////////////////
    public boolean sendMessageToCustomerService(
            final String message,
            final String issueId,
            final String messageType,
            final int mCustomerReceiverId,
            final HttpRequestResponse httpRequestResponse) {
        // The message text goes in the name field and the receiver id in recieverId. Here issueId
        // is a String, while the history request takes an int. Same return rule as the history
        // request.
        try {
            OkHttpUtils.post()
                    .url(URLConstants.SEND_MESSAGE_URL)
                    .addParams("token", String.valueOf(MyApplication.token))
                    .addParams("name", String.valueOf(message))
                    .addParams("issueId", String.valueOf(issueId))
                    .addParams("recieverId", String.valueOf(mCustomerReceiverId))
                    .addParams("type", String.valueOf(messageType))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(String.valueOf(CustomerServiceBiz.this.getClass()) + "发送消息给客服请求：" + response + "状态码：" + id);

                            // On a login prompt, the same five arguments are reused, so the
                            // message is posted again only after a successful login.
                            if (LoginUtils.checkNeedLoginAgain(response)) {
                                LoginUtils.loginAgain(new HttpRequestResponse() {
                                    @Override
                                    public void requestFaild(String text) {
                                        httpRequestResponse.requestFaild(String.valueOf(text));
                                    }

                                    @Override
                                    public void requestSuccessed() {
                                        sendMessageToCustomerService(
                                                message,
                                                issueId,
                                                messageType,
                                                mCustomerReceiverId,
                                                httpRequestResponse);
                                    }
                                });
                            } else {
                                sendMessageToCustomerServiceResponseSuccess(response, httpRequestResponse);
                            }
                        }
                    });
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            return false;
        }
        return true;
    }

    /**
     * Success carries no data to keep; only the code is checked, and anything else falls to the
     * message or the fixed failure text.
     */
    private void sendMessageToCustomerServiceResponseSuccess(String response, HttpRequestResponse httpRequestResponse) {
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            if (jsonObject.containsKey("code") && jsonObject.getInteger("code") == 200) {
                //成功
                httpRequestResponse.requestSuccessed();
            } else {
                //失败
                if (jsonObject.containsKey("message")) {
                    httpRequestResponse.requestFaild(String.valueOf(jsonObject.getString("message")));
                } else {
                    httpRequestResponse.requestFaild("发送消息失败！");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("发送消息失败！");
        }
    }
}
