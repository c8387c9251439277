/*
 * Fetches the team's employee list and assigns an order to one employee through form POSTs,
 * reporting each outcome to a HttpRequestResponse callback. Both request methods add the app-wide
 * token, send the form asynchronously, and return true once it is sent or false if building or
 * sending threw. When a response asks for a new login, LoginUtils.loginAgain runs and, on success,
 * the same request is sent again with the same arguments. Otherwise a private handler reads the
 * JSON envelope and treats code 200 as success. The parsed employee list is kept in a field and is
 * read through getEmployeeEntities after requestSuccessed fires.
 */
package com.syrafen.android.xinqinhao.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrafen.android.xinqinhao.constant.URLConstants;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.entity.EmployeeEntity;
import com.syrafen.android.xinqinhao.util.ExceptionUtil;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class EmployeeDistributionOrderBiz {
    /**
     * Last list parsed from data.list. It stays null until such a response arrives, and a 200
     * response without data.list leaves the earlier list in place.
     */
    private List<EmployeeEntity> mEmployeeEntities;

    public boolean sendGetEmployeeListMessageRequest(final int id, final int projectId, final int orderProjectId, final HttpRequestResponse httpRequestResponse) {
        try {
            // Only the first page of at most 100 employees is asked for. yearmonth is the current
            // month formatted as a four-digit year followed by a two-digit month.
            PostFormBuilder postFormBuilder =OkHttpUtils.post()
                    .url(URLConstants.GET_EMPLOYEE_LIST_URL)
                    .addParams("token", String.valueOf(MyApplication.token))
                    .addParams("pageNo", "1")
                    .addParams("pageSize", "100")
                    .addParams("yearmonth", new SimpleDateFormat("yyyyMM").format(new Date()))
                    .addParams("orderProjectId", String.valueOf(orderProjectId));
            // Both values must differ from -1 for either to be sent. For example, id=5 with
            // projectId=-1 sends both fields as empty strings.
            if (id != -1 && projectId != -1) {
                postFormBuilder.addParams("id", String.valueOf(id))
                        .addParams("projectId", String.valueOf(projectId));
            } else {
                postFormBuilder.addParams("id", "")
                        .addParams("projectId", "");
            }
            postFormBuilder.build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Inside this callback, id is the int the callback receives, not the method's
                    // id argument, because the parameter shadows it.
                    httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                }

                @Override
                public void onResponse(String response, int requestId) {
                    // The parameter is named requestId so that the outer id stays visible to the
                    // retry below.
                    Logger.w(String.valueOf(EmployeeDistributionOrderBiz.this.getClass()) + "获取班组员工信息息：" + response + "状态码：" + requestId);
                    if (LoginUtils.checkNeedLoginAgain(response)) {
                        // A login retry reissues the whole request with a freshly computed
                        // yearmonth. Its boolean result is discarded, so a send failure during the
                        // retry reaches no callback.
                        LoginUtils.loginAgain(new HttpRequestResponse() {
                            @Override
                            public void requestFaild(String msg) {
                                httpRequestResponse.requestFaild(String.valueOf(msg));
                            }

                            @Override
                            public void requestSuccessed() {
                                sendGetEmployeeListMessageRequest(id, projectId, orderProjectId, httpRequestResponse);
                            }
                        });
                    } else {
                        sendGetEmployeeListMessageResponseSuccess(response, httpRequestResponse);
                    }
                }
            });
            return true;
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
        }
        return false;
    }

    private void sendGetEmployeeListMessageResponseSuccess(String response, HttpRequestResponse httpRequestResponse) {
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            // A missing code leads to the failure branch. A code key holding null makes getInteger
            // return null, and unboxing it throws, which the catch reports as the generic failure.
            if (jsonObject.containsKey("code") && jsonObject.getInteger("code") == 200) {
                if (jsonObject.containsKey("data")) {
                    jsonObject = jsonObject.getJSONObject("data");
                    if (jsonObject.containsKey("list")) {
                        // The whole list is replaced, never merged with the earlier one.
                        mEmployeeEntities = JSON.parseArray(jsonObject.getString("list"), EmployeeEntity.class);
                    }
                }
                // Success is reported even when data or list is absent, so callers then read the
                // earlier or empty list.
                httpRequestResponse.requestSuccessed();
            } else {
                if (jsonObject.containsKey("message")) {
                    httpRequestResponse.requestFaild(String.valueOf(jsonObject.getString("message")));
                } else {
                    httpRequestResponse.requestFaild("获取班组员工列表失败！");
                }
            }
        } catch (Exception e) {
            // This catches non-JSON or empty bodies as well as parse errors, so the caller still
            // gets requestFaild.
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("获取班组员工列表失败！");
        }
    }

    public List<EmployeeEntity> getEmployeeEntities() {
        // When nothing has been loaded this returns a new empty list. Otherwise it returns the
        // stored list itself, so changes the caller makes to it change this object's state.
        return mEmployeeEntities == null ? new ArrayList<EmployeeEntity>() : mEmployeeEntities;
    }

    public boolean sendEmployeeDistributionOrderRequest(final String iszuzhang, final String employeeId, final int orderId, final HttpRequestResponse httpRequestResponse) {
        try {
            PostFormBuilder postFormBuilder = OkHttpUtils.post()
                    .url(URLConstants.DISTRIBUTION_ORDER_URL)
                    .addParams("token", String.valueOf(MyApplication.token))
                    .addParams("id", String.valueOf(orderId));
            // Only the exact string "1" sends the id as monitorId. Any other value, including
            // null, sends it as employeeId.
            if ("1".equals(iszuzhang)) {
                postFormBuilder.addParams("monitorId", String.valueOf(employeeId));
            } else {
                postFormBuilder.addParams("employeeId", String.valueOf(employeeId));
            }
            postFormBuilder.build().execute(new StringCallback() {
                                                @Override
                                                public void onError(Call call, Exception e, int id) {
                                                    httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                                                }

                                                @Override
                                                public void onResponse(String response, int id) {
                                                    Logger.w(String.valueOf(EmployeeDistributionOrderBiz.this.getClass()) + "分配订单：" + response + "状态码：" + id);
                                                    if (LoginUtils.checkNeedLoginAgain(response)) {
                                                        LoginUtils.loginAgain(new HttpRequestResponse() {
                                                            @Override
                                                            public void requestFaild(String msg) {
                                                                httpRequestResponse.requestFaild(String.valueOf(msg));
                                                            }

                                                            @Override
                                                            public void requestSuccessed() {
                                                                // The retry keeps iszuzhang, so the id goes under
                                                                // the same field name as in the first attempt.
                                                                sendEmployeeDistributionOrderRequest(iszuzhang, employeeId, orderId, httpRequestResponse);
                                                            }
                                                        });
                                                    } else {
                                                        sendEmployeeDistributionOrderResponseSuccess(response, httpRequestResponse);
                                                    }
                                                }
                                            }
            );
            return true;
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
        }
        return false;
    }

    private void sendEmployeeDistributionOrderResponseSuccess(String response, HttpRequestResponse httpRequestResponse) {
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            // This uses the same envelope rule as the employee-list handler, but nothing is
            // stored, because only the outcome matters here.
            if (jsonObject.containsKey("code") && jsonObject.getInteger("code") == 200) {
                httpRequestResponse.requestSuccessed();
            } else {
                if (jsonObject.containsKey("message")) {
                    httpRequestResponse.requestFaild(String.valueOf(jsonObject.getString("message")));
                } else {
                    httpRequestResponse.requestFaild("组长分配订单失败！");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("组长分配订单失败！");
        }
    }
}
