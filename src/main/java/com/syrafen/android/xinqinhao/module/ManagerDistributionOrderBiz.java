/*
 * Loads a team list with the stored session token and keeps it for getTeamEntities.
 * sendGetTeamMessageRequest posts the form through OkHttpUtils. When LoginUtils reports a needed
 * re-login, it logs in again and resends. Otherwise it passes the response to the parser, which
 * replaces the stored list and then signals the caller's HttpRequestResponse.
 */
package com.syrafen.android.xinqinhao.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrafen.android.xinqinhao.constant.URLConstants;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.entity.TeamEntity;
import com.syrafen.android.xinqinhao.util.ExceptionUtil;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 组长分派
 */
public class ManagerDistributionOrderBiz {

    /**
     * Teams from the last successful parse. The field is null until one arrives and unchanged when
     * a response lacks data.list.
     */
    private List<TeamEntity> mTeamEntities;

    /**
     * 获取班组信息信息
     */
    public boolean sendGetTeamMessageRequest(final HttpRequestResponse httpRequestResponse) {
        // Returns true once dispatched through OkHttpUtils, and the result comes later by
        // callback. It returns false when building or dispatching threw, and then no callback is
        // made.
        try {
            // Only one page is ever requested, pageNo 1 with pageSize 100 and an empty yearmonth.
            // No method here fetches later pages.
            OkHttpUtils.post()
                    .url(URLConstants.GET_TEAM_LIST_URL)
                    .addParams("token", String.valueOf(MyApplication.token))
                    .addParams("pageNo", "1")
                    .addParams("pageSize", "100")
                    .addParams("yearmonth", "")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            httpRequestResponse.requestFaild("请求失败！状态码："
                                    + id);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(String.valueOf(ManagerDistributionOrderBiz.this.getClass())
                                    + "获取班组信息息：" + response + "状态码：" + id);
                            // When a new login is needed, the request is resent after the re-login
                            // with the same callback. A failed re-login passes its message
                            // straight through.
                            if (LoginUtils.checkNeedLoginAgain(response)) {
                                LoginUtils.loginAgain(new HttpRequestResponse() {
                                    @Override
                                    public void requestSuccessed() {
                                        sendGetTeamMessageRequest(httpRequestResponse);
                                    }

                                    @Override
                                    public void requestFaild(String errorMsg) {
                                        httpRequestResponse.requestFaild(String.valueOf
                                                (errorMsg));
                                    }
                                });
                            } else {
                                sendGetTeamMessageResponseSuccess(response, httpRequestResponse);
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
     * 解析发送获取班组信息请求返回
     */
    private void sendGetTeamMessageResponseSuccess(String response,
                                                   HttpRequestResponse httpRequestResponse) {
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            // Code 200 reports success even when data or list is missing, and the earlier list
            // then stays in place.
            if (jsonObject.containsKey("code") && jsonObject.getInteger("code") == 200) {
                if (jsonObject.containsKey("data")) {
                    jsonObject = jsonObject.getJSONObject("data");
                    if (jsonObject.containsKey("list")) {
                        // list is turned back into text and mapped to TeamEntity, and the result
                        // replaces any earlier list.
                        mTeamEntities = JSON.parseArray(jsonObject.getString("list"), TeamEntity.class);
                    }
                }
                httpRequestResponse.requestSuccessed();
            } else if (jsonObject.containsKey("message")) {
                httpRequestResponse.requestFaild(String.valueOf(jsonObject.getString("message")));
            } else {
                httpRequestResponse.requestFaild("获取班组列表信息失败！");
            }
        } catch (Exception e) {
            // Parsing errors are reported with a generic message, and the stored list is not
            // cleared.
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("获取班组列表信息失败！");
        }
    }

    /**
     * Returns the stored list itself, or a new empty list that is not kept when nothing has been
     * loaded.
     */
    public List<TeamEntity> getTeamEntities() {
        return (mTeamEntities == null ? new ArrayList<TeamEntity>() : mTeamEntities);
    }


}
