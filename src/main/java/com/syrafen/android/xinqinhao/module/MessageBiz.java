/*
 * Loads two paged lists from the server, work-order questions and notifications, and marks one
 * notification as read. Each public send method posts the stored token plus its own parameters and
 * returns at once. The outcome arrives later through the HttpRequestResponse callback. When
 * LoginUtils flags a reply as needing a new login, LoginUtils.loginAgain runs, and once it
 * succeeds the same send method runs again with the same arguments and callback. For the lists,
 * the caller sets a temporary page number before sending. The matching private handler parses the
 * reply, replaces or extends the cached list, and only then copies the temporary page into the
 * current page.
 */
package com.syrafen.android.xinqinhao.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrafen.android.xinqinhao.constant.URLConstants;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.entity.MyQuestion;
import com.syrafen.android.xinqinhao.entity.NotificationMessage;
import com.syrafen.android.xinqinhao.util.ExceptionUtil;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MessageBiz {


    //工单消息==========================
    private List<MyQuestion> mMyQuestions;//工单消息列表
    //消息当前已加载到第几页
    private int mMessageCurrentPageNumber = 1;
    /**
     * Page requested by the next question-list send; it becomes mMessageCurrentPageNumber only
     * after a code-200 reply. Example: the current page is 2 and the caller sets 3, then the
     * request errors; the current page stays 2 while this field stays 3 until it is set again.
     */
    private int mMessageTempPageNumber = 1;

    /**
     * 发送获取消息数据列表请求
     *
     * @param httpRequestResponse 请求回调接口
     * @return 请求是否发出
     */
    public boolean sendGetMessageDataListRequest(final HttpRequestResponse httpRequestResponse) {
        // True only means the request was built and handed to OkHttpUtils without throwing;
        // whether the call itself worked is reported later through the callback.
        boolean isSuccess = true;
        try {
            OkHttpUtils.post().url(URLConstants.GET_MY_QUESTION_URL)
                    .addParams("token", String.valueOf(MyApplication.token))
                    .addParams("pageSize", String.valueOf(10))
                    .addParams("pageNo", String.valueOf(mMessageTempPageNumber))
                    .addParams("isResolve", String.valueOf(0))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Transport errors reach the caller only as requestFaild; the
                            // exception itself is neither logged nor passed on.
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(MessageBiz.this.getClass() + "发送获取消息数据请求：" + response + "状态码：" + id);
                            // A reply signalling an expired login is not parsed; a new login is
                            // attempted instead, and on success this method runs again with the
                            // same callback, reading mMessageTempPageNumber afresh at that moment.
                            if (LoginUtils.checkNeedLoginAgain(response)) {
                                LoginUtils.loginAgain(new HttpRequestResponse() {
                                    @Override
                                    public void requestFaild(String message) {
                                        httpRequestResponse.requestFaild(String.valueOf(message));
                                    }

                                    @Override
                                    public void requestSuccessed() {
                                        sendGetMessageDataListRequest(httpRequestResponse);
                                    }
                                });
                            } else {
                                sendGetMessageDataListResponseSuccess(response, httpRequestResponse);
                            }
                        }
                    });

        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * 请求成功后对请求数据进行分析后回调成功请求接口
     *
     * @param response            请求数据
     * @param httpRequestResponse 请求回调接口
     */
    private void sendGetMessageDataListResponseSuccess(String response, final HttpRequestResponse httpRequestResponse) {
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            // Only a code of exactly 200 counts as success; otherwise the server's message is
            // passed on if present, else a fixed text. Any parse error, including a body that is
            // not JSON, ends in the catch below and also reports failure.
            if (jsonObject.containsKey("code") && jsonObject.getInteger("code") == 200) {
                if (jsonObject.containsKey("data")) {
                    // The list sits two levels deep, under data.data, so the outer data object
                    // replaces jsonObject before the inner key is read.
                    jsonObject = jsonObject.getJSONObject("data");
                    if (jsonObject.containsKey("data")) {
                        List<MyQuestion> myQuestions = JSON.parseArray(jsonObject.getString("data"), MyQuestion.class);
                        // As in OrderQueryBiz, an empty page gives its notice through requestFaild
                        // and still reaches requestSuccessed, so the caller redraws and its
                        // per-page count switches pull-up loading off.
                        if (myQuestions == null || myQuestions.size() <= 0)
                            httpRequestResponse.requestFaild(mMessageTempPageNumber == 1 ? "暂无消息！" : "已加载全部消息!");
                        // Page 1 replaces the cache even with an empty or null result, so a
                        // refresh that returns nothing clears the list; later pages append.
                        // Example: page 1 brings 10 items and page 2 brings 4, so the list then
                        // holds 14.
                        if (mMessageTempPageNumber == 1) {
                            mMyQuestions = myQuestions;
                        } else if (myQuestions != null) {
                            // Appends into the same list instance that getMyQuestionsList returns,
                            // so a caller holding that list sees the new items without fetching it
                            // again.
                            mMyQuestions.addAll(myQuestions);
                        }
                    }
                }
                // Reached on every code-200 reply, including one without data, so the current page
                // advances and requestSuccessed fires even when the list was not touched.
                mMessageCurrentPageNumber = mMessageTempPageNumber;
                httpRequestResponse.requestSuccessed();
            } else if (jsonObject.containsKey("message")) {
                httpRequestResponse.requestFaild(String.valueOf(jsonObject.getString("message")));
            } else {
                httpRequestResponse.requestFaild("获取客服消息失败！");
            }
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("获取客服消息失败！");
        }
    }

    /**
     * 获取问题列表
     *
     * @return 问题列表
     */
    public List<MyQuestion> getMyQuestionsList() {
        // Never returns null: while nothing is cached, a fresh empty list is returned, which is
        // not the cache and so does not receive later appends.
        return mMyQuestions == null ? new ArrayList<MyQuestion>() : mMyQuestions;
    }

    /**
     * 消息当前页码
     *
     * @return 当前页码
     */
    public int getMessageCurrentPageNumber() {
        return mMessageCurrentPageNumber;
    }

    /**
     * 设置消息加载临时页
     *
     * @param mTempPageNumber 待加载的页码
     */
    public void setMessageTempPageNumber(int mTempPageNumber) {
        // A value of 1 makes the next reply replace the question list; any other value makes it
        // append to the cached list.
        this.mMessageTempPageNumber = mTempPageNumber;
    }

    //通知消息==========================================
    //消息当前已加载到第几页
    private int mNotificationPageNumber = 1;
    /**
     * Same role as mMessageTempPageNumber for notifications: read when the request is built and
     * when its reply is handled, and copied into mNotificationPageNumber after a code-200 reply.
     */
    private int mNotificationTempPageNumber = 1;

    /**
     * Cached notification list, null until a page-1 reply carrying data.data arrives.
     */
    private List<NotificationMessage> mNotificationMessages;

    /**
     * 发送获取通知消息请求
     *
     * @param httpRequestResponse 请求回调接口
     * @return 请求是否发出
     */
    public boolean sendGetNotificationMessageRequest(final HttpRequestResponse httpRequestResponse) {
        boolean isSuccess = true;
        try {
            OkHttpUtils.post().url(URLConstants.GET_NOTIFICATION_MESSAGE_URL)
                    .addParams("token", String.valueOf(MyApplication.token))
                    .addParams("pageSize", String.valueOf(10))
                    .addParams("pageNo", String.valueOf(mNotificationTempPageNumber))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(MessageBiz.this.getClass() + "发送获取通知消息数据：" + response + "状态码：" + id);
                            // Same re-login path as the question list; the rerun reads
                            // mNotificationTempPageNumber again when it builds the request.
                            if (LoginUtils.checkNeedLoginAgain(response)) {
                                LoginUtils.loginAgain(new HttpRequestResponse() {
                                    @Override
                                    public void requestFaild(String message) {
                                        httpRequestResponse.requestFaild(String.valueOf(message));
                                    }

                                    @Override
                                    public void requestSuccessed() {
                                        sendGetNotificationMessageRequest(httpRequestResponse);
                                    }
                                });
                            } else {
                                sendGetNotificationMessageResponseSuccess(response, httpRequestResponse);
                            }
                        }
                    });

        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            isSuccess = false;
        }
        return isSuccess;
    }

    private void sendGetNotificationMessageResponseSuccess(String response, HttpRequestResponse httpRequestResponse) {
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            if (jsonObject.containsKey("code") && jsonObject.getInteger("code") == 200) {
                if (jsonObject.containsKey("data")) {
                    jsonObject = jsonObject.getJSONObject("data");
                    if (jsonObject.containsKey("data")) {
                        List<NotificationMessage> notificationMessages = JSON.parseArray(jsonObject.getString("data"), NotificationMessage.class);
                        // An empty page reports its notice through requestFaild and still
                        // continues to requestSuccessed, exactly as in the question-list handler.
                        if (notificationMessages == null || notificationMessages.size() <= 0)
                            httpRequestResponse.requestFaild(mNotificationTempPageNumber == 1 ? "暂无消息！" : "已加载全部消息!");
                        // Page 1 replaces the cache and later pages append into the instance that
                        // getNotificationMessages returns.
                        if (mNotificationTempPageNumber == 1) {
                            mNotificationMessages = notificationMessages;
                        } else if (notificationMessages != null) {
                            mNotificationMessages.addAll(notificationMessages);
                        }
                    }
                }
                // Advances only on code 200, so a server error or parse failure keeps the previous
                // notification page.
                mNotificationPageNumber = mNotificationTempPageNumber;
                httpRequestResponse.requestSuccessed();
            } else if (jsonObject.containsKey("message")) {
                httpRequestResponse.requestFaild(String.valueOf(jsonObject.getString("message")));
            } else {
                httpRequestResponse.requestFaild("获取通知消息失败！");
            }
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("获取通知消息失败！");
        }
    }

    /**
     * 获取通知消息列表
     *
     * @return 通知消息列表
     */
    public List<NotificationMessage> getNotificationMessages() {
        // Returns an empty list rather than null while no notification page has been cached.
        return mNotificationMessages == null ? new ArrayList<NotificationMessage>() : mNotificationMessages;
    }

    /**
     * 通知消息当前页码
     *
     * @return 当前页码
     */
    public int getNotificationCurrentPageNumber() {
        return mNotificationPageNumber;
    }

    /**
     * 设置通知消息加载临时页
     *
     * @param mTempPageNumber 待加载的页码
     */
    public void setNotificationTempPageNumber(int mTempPageNumber) {
        this.mNotificationTempPageNumber = mTempPageNumber;
    }

    /**
     * 发送通知消息已读请求
     *
     * @param notificationID      通知消息编号
     * @param httpRequestResponse 请求回调接口
     * @return 请求是否发出
     */
    public boolean sendNotificationReadRequest(final int notificationID, final HttpRequestResponse httpRequestResponse) {
        // Marks one notification read; the id is sent as given, validFlag is always 1, and the
        // return value only reports whether the request was dispatched.
        boolean isSuccess = true;
        try {
            OkHttpUtils.post().url(URLConstants.SEND_READ_NOTIFICATION_RUL)
                    .addParams("token", String.valueOf(MyApplication.token))
                    .addParams("id", String.valueOf(notificationID))
                    .addParams("validFlag", String.valueOf(1))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(MessageBiz.this.getClass() + "发送工单信息已读请求：" + response + "状态码：" + id);
                            if (LoginUtils.checkNeedLoginAgain(response)) {
                                LoginUtils.loginAgain(new HttpRequestResponse() {
                                    @Override
                                    public void requestFaild(String message) {
                                        httpRequestResponse.requestFaild(String.valueOf(message));
                                    }

                                    @Override
                                    public void requestSuccessed() {
                                        // After a successful re-login, the same notification id is
                                        // sent again with the same callback.
                                        sendNotificationReadRequest(notificationID, httpRequestResponse);
                                    }
                                });
                            } else {
                                sendNotificationReadResponseSuccess(response, httpRequestResponse);
                            }
                        }
                    });

        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 发送通知已读请求成功处理
     *
     * @param response            请求数据
     * @param httpRequestResponse 请求回调接口
     */
    private void sendNotificationReadResponseSuccess(String response, HttpRequestResponse httpRequestResponse) {
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            // Nothing is parsed from the body beyond the code, and nothing cached in this class
            // changes on success.
            if (jsonObject.containsKey("code") && jsonObject.getInteger("code") == 200) {
                httpRequestResponse.requestSuccessed();
            } else if (jsonObject.containsKey("message")) {
                httpRequestResponse.requestFaild(String.valueOf(jsonObject.getString("message")));
            } else {
                httpRequestResponse.requestFaild("发送通知消息已读请求失败！");
            }

        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("发送通知消息已读请求失败！");
        }
    }
}
