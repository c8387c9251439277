/*
 * Sends the profile page's personal-data requests to the server: loading project addresses and
 * changing the nickname, email, project and head icon. Each public send method posts form fields,
 * including the saved token, through OkHttpUtils and returns at once. The outcome reaches the
 * caller later through its HttpRequestResponse. Each response handler first asks LoginUtils
 * whether the session must be renewed. If so, it logs in again and resends the same request with
 * the same arguments; otherwise it parses the JSON body. Loaded addresses are kept in mAddresses
 * for getAddresses. A head icon change first uploads the picture through UpdataPicturesBiz, then
 * posts the returned URL.
 */
package com.syrafen.android.xinqinhao.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.syrafen.android.xinqinhao.constant.URLConstants;
import com.syrafen.android.mylibrary.entity.ProjectAddress;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.util.ExceptionUtil;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 个人数据页面业务类
 */

public class PersonalDataBiz {
    /**
     * 项目地址列表
     */
    private List<ProjectAddress> mAddresses;

    /**
     * 发送获取所有项目地址请求
     */
    public boolean sendGetAllProjectDataRequest(final HttpRequestResponse httpRequestResponse) {
        // Returns true once the request is handed to OkHttpUtils without throwing, which says
        // nothing of whether the server accepted it; only the callback reports that. An exception
        // while building the request goes to ExceptionUtil and gives false, and the callback is
        // not invoked on that path.
        try {
            OkHttpUtils
                    .post()
                    .url(URLConstants.GET_REPAIR_DATA_URL)
                    .addParams("token", String.valueOf(MyApplication.token))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Transport errors reach the caller as a failure text; the exception
                            // itself is not passed on or logged here.
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(String.valueOf(PersonalDataBiz.this.getClass()) + "发送获取所有项目地址请求：" + response + "状态码：" + id);
                            // A response that LoginUtils judges as an expired session is not
                            // parsed. The caller's callback is wrapped so that a failed re-login
                            // reaches it directly and a successful one repeats this whole request.
                            if (LoginUtils.checkNeedLoginAgain(response)) {
                                LoginUtils.loginAgain(new HttpRequestResponse() {
                                    @Override
                                    public void requestFaild(String message) {
                                        httpRequestResponse.requestFaild(String.valueOf(message));
                                    }

                                    @Override
                                    public void requestSuccessed() {
                                        // The resend uses the same callback, so the caller
                                        // receives the outcome of the retried request rather than
                                        // of this one.
                                        sendGetAllProjectDataRequest(httpRequestResponse);
                                    }
                                });
                            } else {
                                sendGetAllProjectDataResponseSuccess(response, httpRequestResponse);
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
     * 发送获取所有项目地址请求成功
     */
    private void sendGetAllProjectDataResponseSuccess(String response, final HttpRequestResponse httpRequestResponse) {
        try {
            // A null body makes parseObject return null and a non-JSON body makes it throw; either
            // way the catch reports the generic failure.
            JSONObject jo = JSON.parseObject(response);
            // A "code" key holding null throws when unboxed for the comparison and also lands in
            // the catch. A code of 200 counts as success even when "data" or "projects" is
            // missing. In that case mAddresses keeps what it held before, or stays null so that
            // getAddresses returns an empty list.
            if (jo.containsKey("code") && jo.getInteger("code") == 200) {//请求成功
                if (jo.containsKey("data")) {
                    jo = jo.getJSONObject("data");
                    if (jo.containsKey("projects")) {
                        // The list is rebuilt from scratch on each response that carries
                        // "projects", so addresses from an earlier load are dropped, never merged.
                        mAddresses = new ArrayList<>();
                        JSONArray projects = jo.getJSONArray("projects");
                        int len = projects.size();
                        for (int i = 0; i < len; i++) {
                            // Each array element is read back as a string and bound to
                            // ProjectAddress by fastjson. A malformed element aborts the loop into
                            // the catch, leaving the addresses parsed so far in mAddresses while
                            // the caller gets a failure.
                            ProjectAddress address = JSON.parseObject(projects.getString(i), ProjectAddress.class);
                            mAddresses.add(address);
                        }
                    }
                }
                // Success is signalled only after mAddresses is filled, so callers can read
                // getAddresses from inside requestSuccessed.
                httpRequestResponse.requestSuccessed();
            } else if (jo.containsKey("message")) {
                // A server message, if present, is passed through as the failure text; otherwise a
                // fixed message is used.
                httpRequestResponse.requestFaild(String.valueOf(jo.getString("message")));
            } else {
                httpRequestResponse.requestFaild("获取全部项目地址失败！");
            }
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("获取全部项目地址失败！");
        }
    }


    /**
     * 获取项目地址列表
     */
    public List<ProjectAddress> getAddresses() {
        // Before any successful load the field is null, and each call returns a fresh empty list,
        // so items added to it are not kept. After a load the stored list itself is returned, not
        // a copy.
        return mAddresses == null ? new ArrayList<ProjectAddress>() : mAddresses;
    }

    /**
     * 发送修改昵称请求
     */
    public boolean sendModifyNickNameRequest(final String inputMessge, final HttpRequestResponse httpRequestResponse) {
        // Follows the same flow as the address request, sending only userName besides the token; a
        // parsed reply goes to sendModifyResponseSuccess.
        try {
            OkHttpUtils
                    .post()
                    .url(URLConstants.MODIFY_PERSONAL_DATA_URL)
                    .addParams("token", String.valueOf(MyApplication.token))
                    .addParams("userName", String.valueOf(inputMessge))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(String.valueOf(PersonalDataBiz.this.getClass()) + "发送修改昵称请求：" + response + "状态码：" + id);
                            if (LoginUtils.checkNeedLoginAgain(response)) {
                                LoginUtils.loginAgain(new HttpRequestResponse() {
                                    @Override
                                    public void requestFaild(String message) {
                                        httpRequestResponse.requestFaild(String.valueOf(message));
                                    }

                                    @Override
                                    public void requestSuccessed() {
                                        // The retry reuses inputMessge, so the same nickname is
                                        // resent after the new login.
                                        sendModifyNickNameRequest(inputMessge, httpRequestResponse);
                                    }
                                });
                            } else {
                                sendModifyResponseSuccess(response, httpRequestResponse);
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
     * 发送修改邮箱请求
     */
    public boolean sendModifyEmailRequest(final String inputMessge, final HttpRequestResponse httpRequestResponse) {
        // Posts to the same endpoint as the nickname change but sends the value under the email
        // field.
        try {
            OkHttpUtils
                    .post()
                    .url(URLConstants.MODIFY_PERSONAL_DATA_URL)
                    .addParams("token", String.valueOf(MyApplication.token))
                    .addParams("email", String.valueOf(inputMessge))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(String.valueOf(PersonalDataBiz.this.getClass()) + "发送修改邮箱请求：" + response + "状态码：" + id);
                            if (LoginUtils.checkNeedLoginAgain(response)) {
                                LoginUtils.loginAgain(new HttpRequestResponse() {
                                    @Override
                                    public void requestFaild(String message) {
                                        httpRequestResponse.requestFaild(String.valueOf(message));
                                    }

                                    @Override
                                    public void requestSuccessed() {
                                        sendModifyEmailRequest(inputMessge, httpRequestResponse);
                                    }
                                });
                            } else {
                                sendModifyResponseSuccess(response, httpRequestResponse);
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
     * 发送修改项目地址请求
     */
    public boolean sendModifyProjectRequest(final int projectId, final String projectName, final String userProjectAddress, final HttpRequestResponse httpRequestResponse) {
        // Sends all three project fields together. String.valueOf turns a null projectName or
        // userProjectAddress into the text "null" rather than leaving the field out.
        try {
            OkHttpUtils
                    .post()
                    .url(URLConstants.MODIFY_PERSONAL_PROJECT_URL)
                    .addParams("token", String.valueOf(MyApplication.token))
                    .addParams("projectId", String.valueOf(projectId))
                    .addParams("projectName", String.valueOf(projectName))
                    .addParams("userProjectAddress", String.valueOf(userProjectAddress))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(String.valueOf(PersonalDataBiz.this.getClass()) + "发送修改邮箱请求：" + response + "状态码：" + id);
                            if (LoginUtils.checkNeedLoginAgain(response)) {
                                LoginUtils.loginAgain(new HttpRequestResponse() {
                                    @Override
                                    public void requestFaild(String message) {
                                        httpRequestResponse.requestFaild(String.valueOf(message));
                                    }

                                    @Override
                                    public void requestSuccessed() {
                                        sendModifyProjectRequest(projectId, projectName, userProjectAddress, httpRequestResponse);
                                    }
                                });
                            } else {
                                sendModifyResponseSuccess(response, httpRequestResponse);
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
     * 发送修改头像请求
     */
    public boolean sendModifyHeadIconRequest(String headIconPicturePath, final HttpRequestResponse httpRequestResponse) {
        // A head icon change is two requests in sequence. The local file is uploaded first, and
        // only when that upload succeeds is the returned URL posted by
        // sendModifyHeadIconRequestRel.
        try {
            if (headIconPicturePath != null && headIconPicturePath.length() > 0) {
                // A new UpdataPicturesBiz per call keeps the stored URL tied to this one upload.
                final UpdataPicturesBiz updataPicturesBiz = new UpdataPicturesBiz();
                updataPicturesBiz.sendUpdataPictureRequest(headIconPicturePath, new HttpRequestResponse() {
                    @Override
                    public void requestFaild(String message) {
                        httpRequestResponse.requestFaild(message);
                    }

                    @Override
                    public void requestSuccessed() {
                        // getPhotoURL is read inside the success callback, after the upload
                        // response has stored the URL.
                        sendModifyHeadIconRequestRel(updataPicturesBiz.getPhotoURL(), httpRequestResponse);
                    }
                });
            } else {
                // A missing path fails through the callback, yet the method still returns true
                // because no exception occurred.
                httpRequestResponse.requestFaild("未选择任何图片！");
            }
            return true;
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            return false;
        }
    }

    /**
     * 发送正式提交修改头像请求
     */
    public boolean sendModifyHeadIconRequestRel(final String headIconPictureUrl, final HttpRequestResponse httpRequestResponse) {
        // Can also be called directly with a URL already on the server; a null URL is sent as the
        // text "null".
        try {
            OkHttpUtils
                    .post()
                    .url(URLConstants.MODIFY_PERSONAL_DATA_URL)
                    .addParams("token", String.valueOf(MyApplication.token))
                    .addParams("icon", String.valueOf(headIconPictureUrl))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(String.valueOf(PersonalDataBiz.this.getClass()) + "发送修改头像请求：" + response + "状态码：" + id);
                            if (LoginUtils.checkNeedLoginAgain(response)) {
                                LoginUtils.loginAgain(new HttpRequestResponse() {
                                    @Override
                                    public void requestFaild(String message) {
                                        httpRequestResponse.requestFaild(String.valueOf(message));
                                    }

                                    @Override
                                    public void requestSuccessed() {
                                        // Only the icon post is retried after re-login; the
                                        // picture is not uploaded again.
                                        sendModifyHeadIconRequestRel(headIconPictureUrl, httpRequestResponse);
                                    }
                                });
                            } else {
                                sendModifyResponseSuccess(response, httpRequestResponse);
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
     * 发送修改请求成功
     */
    private void sendModifyResponseSuccess(String response, HttpRequestResponse httpRequestResponse) {
        // Shared by the nickname, email, project and head icon requests.
        try {
            JSONObject jo = JSON.parseObject(response);
            if (jo.containsKey("code") && jo.getInteger("code") == 200) {//请求成功
                // On code 200 the caller's callback is handed to LoginUtils.loginAgain instead of
                // requestSuccessed being called here. The caller therefore hears success or
                // failure from that fresh login.
                LoginUtils.loginAgain(httpRequestResponse);
            } else if (jo.containsKey("message")) {
                httpRequestResponse.requestFaild(String.valueOf(jo.getString("message")));
            } else {
                httpRequestResponse.requestFaild("修改失败！");
            }
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            // Any parse error, including a null "code" being unboxed, ends in this fixed failure
            // message.
            httpRequestResponse.requestFaild("修改失败！");
        }
    }
}
