/*
 * Fetches and updates attendance data for the signed-in user over HTTP POST, and caches the parsed
 * results for callers to read afterwards. Each public send method builds a request from
 * MyApplication.token, the user's project name plus address, and the given coordinates, then
 * returns at once. The outcome arrives later through the HttpRequestResponse callback. When
 * LoginUtils reports that the session must be renewed, the method logs in again and reissues the
 * same request with the same arguments; otherwise a private handler parses the body. The month
 * handler fills mCheckWorkInfos, mIsSign and mCheckWorkEntity, and the day handler fills
 * mCheckWorkEntityDay, so the getters are meaningful only after requestSuccessed fires.
 */
package com.syrafen.android.xinqinhao.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrafen.android.xinqinhao.constant.URLConstants;
import com.syrafen.android.compactcalendarview.entity.CheckWorkInfo;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.entity.CheckWorkEntity;
import com.syrafen.android.xinqinhao.entity.User;
import com.syrafen.android.xinqinhao.util.ExceptionUtil;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Cached results live in instance fields, so the getters must be read on the same instance that
 * sent the request.
 */
public class CheckWorkAttendaceBiz {

    //获取月份的考勤信息
    public boolean sendGetCheckWorkMonthData(final String yearmonth, final double longTitude
            , final double laTitude, final HttpRequestResponse httpRequestResponse) {
        // Returns true once the request is dispatched, not when it succeeds. It returns false only
        // if building the request throws; for example, a null MyApplication.user throws before any
        // callback is registered.
        try {
            User user = MyApplication.user;
            // Location key sent as floorRoomID: the project name followed directly by the project
            // address with no separator, so "Tower" and "3-201" give "Tower3-201".
            final String floorRoomID = user.getProjectName() + user.getUserProjectAddress();
            OkHttpUtils.post()
                    .url(URLConstants.GET_CHECK_WORK_MONTH_DATA_RUL)
                    .addParams("token", MyApplication.token)
                    .addParams("longitude", String.valueOf(longTitude))
                    .addParams("latitude", String.valueOf(laTitude))
                    .addParams("floorRoomID", String.valueOf(floorRoomID))
                    .addParams("yearmonth", String.valueOf(yearmonth))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Network and transport failures end here, and the body is never
                            // parsed.
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(String.valueOf(CheckWorkAttendaceBiz.this.getClass()) + "发送获取月份考勤信息请求：" + response + "状态码：" + id);

                            // A response that asks for a fresh login is not parsed. After
                            // loginAgain succeeds, the whole request is rebuilt with the original
                            // month and coordinates, and MyApplication.token is read again. A
                            // failed login passes its text straight to the caller.
                            if (LoginUtils.checkNeedLoginAgain(response)) {
                                LoginUtils.loginAgain(new HttpRequestResponse() {
                                    @Override
                                    public void requestFaild(String text) {
                                        httpRequestResponse.requestFaild(String.valueOf(text));
                                    }

                                    @Override
                                    public void requestSuccessed() {
                                        sendGetCheckWorkMonthData(yearmonth, longTitude, laTitude, httpRequestResponse);
                                    }
                                });
                            } else {
                                // Normal path: the body is parsed and the cached month data is
                                // updated before the caller is told.
                                sendGetCheckWorkMonthResponseSuccess(response, httpRequestResponse);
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
     * Expects a body shaped like {code, message, data:{issign, Signinfo:{list}, SignRecord}}. Only
     * code 200 counts as success; any other code reports the server message or a fixed text.
     */
    private void sendGetCheckWorkMonthResponseSuccess(String response, final HttpRequestResponse httpRequestResponse) {
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            // The list is cleared only on code 200, so a failed response keeps the previous
            // month's entries. A body that is not a JSON object, or a code that cannot be read as
            // an integer, throws into the catch.
            if (jsonObject.containsKey("code") && jsonObject.getInteger("code") == 200) {
                //成功
                mCheckWorkInfos.clear();
                // Keys missing from data leave mIsSign and mCheckWorkEntity as an earlier call set
                // them. requestSuccessed still fires when data is absent, leaving the list empty.
                if (jsonObject.containsKey("data")) {
                    jsonObject = jsonObject.getJSONObject("data");
                    if (jsonObject.containsKey("issign")) {
                        mIsSign = jsonObject.getString("issign");
                    }
                    if (jsonObject.containsKey("Signinfo")) {
                        JSONObject signInfos = jsonObject.getJSONObject("Signinfo");
                        if (signInfos.containsKey("list")) {
                            JSONArray array = signInfos.getJSONArray("list");
                            // Each element is turned back into a JSON string and parsed into a
                            // CheckWorkInfo, so a list of 31 day objects yields 31 entries in the
                            // same order. A null or empty list leaves mCheckWorkInfos empty.
                            if (array != null && array.size() > 0) {
                                for (int i = 0; i < array.size(); i++) {
                                    mCheckWorkInfos.add(JSON.parseObject(array.getString(i), CheckWorkInfo.class));
                                }
                            }
                        }
                    }
                    if (jsonObject.containsKey("SignRecord")) {
                        mCheckWorkEntity = JSON.parseObject(jsonObject.getString("SignRecord"), CheckWorkEntity.class);
                    }
                }
                httpRequestResponse.requestSuccessed();
            } else {
                //失败
                if (jsonObject.containsKey("message")) {
                    httpRequestResponse.requestFaild(String.valueOf(jsonObject.getString("message")));
                } else {
                    httpRequestResponse.requestFaild("获取月份考勤信息失败！");
                }
            }
        } catch (Exception e) {
            // Parse and mapping errors are logged through ExceptionUtil and reported with the same
            // fixed text used when no message is present.
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("获取月份考勤信息失败！");
        }
    }


    /**
     * Month record taken from SignRecord; it stays null until a successful month response carries
     * that key.
     */
    private CheckWorkEntity mCheckWorkEntity;// 考勤信息实体类

    public CheckWorkEntity getCheckWorkEntity() {
        // Never returns null. A missing record yields a fresh empty entity that is not stored, so
        // edits to it are lost.
        return mCheckWorkEntity == null ? new CheckWorkEntity() : mCheckWorkEntity;
    }

    private String mIsSign;

    public String getIsSign() {
        // Empty string until a month response supplies issign.
        return mIsSign == null ? "" : mIsSign;
    }

    private List<CheckWorkInfo> mCheckWorkInfos = new ArrayList<>();

    public List<CheckWorkInfo> getCheckWorkInfos() {
        // The field is set at declaration and only ever cleared, never nulled. This therefore
        // returns the live list that the next successful month response clears and refills.
        return mCheckWorkInfos == null ? new ArrayList<CheckWorkInfo>() : mCheckWorkInfos;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 获取某天的考勤信息
    ///////////////////////////////////////////////////////////////////////////
    public boolean sendGetCheckWorkDayDataRequest(final String checkTime, final double longTitude
            , final double laTitude, final HttpRequestResponse httpRequestResponse) {
        // Same flow and return rule as the month request, with checkTime sent in place of
        // yearmonth.
        try {
            User user = MyApplication.user;
            final String floorRoomID = user.getProjectName() + user.getUserProjectAddress();
            OkHttpUtils.post()
                    .url(URLConstants.GET_CHECK_WORK_DAY_DATA_URL)
                    .addParams("token", MyApplication.token)
                    .addParams("longitude", String.valueOf(longTitude))
                    .addParams("latitude", String.valueOf(laTitude))
                    .addParams("floorRoomID", String.valueOf(floorRoomID))
                    .addParams("checkTime", String.valueOf(checkTime))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(String.valueOf(CheckWorkAttendaceBiz.this.getClass()) + "发送获取月份考勤信息请求：" + response + "状态码：" + id);

                            // Re-login path as in the month request; the retry reuses the same
                            // checkTime and coordinates.
                            if (LoginUtils.checkNeedLoginAgain(response)) {
                                LoginUtils.loginAgain(new HttpRequestResponse() {
                                    @Override
                                    public void requestFaild(String text) {
                                        httpRequestResponse.requestFaild(String.valueOf(text));
                                    }

                                    @Override
                                    public void requestSuccessed() {
                                        sendGetCheckWorkDayDataRequest(checkTime, longTitude, laTitude, httpRequestResponse);
                                    }
                                });
                            } else {
                                // Normal path: the day record is parsed into mCheckWorkEntityDay.
                                sendGetCheckWorkDayDataResponseSuccess(response, httpRequestResponse);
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
     * Same code/message rules as the month handler. When data is present, the day entity is
     * replaced on every call; when data is absent, the previous one stays and success is still
     * reported.
     */
    private void sendGetCheckWorkDayDataResponseSuccess(String response, final HttpRequestResponse httpRequestResponse) {
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            if (jsonObject.containsKey("code") && jsonObject.getInteger("code") == 200) {
                //成功
                if (jsonObject.containsKey("data")) {
                    jsonObject = jsonObject.getJSONObject("data");

                    if (jsonObject.containsKey("SignRecord")) {
                        // Stored apart from mCheckWorkEntity, so day and month results do not
                        // overwrite each other. A day without "SignRecord" gets an empty entity.
                        mCheckWorkEntityDay = JSON.parseObject(jsonObject.getString("SignRecord"), CheckWorkEntity.class);
                    } else {
                        mCheckWorkEntityDay = new CheckWorkEntity();
                    }
                    if (jsonObject.containsKey("issign")) {
                        // issign is only written onto a day entity that exists; a "SignRecord"
                        // of null leaves none, and the value is dropped.
                        if (mCheckWorkEntityDay != null)
                            mCheckWorkEntityDay.setIssign(jsonObject.getString("issign"));
                    }

                }
                httpRequestResponse.requestSuccessed();

            } else {
                //失败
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


    /**
     * Day record, kept apart from the month record; null until a day response with data arrives,
     * or when its SignRecord is null.
     */
    private CheckWorkEntity mCheckWorkEntityDay;

    public CheckWorkEntity getCheckWorkEntityDay() {
        // Same fallback as getCheckWorkEntity: an empty entity that is not stored.
        return mCheckWorkEntityDay == null ? new CheckWorkEntity() : mCheckWorkEntityDay;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 更改考勤状态
    ///////////////////////////////////////////////////////////////////////////
    public boolean sendChangeCheckWorkStateRequest(final String isSign, final double longTitude
            , final double laTitude, final HttpRequestResponse httpRequestResponse) {
        // Sends the requested issign with the user's id and coordinates, plus the project name and
        // address joined as signAddress. The return value means dispatched, not applied.
        try {
            User user = MyApplication.user;
            final String signAddress = user.getProjectName() + user.getUserProjectAddress();

            OkHttpUtils.post()
                    .url(URLConstants.GET_CHECK_WORK_DATA_RUL)
                    .addParams("token", MyApplication.token)
                    .addParams("id", String.valueOf(MyApplication.user.getId()))
                    .addParams("issign", String.valueOf(isSign))
                    .addParams("longitude", String.valueOf(longTitude))
                    .addParams("latitude", String.valueOf(laTitude))
                    .addParams("signAddress", String.valueOf(signAddress))
                    .addParams("findTime", "20160816")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(String.valueOf(CheckWorkAttendaceBiz.this.getClass()) + "发送获取当前考勤状态信息请求：" + response + "状态码：" + id);

                            // On a login prompt the change is retried with the same isSign and
                            // coordinates once loginAgain succeeds.
                            if (LoginUtils.checkNeedLoginAgain(response)) {
                                LoginUtils.loginAgain(new HttpRequestResponse() {
                                    @Override
                                    public void requestFaild(String text) {
                                        httpRequestResponse.requestFaild(String.valueOf(text));
                                    }

                                    @Override
                                    public void requestSuccessed() {
                                        sendChangeCheckWorkStateRequest(isSign, longTitude, laTitude, httpRequestResponse);
                                    }
                                });
                            } else {
                                sendChangeCheckWorkStateResponseSuccess(response, httpRequestResponse);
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
     * Parses the change-state reply; the caller learns the outcome only through its callback,
     * never through a return value.
     */
    private void sendChangeCheckWorkStateResponseSuccess(String response, final HttpRequestResponse httpRequestResponse) {
        try {
            JSONObject jsonObject = JSON.parseObject(response);
            if (jsonObject.containsKey("code") && jsonObject.getInteger("code") == 200) {
                // Code 200 does not report success directly. The caller's callback is handed to
                // LoginUtils.loginAgain, so requestSuccessed or requestFaild comes from that
                // login.
                LoginUtils.loginAgain(httpRequestResponse);
            } else {
                //失败
                if (jsonObject.containsKey("message")) {
                    httpRequestResponse.requestFaild(String.valueOf(jsonObject.getString("message")));
                } else {
                    httpRequestResponse.requestFaild("更改考勤状态失败！");
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            // Parse errors are logged and reported with the fixed change-state failure text.
            httpRequestResponse.requestFaild("更改考勤状态失败！");
        }
    }
}
