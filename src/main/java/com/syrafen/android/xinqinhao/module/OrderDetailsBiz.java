/*
 * Fetches one order's details and, separately, its incident flow list from the server, caching
 * each for its getter. Both send methods post the stored token with an id, return whether the
 * request was dispatched, and report the outcome later through HttpRequestResponse. When
 * LoginUtils flags a reply as needing a new login, LoginUtils.loginAgain runs and, if it succeeds,
 * the request is resent with the same arguments. The two requests share no state. The caller reads
 * getOrderDetailsMessage or getOrderIncidents after the matching requestSuccessed.
 */
package com.syrafen.android.xinqinhao.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrafen.android.xinqinhao.constant.URLConstants;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.entity.OrderDetailsMessage;
import com.syrafen.android.xinqinhao.entity.OrderIncident;
import com.syrafen.android.xinqinhao.util.ExceptionUtil;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 订单详情业务类
 */

public class OrderDetailsBiz {

    /**
     * Last parsed order details; replaced only by a code-200 reply that carries data, so a failed
     * reply keeps the earlier order.
     */
    private OrderDetailsMessage mOrderDetailsMessage;
    /**
     * Last parsed incident list, kept in the same way as mOrderDetailsMessage.
     */
    private List<OrderIncident> mOrderIncidents;

    /**
     * 发送获取订单详情请求
     */
    public boolean sendGetOrderDetailsRequest(final int orderId, final HttpRequestResponse httpRequestResponse) {
        // As in the other send methods, true only means no exception was thrown while building and
        // enqueuing the request.
        boolean isSuccess = true;
        try {
            OkHttpUtils.post().url(URLConstants.GET_ORDERDETAIL_URL)
                    .addParams("token", String.valueOf(MyApplication.token))
                    .addParams("id", String.valueOf(orderId))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(OrderDetailsBiz.this.getClass() + "发送获取订单详情请求：" + response + "状态码：" + id);
                            // orderId is captured as final so that the retry after re-login
                            // requests the same order.
                            if (LoginUtils.checkNeedLoginAgain(response)) {
                                LoginUtils.loginAgain(new HttpRequestResponse() {
                                    @Override
                                    public void requestFaild(String message) {
                                        httpRequestResponse.requestFaild(String.valueOf(message));
                                    }

                                    @Override
                                    public void requestSuccessed() {
                                        sendGetOrderDetailsRequest(orderId, httpRequestResponse);
                                    }
                                });
                            } else {
                                sendGetOrderDetailsResponseSuccess(response, httpRequestResponse);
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
     * 发送获取订单详情成功后
     */
    private void sendGetOrderDetailsResponseSuccess(String response, final HttpRequestResponse httpRequestResponse) {
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            // A code other than 200 passes on the server's message if present, else a fixed text;
            // parse errors, including a non-JSON body, end in the catch with that same fixed text.
            if (jsonObject.containsKey("code") && jsonObject.getInteger("code") == 200) {
                if (jsonObject.containsKey("data")) {
                    // Here data is parsed as a single object, whereas the incident reply parses
                    // data as an array.
                    mOrderDetailsMessage = JSON.parseObject(jsonObject.getString("data"), OrderDetailsMessage.class);
                }
                // Called even when data is absent, so the getter may then return an earlier order
                // or an empty one.
                httpRequestResponse.requestSuccessed();
            } else if (jsonObject.containsKey("message")) {
                httpRequestResponse.requestFaild(String.valueOf(jsonObject.getString("message")));
            } else {
                httpRequestResponse.requestFaild("获取订单信息失败！");
            }
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("获取订单信息失败！");
        }
    }

    public OrderDetailsMessage getOrderDetailsMessage() {
        // Returns a new empty OrderDetailsMessage while nothing is cached, so callers never get
        // null, but changes to that object are not kept.
        return this.mOrderDetailsMessage == null ? new OrderDetailsMessage() : mOrderDetailsMessage;
    }

    /**
     * 发送获取订单流程信息请求
     */
    public boolean sendGetOrderIncidentRequest(final String incidentId, final HttpRequestResponse httpRequestResponse) {
        boolean isSuccess = true;
        try {
            // incidentId goes through String.valueOf, so a null id is sent as the text "null".
            OkHttpUtils.post().url(URLConstants.GET_ORDER_INCIDENT_URL)
                    .addParams("token", String.valueOf(MyApplication.token))
                    .addParams("incidentId", String.valueOf(incidentId))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(OrderDetailsBiz.this.getClass() + "发送获取订单详情请求：" + response + "状态码：" + id);
                            if (LoginUtils.checkNeedLoginAgain(response)) {
                                LoginUtils.loginAgain(new HttpRequestResponse() {
                                    @Override
                                    public void requestFaild(String message) {
                                        httpRequestResponse.requestFaild(String.valueOf(message));
                                    }

                                    @Override
                                    public void requestSuccessed() {
                                        // The retry after re-login uses the same incidentId and
                                        // callback.
                                        sendGetOrderIncidentRequest(incidentId, httpRequestResponse);
                                    }
                                });
                            } else {
                                sendGetOrderIncidentResponseSuccess(response, httpRequestResponse);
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
     * 发送获取订单流程成功后
     */
    private void sendGetOrderIncidentResponseSuccess(String response, final HttpRequestResponse httpRequestResponse) {
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            if (jsonObject.containsKey("code") && jsonObject.getInteger("code") == 200) {
                if (jsonObject.containsKey("data")) {
                    // Replaces the whole list on each successful reply; an empty data array yields
                    // an empty list and no notice, unlike the paged message lists.
                    mOrderIncidents = JSON.parseArray(jsonObject.getString("data"), OrderIncident.class);
                }
                httpRequestResponse.requestSuccessed();
            } else if (jsonObject.containsKey("message")) {
                httpRequestResponse.requestFaild(String.valueOf(jsonObject.getString("message")));
            } else {
                httpRequestResponse.requestFaild("获取订单流程信息失败！");
            }
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("获取订单流程信息失败！");
        }
    }

    public List<OrderIncident> getOrderIncidents() {
        // Returns a fresh empty list while nothing is cached, so callers never receive null.
        return mOrderIncidents == null ? new ArrayList<OrderIncident>() : mOrderIncidents;
    }
}
