/*
 * Uploads local image files to the server one at a time as multipart posts and collects the URLs
 * the server returns. sendUpdataPictureRequest uploads a single file and stores the first returned
 * URL in mPhotoUrl. sendUpdataPicturesRequest chains those single uploads through callbacks: it
 * copies each mPhotoUrl into mPhotosURL and advances mIndex before starting the next. Callers read
 * getPhotoURL or getPhotosURL from their success callback.
 */
package com.syrafen.android.xinqinhao.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrafen.android.xinqinhao.constant.URLConstants;
import com.syrafen.android.xinqinhao.util.ExceptionUtil;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 上传图片业务类
 */

public class UpdataPicturesBiz {
    /**
     * 图片url地址
     */
    private String mPhotoUrl;
    /**
     * Filled in upload order by the batch method; entries added before a failure stay in the list.
     */
    private List<String> mPhotosURL;
    /**
     * 当前上传图片的下标
     */
    private int mIndex = 0;

    /**
     * mIndex is only reset here, so each batch needs a fresh instance; reusing one continues from
     * where the last batch stopped.
     */
    public UpdataPicturesBiz() {
        mIndex = 0;
        mPhotosURL = new ArrayList<>();
    }

    /**
     * 发送上传图片片请求
     */
    public void sendUpdataPicturesRequest(final List<String> picturesPath, final HttpRequestResponse httpRequestResponse) {
        try {
            if (picturesPath != null && picturesPath.size() != 0) {
                // Each call uploads the file at mIndex, and its success callback records the URL,
                // advances mIndex and calls this method again. With three paths, files 0, 1 and 2
                // upload in turn, then the call with mIndex 3 reports success holding three URLs.
                // A failure stops the chain.
                if (mIndex < picturesPath.size()) {
                    sendUpdataPictureRequest(picturesPath.get(mIndex), new HttpRequestResponse() {
                        @Override
                        public void requestFaild(String message) {
                            httpRequestResponse.requestFaild("上传图片失败！" + message);
                        }

                        @Override
                        public void requestSuccessed() {
                            // mPhotoUrl was set by the response handler just before this callback
                            // runs.
                            mPhotosURL.add(mPhotoUrl);
                            mIndex++;
                            sendUpdataPicturesRequest(picturesPath, httpRequestResponse);
                        }
                    });
                } else {
                    httpRequestResponse.requestSuccessed();
                }
            } else {
                // A null or empty list is reported as a failure, not as an empty success.
                httpRequestResponse.requestFaild("图片文件为空");
            }
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("上传图片失败！");
        }
    }

    /**
     * 发送上传图片片请求
     */
    public boolean sendUpdataPictureRequest(final String picturePath, final HttpRequestResponse httpRequestResponse) {
        try {
            if (picturePath != null && picturePath.length() > 0) {
                File updataFile = new File(picturePath);
                if (updataFile.exists()) {
                    // Every file goes under the form field "file" with the fixed name "file.png",
                    // whatever its real name or type, and no token is sent with it.
                    OkHttpUtils
                            .post()
                            .url(URLConstants.UPDATA_PICTURE)
                            .addFile("file", "file.png", updataFile)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    httpRequestResponse.requestFaild("上传图片失败！状态码：" + id);
                                    e.printStackTrace();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Logger.w(String.valueOf(UpdataPicturesBiz.this.getClass()) + "发送上传图片请求：" + response + "状态码：" + id);
                                    if (LoginUtils.checkNeedLoginAgain(response)) {
                                        LoginUtils.loginAgain(new HttpRequestResponse() {
                                            @Override
                                            public void requestFaild(String message) {
                                                httpRequestResponse.requestFaild(String.valueOf(message));
                                            }

                                            @Override
                                            public void requestSuccessed() {
                                                // After re-login the same file is uploaded again
                                                // with the same callback.
                                                sendUpdataPictureRequest(picturePath, httpRequestResponse);
                                            }
                                        });
                                    } else {
                                        sendUpdataPictureResponseSuccess(response, httpRequestResponse);
                                    }
                                }
                            });
                    return true;
                } else {
                    httpRequestResponse.requestFaild("图片文件不存在！");
                    // Path and existence checks fail both through the callback and by returning
                    // false.
                    return false;
                }
            } else {
                httpRequestResponse.requestFaild("图片路径为空！");
                return false;
            }

        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            return false;
        }
    }

    /**
     * 上传图片片请求成功
     */
    private void sendUpdataPictureResponseSuccess(String response, HttpRequestResponse httpRequestResponse) {
        try {
            JSONObject jo = JSON.parseObject(response);
            if (jo.containsKey("code") && jo.getInteger("code") == 200) {//请求成功
                if (jo.containsKey("data")) {
                    jo = jo.getJSONObject("data");
                    if (jo.containsKey("photos")) {
                        // Only the first URL of "photos" is kept; an empty array makes
                        // getString(0) throw and ends in the catch. If "data" or "photos" is
                        // missing, success is still reported and mPhotoUrl keeps its earlier
                        // value.
                        mPhotoUrl = jo.getJSONArray("photos").getString(0);
                    }
                }
                httpRequestResponse.requestSuccessed();
            } else if (jo.containsKey("message")) {
                httpRequestResponse.requestFaild(String.valueOf(jo.getString("message")));
            } else {
                httpRequestResponse.requestFaild("上传图片失败！");
            }
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("上传图片失败！");
        }
    }

    /**
     * 获取图片url地址
     */
    public String getPhotoURL() {
        return mPhotoUrl;
    }

    /**
     * 获取图片url地址列表
     */
    public List<String> getPhotosURL() {
        // Returns the live list, not a copy.
        return mPhotosURL == null ? new ArrayList<String>() : mPhotosURL;
    }
}
