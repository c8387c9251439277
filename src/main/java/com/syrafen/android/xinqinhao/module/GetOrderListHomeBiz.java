/*
 * Fetches the current user's order list one page at a time and sends a grab request for a single
 * order, reporting each outcome through an HttpRequestResponse callback. A caller sets the page
 * with setTempPageNumber, calls sendGetOrderListRequest, and reads getOrderDetailsList and
 * getCurrentPageNumber once the callback fires. Page 1 replaces the stored list and any other page
 * appends to it, so requesting the same later page twice stores its items twice. Both requests
 * send MyApplication.token. When LoginUtils flags a response as needing a new login, the request
 * logs in again and then resends itself with the same arguments.
 */
package com.syrafen.android.xinqinhao.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrafen.android.xinqinhao.constant.URLConstants;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.entity.OrderDetails;
import com.syrafen.android.xinqinhao.util.ExceptionUtil;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 获取订单列表首页
 */
public class GetOrderListHomeBiz {

    /**
     * Orders gathered so far across pages. It stays null until a page has been parsed, and
     * getOrderDetailsList hides that null from callers.
     */
    private List<OrderDetails> mOrderDetailsList;
    /**
     * Last page the server answered with code 200. It only moves after a successful parse, so it
     * trails mTempPageNumber while a request is in flight or after a failure.
     */
    private int mCurrentPageNumber = 1;
    /**
     * Page to ask for on the next list request, sent as pageNo. It is set through
     * setTempPageNumber and starts at the first page.
     */
    private int mTempPageNumber = 1;

