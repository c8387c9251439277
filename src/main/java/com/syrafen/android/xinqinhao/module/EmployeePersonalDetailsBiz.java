/*
 * Loads a user's attendance data from three endpoints: a month view with a sign record and a list
 * of daily entries, a per-person month summary, and a single day's record. Each request posts the
 * token, userId, coordinates, a floorRoomID built from the logged-in user's project name and
 * project address, and either a month or a day. When a response asks for a new login,
 * LoginUtils.loginAgain runs and then the same request is sent again. Otherwise a private handler
 * parses the JSON into a field. The fields persist across calls, so a getter returns whatever the
 * latest successful response for that endpoint stored. When a field is empty, the getter returns a
 * new default object.
 */
package com.syrafen.android.xinqinhao.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrafen.android.xinqinhao.constant.URLConstants;
import com.syrafen.android.compactcalendarview.entity.CheckWorkInfo;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.entity.CheckWorkEntity;
import com.syrafen.android.xinqinhao.entity.CheckWorkMonthData;
import com.syrafen.android.xinqinhao.entity.User;
import com.syrafen.android.xinqinhao.util.ExceptionUtil;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class EmployeePersonalDetailsBiz {
    /**
     * Set from data.SignRecord by the month request. It is never reset, so a response without
     * SignRecord keeps the earlier value.
     */
    private CheckWorkEntity mCheckWorkEntity;
    /**
     * Set by the day request. When data lacks SignRecord it becomes an empty entity, so that
     * issign can still be recorded.
     */
    private CheckWorkEntity mCheckWorkEntityDay;
    /**
     * The whole data object from the per-person month request. It is unchanged when data is
     * absent.
     */
    private CheckWorkMonthData mCheckWorkMonthData;
    /**
     * Daily entries from the month request. It is created once and never set to null. It is
     * cleared on every code-200 response before parsing.
     */
    private List<CheckWorkInfo> mCheckWorkInfos = new ArrayList<>();

    // 获取员工月份考勤信息
    public boolean sendGetEmployeeMonthWorkDataRequest(final String userId, final String yearmonth, final double longTitude, final double laTitude, final HttpRequestResponse httpRequestResponse) {
        // The read happens outside the try, but user is first dereferenced inside it. A null user
        // therefore throws there, and the method returns false without calling the callback.
        User user = MyApplication.user;
        try {
            // String concatenation turns a null part into the text "null". For example, "A" +
            // "3-201" gives "A3-201".
            final String floorRoomID = user.getProjectName() + user.getUserProjectAddress();
            OkHttpUtils.post().url(URLConstants.GET_CHECK_WORK_MONTH_DATA_RUL)
                    .addParams("token", MyApplication.token)
                    .addParams("userId", String.valueOf(userId))
                    .addParams("longitude", String.valueOf(longTitude))
                    .addParams("latitude", String.valueOf(laTitude))
                    .addParams("floorRoomID", String.valueOf(floorRoomID))
                    .addParams("yearmonth", String.valueOf(yearmonth))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                }

                @Override
                public void onResponse(String response, int id) {
                    Logger.w(String.valueOf(EmployeePersonalDetailsBiz.this.getClass()) + "发送获取月份考勤信息请求：" + response + "状态码：" + id);
                    if (LoginUtils.checkNeedLoginAgain(response)) {
                        LoginUtils.loginAgain(new HttpRequestResponse() {
                            @Override
                            public void requestFaild(String msg) {
                                httpRequestResponse.requestFaild(String.valueOf(msg));
                            }

                            @Override
                            public void requestSuccessed() {
                                // The retry reuses the same coordinates and month and ignores the
                                // boolean result of the new attempt.
                                sendGetEmployeeMonthWorkDataRequest(userId, yearmonth, longTitude, laTitude, httpRequestResponse);
                            }
                        });
                    } else {
                        sendGetEmployeeMonthWorkDataResponseSuccess(response, httpRequestResponse);
                    }
                }
            });
            return true;
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
        }
        return false;
    }

    private void sendGetEmployeeMonthWorkDataResponseSuccess(String response, HttpRequestResponse httpRequestResponse) {
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            if (jsonObject.containsKey("code") && jsonObject.getInteger("code") == 200) {
                // Clearing happens before the data checks. A 200 response without Signinfo.list
                // therefore leaves the list empty, while mCheckWorkEntity keeps its old value.
                mCheckWorkInfos.clear();
                if (jsonObject.containsKey("data")) {
                    jsonObject = jsonObject.getJSONObject("data");
                    // SignRecord must be read before jsonObject is replaced by Signinfo below,
                    // because after that the data object is no longer reachable.
                    if (jsonObject.containsKey("SignRecord")) {
                        mCheckWorkEntity = JSON.parseObject(jsonObject.getString("SignRecord"), CheckWorkEntity.class);
                    }
                    if (jsonObject.containsKey("Signinfo")) {
                        jsonObject = jsonObject.getJSONObject("Signinfo");
                        if (jsonObject.containsKey("list")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            // getJSONArray yields null when list holds null, which this check
                            // skips along with an empty array.
                            if (jsonArray != null && jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    // Each element is read back as a JSON string and parsed into a
                                    // CheckWorkInfo, one entry per array item in array order.
                                    mCheckWorkInfos.add(JSON.parseObject(jsonArray.getString(i), CheckWorkInfo.class));
                                }
                            }
                        }
                    }
                }
                // Success is reported even if data was missing, in which case the list is empty
                // after the clear above.
                httpRequestResponse.requestSuccessed();
            } else {
                if (jsonObject.containsKey("message")) {
                    httpRequestResponse.requestFaild(String.valueOf(jsonObject.getString("message")));
                } else {
                    httpRequestResponse.requestFaild("获取月份考勤信息失败！");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("获取月份考勤信息失败！");
        }
    }

    public CheckWorkEntity getCheckWorkEntity() {
        // A new empty entity is built on each call while nothing is stored, so changes made to it
        // are not kept.
        return mCheckWorkEntity == null ? new CheckWorkEntity() : mCheckWorkEntity;
    }

    public List<CheckWorkInfo> getCheckWorkInfos() {
        // The null branch cannot be taken because the field is initialised and never reassigned,
        // so callers get the live list that the next month response clears.
        return mCheckWorkInfos == null ? new ArrayList<CheckWorkInfo>() : mCheckWorkInfos;
    }

    // 获取某月份的员工考勤信息
    public boolean sendPersonMonthCheckWorkDataRequest(final String userId, final String yearmonth, final double longTitude, final double laTitude, final HttpRequestResponse httpRequestResponse) {
        User user = MyApplication.user;
        try {
            // This builds the same form as the month request but sends it to a different endpoint,
            // and its result goes to mCheckWorkMonthData instead.
            final String floorRoomID = user.getProjectName() + user.getUserProjectAddress();
            OkHttpUtils.post().url(URLConstants.GET_USER_CHECK_WORK_DATA_URL)
                    .addParams("token", MyApplication.token)
                    .addParams("userId", String.valueOf(userId))
                    .addParams("longitude", String.valueOf(longTitude))
                    .addParams("latitude", String.valueOf(laTitude))
                    .addParams("floorRoomID", String.valueOf(floorRoomID))
                    .addParams("yearmonth", String.valueOf(yearmonth))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                }

                @Override
                public void onResponse(String response, int id) {
                    Logger.w(String.valueOf(EmployeePersonalDetailsBiz.this.getClass()) + "发送获取月份考勤信息请求：" + response + "状态码：" + id);
                    if (LoginUtils.checkNeedLoginAgain(response)) {
                        LoginUtils.loginAgain(new HttpRequestResponse() {
                            @Override
                            public void requestFaild(String msg) {
                                httpRequestResponse.requestFaild(String.valueOf(msg));
                            }

                            @Override
                            public void requestSuccessed() {
                                // This retries with the original arguments after a successful
                                // re-login.
                                sendPersonMonthCheckWorkDataRequest(userId, yearmonth, longTitude, laTitude, httpRequestResponse);
                            }
                        });
                    } else {
                        sendPersonMonthCheckWorkDataResponseSuccess(response, httpRequestResponse);
                    }
                }
            });
            return true;
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
        }
        return false;
    }

    private void sendPersonMonthCheckWorkDataResponseSuccess(String response, HttpRequestResponse httpRequestResponse) {
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            if (jsonObject.containsKey("code") && jsonObject.getInteger("code") == 200) {
                if (jsonObject.containsKey("data")) {
                    // The entire data object is mapped onto CheckWorkMonthData in one step, rather
                    // than field by field as in the month handler.
                    mCheckWorkMonthData = JSON.parseObject(jsonObject.getString("data"), CheckWorkMonthData.class);
                }
                httpRequestResponse.requestSuccessed();
            } else {
                if (jsonObject.containsKey("message")) {
                    httpRequestResponse.requestFaild(String.valueOf(jsonObject.getString("message")));
                } else {
                    httpRequestResponse.requestFaild("获取月份考勤信息失败！");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("获取月份考勤信息失败！");
        }
    }

    public CheckWorkMonthData getCheckWorkMonthData() {
        return mCheckWorkMonthData == null ? new CheckWorkMonthData() : mCheckWorkMonthData;
    }

    // 获取某天的员工考勤信息
    public boolean sendGetCheckWorkDayDataRequest(final String userId, final String checkTime, final double longTitude, final double laTitude, final HttpRequestResponse httpRequestResponse) {
        User user = MyApplication.user;
        try {
            final String floorRoomID = user.getProjectName() + user.getUserProjectAddress();
            // This is the same form as the month requests, except that checkTime takes the place
            // of yearmonth.
            OkHttpUtils.post().url(URLConstants.GET_CHECK_WORK_DAY_DATA_URL)
                    .addParams("token", MyApplication.token)
                    .addParams("userId", String.valueOf(userId))
                    .addParams("longitude", String.valueOf(longTitude))
                    .addParams("latitude", String.valueOf(laTitude))
                    .addParams("floorRoomID", String.valueOf(floorRoomID))
                    .addParams("checkTime", String.valueOf(checkTime))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                }

                @Override
                public void onResponse(String response, int id) {
                    Logger.w(String.valueOf(EmployeePersonalDetailsBiz.this.getClass()) + "发送获取某天考勤信息请求：" + response + "状态码：" + id);
                    if (LoginUtils.checkNeedLoginAgain(response)) {
                        LoginUtils.loginAgain(new HttpRequestResponse() {
                            @Override
                            public void requestFaild(String msg) {
                                httpRequestResponse.requestFaild(String.valueOf(msg));
                            }

                            @Override
                            public void requestSuccessed() {
                                sendGetCheckWorkDayDataRequest(userId, checkTime, longTitude, laTitude, httpRequestResponse);
                            }
                        });
                    } else {
                        sendGetCheckWorkDayDataResponseSuccess(response, httpRequestResponse);
                    }
                }
            });
            return true;
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
        }
        return false;
    }

    private void sendGetCheckWorkDayDataResponseSuccess(String response, HttpRequestResponse httpRequestResponse) {
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            if (jsonObject.containsKey("code") && jsonObject.getInteger("code") == 200) {
                // When data is absent, mCheckWorkEntityDay keeps the value from an earlier day
                // request, yet success is still reported.
                if (jsonObject.containsKey("data")) {
                    jsonObject = jsonObject.getJSONObject("data");
                    if (jsonObject.containsKey("SignRecord")) {
                        mCheckWorkEntityDay = JSON.parseObject(jsonObject.getString("SignRecord"), CheckWorkEntity.class);
                    } else {// 当天没有考勤记录
                        // An empty entity stands for a day with no record, so that issign can
                        // still be set on it.
                        mCheckWorkEntityDay = new CheckWorkEntity();
                    }
                    // The null check covers a SignRecord key whose value parses to null, leaving
                    // the field null and the issign flag unset.
                    if (jsonObject.containsKey("issign") && mCheckWorkEntityDay != null) {
                        mCheckWorkEntityDay.setIssign(jsonObject.getString("issign"));
                    }
                }
                httpRequestResponse.requestSuccessed();
            } else {
                if (jsonObject.containsKey("message")) {
                    httpRequestResponse.requestFaild(String.valueOf(jsonObject.getString("message")));
                } else {
                    httpRequestResponse.requestFaild("获取某天考勤信息失败！");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("获取某天考勤信息失败！");
        }
    }

    public CheckWorkEntity getCheckWorkEntityDay() {
        // This returns a new empty entity whenever no day has been stored, or when the stored
        // parse gave null.
        return mCheckWorkEntityDay == null ? new CheckWorkEntity() : mCheckWorkEntityDay;
    }
}
