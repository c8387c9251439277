/*
 * Loads the data for the home screen: a page of banner entries, and order counts for three
 * dealwith types of a project. The results are kept in fields that the getters return. Each send
 * method posts a form through OkHttpUtils and hands the response to a private parser, which fills
 * the fields and then calls the caller's HttpRequestResponse. The banner request sends no token
 * and skips the re-login check. The count request sends MyApplication.token and resends itself
 * after a re-login when LoginUtils asks for one. The getters reflect the last successful parse.
 */
package com.syrafen.android.xinqinhao.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrafen.android.xinqinhao.constant.URLConstants;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.entity.LogoInfomation;
import com.syrafen.android.xinqinhao.util.ExceptionUtil;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 主页面数据请求
 */
public class HomeFragmentBiz {

    /**
     * Null until a banner response is parsed, and left unchanged when a response lacks
     * informationList.
     */
    private List<LogoInfomation> mLogoInfomations;//资讯轮播
    /**
     * The three counts match dealwith_type_id 1, 2 and 3. They start at 0 and are overwritten only
     * for types present in a response, never reset.
     */
    private int mRepariServiceCount;//装拆维护单
    private int mComplaintServiceCount;//投诉单
    private int mSpecialServiceCount;//专家服务单


    /**
     * 发送获取资讯轮播图请求
     */
    public boolean sendGetLogoInfomationRequest(final HttpRequestResponse httpRequestResponse) {
        // Returns true once the request is handed to OkHttpUtils, and the result comes later by
        // callback. It returns false when building or dispatching threw, and then no callback is
        // made.
        try {
            // Always asks for the first page with pageSize 10 and appService 2, with no token
            // attached.
            OkHttpUtils.post()
                    .url(URLConstants.LOGO_INFOMATION_URL)
                    .addParams("appService", "2")
                    .addParams("pageSize", "10")
                    .addParams("pageNo", "1")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(String.valueOf(HomeFragmentBiz.this.getClass())
                                    + "获取资讯轮播信息：" + response + "状态码：" + id);
                            sendGetLogoInfomationResponseSuccess(response, httpRequestResponse);
                        }
                    });
            return true;
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            return false;
        }
    }

    /**
     * 解析发送获取轮播信息请求返回
     */
    private void sendGetLogoInfomationResponseSuccess(String response,
                                                      HttpRequestResponse httpRequestResponse) {
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            // Code 200 reports success even when data or informationList is missing, and the
            // earlier banners then stay in place.
            if (jsonObject.containsKey("code") && jsonObject.getInteger("code") == 200) {
                if (jsonObject.containsKey("data")) {
                    jsonObject = jsonObject.getJSONObject("data");
                    if (jsonObject.containsKey("informationList")) {
                        // informationList is turned back into text and mapped to LogoInfomation,
                        // and the new list replaces any earlier one.
                        mLogoInfomations = JSON.parseArray(jsonObject.getString("informationList")
                                , LogoInfomation.class);
                    }
                }
                httpRequestResponse.requestSuccessed();
            } else if (jsonObject.containsKey("message")) {
                httpRequestResponse.requestFaild(String.valueOf(jsonObject.getString("message")));
            } else {
                httpRequestResponse.requestFaild("获取轮播信息失败！");
            }
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("获取轮播信息失败！");
        }
    }

    /**
     * Returns the stored list itself, or a new empty list that is not kept when nothing has been
     * loaded.
     */
    public List<LogoInfomation> getLogoInfomations() {
        return (mLogoInfomations == null ? new ArrayList<LogoInfomation>() : mLogoInfomations);
    }


    /**
     * 发送获取预约单数量信息
     */
    public boolean sendGetOrderMessageRequest(final int projectid,
                                              final HttpRequestResponse httpRequestResponse) {
        // Sends the project id with MyApplication.token. When a new login is needed, it logs in
        // again and resends with the same project id and callback.
        try {
            OkHttpUtils.post()
                    .url(URLConstants.GET_ORDER_SUM)
                    .addParams("projectId", String.valueOf(projectid))
                    .addParams("token", String.valueOf(MyApplication.token))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(String.valueOf(HomeFragmentBiz.this.getClass())
                                    + "获取资讯轮播信息：" + response + "状态码：" + id);
                            if (LoginUtils.checkNeedLoginAgain(response)) {
                                LoginUtils.loginAgain(new HttpRequestResponse() {
                                    @Override
                                    public void requestSuccessed() {
                                        sendGetOrderMessageRequest(projectid, httpRequestResponse);
                                    }

                                    @Override
                                    public void requestFaild(String errorMsg) {
                                        httpRequestResponse.requestFaild(String.valueOf(errorMsg));
                                    }
                                });
                            } else {
                                sendGetOrderMessageResponseSuccess(response, httpRequestResponse);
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
     * 解析发送获取预约单数量信息请求返回
     */
    private void sendGetOrderMessageResponseSuccess(String response,
                                                    HttpRequestResponse httpRequestResponse) {
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            // Here data is read as an array of entries, unlike the banner response, where it is an
            // object.
            if (jsonObject.containsKey("code") && jsonObject.getInteger("code") == 200) {
                if (jsonObject.containsKey("data")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Each entry is matched on its dealwith_type_id text.
                    // [{"dealwith_type_id":"2","num":5}] sets mComplaintServiceCount to 5 and
                    // leaves the other two counts as they were. Ids other than 1, 2 and 3 are
                    // skipped.
                    for (int i = 0; i < jsonArray.size(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.containsKey("dealwith_type_id")) {
                            String dealwithTypeId = jsonObject.getString("dealwith_type_id");
                            if ("1".equals(dealwithTypeId)) {//装拆维护单
                                // num is unboxed to int, so an entry without num throws into the
                                // catch. Counts already set by earlier entries in the same loop
                                // are kept while the caller is told of failure.
                                mRepariServiceCount = jsonObject.getInteger("num");
                            } else if ("2".equals(dealwithTypeId)) {//投诉单
                                mComplaintServiceCount = jsonObject.getInteger("num");
                            } else if ("3".equals(dealwithTypeId)) {//专家服务单
                                mSpecialServiceCount = jsonObject.getInteger("num");
                            }
                        }
                    }
                }
                httpRequestResponse.requestSuccessed();
            } else if (jsonObject.containsKey("message")) {
                httpRequestResponse.requestFaild(String.valueOf(jsonObject.getString("message")));
            } else {
                httpRequestResponse.requestFaild("获取轮播信息失败！");
            }
        } catch (Exception e) {
            // Parsing errors are reported with a generic message, and counts set before the error
            // stay in place.
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("获取轮播信息失败！");
        }
    }

    /**
     * Each count getter returns the value from the latest response that carried that type, or 0 if
     * none has.
     */
    public int getRepairServiceCount() {
        return mRepariServiceCount;
    }

    public int getComplaintServiceCount() {
        return mComplaintServiceCount;
    }

    public int getSpecialServiceCount() {
        return mSpecialServiceCount;
    }
}