    /**
     * 发送获取订单列表首页请求
     */
    public boolean sendGetOrderListRequest(final int dealwithtypeid,
                                           final HttpRequestResponse httpRequestResponse) {
        // Returns true once the request is built and handed to OkHttpUtils, and the result arrives
        // later through the callback. It returns false when building or dispatching threw, and
        // then no callback is made.
        try {
            // pageNo is read now, but the parser reads mTempPageNumber again when the response
            // arrives. Changing the page in between leaves the sent request as it was but changes
            // whether its items replace the list or are appended.
            OkHttpUtils.post()
                    .url(URLConstants.GET_ORDER_LIST_URL)
                    .addParams("pageNo", String.valueOf(mTempPageNumber))
                    .addParams("pageSize", "10")
                    .addParams("isMe", "1")
                    .addParams("dealwith_type_id", String.valueOf(dealwithtypeid))
                    .addParams("token", String.valueOf(MyApplication.token))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Transport failure: the callback id is appended to the message and no
                            // page state changes.
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(String.valueOf(GetOrderListHomeBiz.this.getClass()) + "获取订单列表首页："
                                    + response + "状态码：" + id);
                            // A response that LoginUtils treats as needing a new login is not
                            // parsed. After a successful re-login the whole request is resent with
                            // the same type id and callback, and a failed re-login forwards its
                            // message as it is.
                            if (LoginUtils.checkNeedLoginAgain(response)) {
                                LoginUtils.loginAgain(new HttpRequestResponse() {
                                    @Override
                                    public void requestSuccessed() {
                                        sendGetOrderListRequest(dealwithtypeid, httpRequestResponse);
                                    }

                                    @Override
                                    public void requestFaild(String errorMsg) {
                                        httpRequestResponse.requestFaild(String.valueOf(errorMsg));
                                    }
                                });
                            } else {
                                sendGetOrderListResponseSuccess(response, httpRequestResponse);
                            }
                        }
                    });
            return true;
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
        }
        return false;
    }

    /**
     * 解析获取订单列表
     */
    private void sendGetOrderListResponseSuccess(String response,
                                                 HttpRequestResponse httpRequestResponse) {
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            // Only code 200 counts as success. A missing data, incidentList or inner data key is
            // tolerated and still falls through to committing the page and reporting success.
            if (jsonObject.containsKey("code") && jsonObject.getInteger("code") == 200) {
                if (jsonObject.containsKey("data")) {
                    jsonObject = jsonObject.getJSONObject("data");
                    if (jsonObject.containsKey("incidentList")) {
                        jsonObject = jsonObject.getJSONObject("incidentList");
                        if (jsonObject.containsKey("data")) {
                            // The inner data value is turned back into text and parsed as an array
                            // of OrderDetails.
                            List<OrderDetails> tempOrderDetailsList =
                                    JSON.parseArray(jsonObject.getString("data"), OrderDetails.class);
                            if (tempOrderDetailsList != null && tempOrderDetailsList.size() > 0) {
                                // Page 1 replaces the list, so a refresh discards earlier pages.
                                // Any other page appends: pages 1 and 2 of ten items each leave
                                // twenty entries.
                                if (mTempPageNumber == 1) {
                                    mOrderDetailsList = tempOrderDetailsList;
                                } else {
                                    mOrderDetailsList.addAll(tempOrderDetailsList);
                                }
                            } else {
                                if (mTempPageNumber == 1) {//第一页为空，清空列表
                                    mOrderDetailsList = tempOrderDetailsList;
                                }
                                // The message tells an empty first page apart from running past
                                // the last one. After two full pages, asking for page 3 keeps the
                                // twenty entries and sends 已加载全部订单. Execution then continues, so
                                // the page is still committed and requestSuccessed follows this
                                // call.
                                httpRequestResponse.requestFaild((mTempPageNumber == 1 ? "暂无订单！" : "已加载全部订单!"));
                            }
                        }
                    }
                }
                // Committed whenever code is 200, so an empty page also becomes the current page.
                mCurrentPageNumber = mTempPageNumber;
                httpRequestResponse.requestSuccessed();
            } else if (jsonObject.containsKey("message")) {
                // Server-side failure with its own text. String.valueOf turns a null message into
                // the text "null".
                httpRequestResponse.requestFaild(String.valueOf(jsonObject.getString("message")));
            } else {
                httpRequestResponse.requestFaild("获取订单列表失败！");
            }
        } catch (Exception e) {
            // Parsing errors come here and are reported with a generic message, and the stored
            // list and page are left as they were.
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("获取订单列表失败！");
        }
    }

    /**
     * Starts at 1 before any request and afterwards holds the page of the last list response with
     * code 200.
     */
    public int getCurrentPageNumber() {
        return mCurrentPageNumber;
    }

    /**
     * Set this before sendGetOrderListRequest. The value is also read when the response returns,
     * to decide between replacing and appending.
     */
    public void setTempPageNumber(int tempPageNumber) {
        this.mTempPageNumber = tempPageNumber;
    }

    /**
     * Returns the stored list itself, so caller edits affect later appends. Before the first
     * parsed page it returns a new empty list that is not kept.
     */
    public List<OrderDetails> getOrderDetailsList() {
        return (mOrderDetailsList == null ? new ArrayList<OrderDetails>() : mOrderDetailsList);
    }

    /**
     * 发送抢单请求
     *
     * @param incidentId 预约单id
     */
    public boolean sendAcceptOrderRequest(final int incidentId,
                                          final HttpRequestResponse httpRequestResponse) {
        // Same dispatch rule as the list request: true means handed to OkHttpUtils, and false
        // means an exception was caught and no callback follows.
        try {
            OkHttpUtils
                    .post()
                    .url(URLConstants.ACCEPT_ORDER_URL)
                    .addParams("incidentid", String.valueOf(incidentId))
                    .addParams("token", String.valueOf(MyApplication.token))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            httpRequestResponse.requestFaild("请求失败！状态码："
                                    + id);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(String.valueOf(GetOrderListHomeBiz.this.getClass())
                                    + "发送抢单请求：" + response + "状态码：" + id);
                            // Handles a needed re-login the same way as the list request: log in
                            // again, then resend with the same incident id and callback.
                            if (LoginUtils.checkNeedLoginAgain(response)) {
                                LoginUtils.loginAgain(new HttpRequestResponse() {
                                    @Override
                                    public void requestSuccessed() {
                                        sendAcceptOrderRequest(incidentId, httpRequestResponse);
                                    }

                                    @Override
                                    public void requestFaild(String errorMsg) {
                                        httpRequestResponse.requestFaild(String.valueOf(errorMsg));
                                    }
                                });
                            } else {
                                sendAcceptOrderResponseSuccess(response, httpRequestResponse);
                            }
                        }
                    });
            return true;
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            return false;
        }
    }

    /**
     * 解析发送抢单请求返回
     */
    private void sendAcceptOrderResponseSuccess(String response,
                                                HttpRequestResponse httpRequestResponse) {
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            // Only code 200 counts as a successful grab, and no state in this class is updated
            // either way.
            if (jsonObject.containsKey("code") && jsonObject.getInteger("code") == 200) {
                httpRequestResponse.requestSuccessed();
            } else if (jsonObject.containsKey("message")) {
                httpRequestResponse.requestFaild(String.valueOf(jsonObject.getString("message")));
            } else {
                httpRequestResponse.requestFaild("抢单失败！");
            }
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("抢单失败！");
        }
    }


}
