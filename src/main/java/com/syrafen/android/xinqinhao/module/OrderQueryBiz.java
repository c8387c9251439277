/*
 * Wraps the order-query server calls: paging through the order list with its per-type counts,
 * loading the reject reasons, and posting accept, reject, start-processing and finish actions for
 * an order. Each public send method builds a POST with the app token, hands it to OkHttpUtils with
 * a callback, and returns true unless building throws. The outcome reaches the caller only through
 * the HttpRequestResponse passed in. Every callback first asks LoginUtils whether the token needs
 * a new login; if so it logs in again and repeats the same call, otherwise a private
 * ...ResponseSuccess method parses the JSON and reports success or a message. Order rows, counts
 * and page numbers live on the instance, while reject reasons sit in a static list shared by all
 * instances.
 */
package com.syrafen.android.xinqinhao.module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syrafen.android.xinqinhao.constant.URLConstants;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.entity.NotAcceptOrderReason;
import com.syrafen.android.xinqinhao.entity.OrderDetails;
import com.syrafen.android.xinqinhao.entity.OrderTypeCount;
import com.syrafen.android.xinqinhao.util.ExceptionUtil;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.logger.Logger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Callers read results through the getters after requestSuccessed; before any load the getters
 * hand back empty objects rather than null.
 */
public class OrderQueryBiz {

    /** 拒单原因，订单查询各页签共用（由OrderQueryActivity获取） */
    private static List<NotAcceptOrderReason> mNotAcceptOrderReasons;

    /**
     * Order rows gathered across pages: replaced when page 1 loads and appended to for later
     * pages. It may be null, in which case the getter returns an empty list instead.
     */
    private List<OrderDetails> mOrderDetailses;

    /**
     * Per-type counts from the latest code-200 list reply that carried countItem; a later reply
     * without countItem leaves the earlier counts in place.
     */
    private OrderTypeCount mOrderTypeCount;

    /**
     * Page that last loaded with code 200. It only catches up with mTempPageNumber on a successful
     * list reply, so after a failure it still names the last good page.
     */
    private int mCurrentPageNumber = 1;
    /**
     * Page to ask for next, set by the caller through setTempPageNumber before
     * sendGetOrderMessageRequest. A value of 1 replaces the row list, and anything larger appends
     * to it.
     */
    private int mTempPageNumber = 1;

    /**
     * Asks for one page of 10 orders for the given status and dealwith type at mTempPageNumber,
     * with isMe always 0. A null status or type is sent as the text null, because String.valueOf
     * turns a null reference into that word. Returns false only if building or queuing throws,
     * which ExceptionUtil handles.
     */
    public boolean sendGetOrderMessageRequest(final String orderStatus, final String dealwithTypeId, final HttpRequestResponse httpRequestResponse){
        try{
            // The token is read from MyApplication each time the request is built, so a repeat
            // after a new login uses whatever value it holds at that moment.
            OkHttpUtils.post().url(URLConstants.GET_ORDER_MESSAGE_URL)
                    .addParams("token", String.valueOf(MyApplication.token))
                    .addParams("pageNo", String.valueOf(mTempPageNumber))
                    .addParams("pageSize", "10")
                    .addParams("orderStatus", String.valueOf(orderStatus))
                    .addParams("dealwith_type_id", String.valueOf(dealwithTypeId))
                    .addParams("isMe", "0")
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Transport errors go straight to the caller and leave all paging
                            // state untouched, so the same page can simply be asked for again.
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Every raw reply is logged before the login check, including replies
                            // that lead to a new login.
                            Logger.w(OrderQueryBiz.this.getClass() + "发送获取订单信息请求：" + response + "状态码：" + id);

                            if(LoginUtils.checkNeedLoginAgain(response)){     //如果tocken状态请求无效，则重新登录（静默登录）
                                // After a successful new login the whole request is rebuilt with
                                // the same arguments and the same outer callback, so the caller
                                // still gets one result. A login failure passes its message
                                // through, and a null message becomes the text null.
                                LoginUtils.loginAgain(new HttpRequestResponse() {
                                    @Override
                                    public void requestFaild(String msg) {
                                        httpRequestResponse.requestFaild(String.valueOf(msg));
                                    }

                                    @Override
                                    public void requestSuccessed() {
                                        sendGetOrderMessageRequest(orderStatus, dealwithTypeId, httpRequestResponse);
                                    }
                                });
                            }else {
                                // Any reply not needing a new login, whether it carries a success
                                // or an error code, goes to the parser below.
                                sendGetOrderMessageResponseSuccess(response, httpRequestResponse);
                            }
                        }
                    });
            return true;
        }catch (Exception e){
            ExceptionUtil.handlerException(e);
            return false;
        }
    }

    /**
     * Parses a list reply. With code 200 it reads data.countItem into the counts and
     * data.incidentList.data into the rows, then records mTempPageNumber as the current page and
     * reports success. Any other code reports the server's message or a fixed fallback.
     */
    private void sendGetOrderMessageResponseSuccess(String response, HttpRequestResponse httpRequestResponse){
        try{
            JSONObject entity = JSON.parseObject(response);
            // A missing code key falls to the error branch, the same as any code other than 200.
            if(entity.containsKey("code") && entity.getInteger("code") == 200){
                entity = entity.getJSONObject("data");
                // countItem is optional; without it the counts from an earlier reply stay.
                if(entity.containsKey("countItem")){
                    mOrderTypeCount = JSON.parseObject(entity.getString("countItem"), OrderTypeCount.class);
                }

                // Without incidentList, or without its data, the rows stay as they were, yet the
                // page still advances and success is still reported below.
                if(entity.containsKey("incidentList")) {
                    entity = entity.getJSONObject("incidentList");
                    if (entity.containsKey("data")) {
                        List<OrderDetails> orderDetailsList = JSON.parseArray(entity.getString("data"), OrderDetails.class);
                        // An empty page gives its notice through requestFaild and still goes on to
                        // requestSuccessed below: the caller redraws (showing its no-data view on
                        // page 1), and the page number moving on lets its per-page count switch
                        // pull-up loading off.
                        if(orderDetailsList == null || orderDetailsList.size() <= 0){
                            httpRequestResponse.requestFaild(mTempPageNumber == 1 ? "暂无订单！" : "已加载全部订单!");
                        }

                        // Example: after page 1 gave 10 rows, setTempPageNumber(2) and a reply
                        // with 4 rows leave 14 rows and current page 2. Setting 1 again replaces
                        // all 14 with the new first page, and a null first page is stored as null.
                        if(mTempPageNumber == 1){
                            mOrderDetailses = orderDetailsList;
                        }else {
                            // A null list on a later page adds nothing and keeps the earlier rows.
                            if(orderDetailsList != null){
                                mOrderDetailses.addAll(orderDetailsList);
                            }
                        }
                    }
                }
                // Set before requestSuccessed, so the caller's handler already sees the new page
                // number.
                mCurrentPageNumber = mTempPageNumber;
                httpRequestResponse.requestSuccessed();
            }else {
                if(entity.containsKey("message")){
                    // String.valueOf keeps a null message as the text null rather than passing
                    // null on.
                    httpRequestResponse.requestFaild(String.valueOf(entity.getString("message")));
                }else {
                    httpRequestResponse.requestFaild("获取订单信息失败！");
                }
            }
        }catch (Exception e){
            // A body that is not JSON, an empty body that parses to null, or a field of the wrong
            // type all land here and get the fixed message. Fields assigned before the throw, such
            // as the counts, keep their new values.
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("获取订单信息失败！");
        }
    }

    /**
     * Never null: before any counts arrive, a fresh default OrderTypeCount is returned without
     * being stored, so each such call gets a new object.
     */
    public OrderTypeCount getOrderTypeCount(){
        return mOrderTypeCount == null ? new OrderTypeCount() : mOrderTypeCount;
    }

    /**
     * Once rows are loaded this returns the stored list itself, so later pages appended here show
     * up in a list the caller already holds. Before that, it returns a new empty list that is not
     * stored.
     */
    public List<OrderDetails> getAllOrderDetailsMessages(){
        return mOrderDetailses == null ? new ArrayList<OrderDetails>() : mOrderDetailses;
    }

    /**
     * Starts at 1 even before any load, and then changes only when a list reply with code 200
     * arrives.
     */
    public int getCurrentPageNumber(){
        return mCurrentPageNumber;
    }

    /**
     * Only sets the page to ask for. Nothing is sent, and the current page stays the same until a
     * list request succeeds.
     */
    public void setTempPageNumber(int pageNumber){
        mTempPageNumber = pageNumber;
    }

    /**
     * Loads the reject reasons into the shared static list, following the same token, new-login
     * and return-value rules as the order list request.
     */
    public boolean sendGetNotAcceptOrderReasonRequest(final HttpRequestResponse httpRequestResponse){
        try{
            OkHttpUtils.post().url(URLConstants.GET_NOTACCEPT_ORDER_REASON_URL)
                    .addParams("token", String.valueOf(MyApplication.token))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(OrderQueryBiz.this.getClass() + "发送获取拒单原因请求：" + response + "状态码：" + id);

                            if(LoginUtils.checkNeedLoginAgain(response)){     //如果tocken状态请求无效，则重新登录（静默登录）
                                // After a new login the same request is sent again with the same
                                // callback.
                                LoginUtils.loginAgain(new HttpRequestResponse() {
                                    @Override
                                    public void requestFaild(String msg) {
                                        httpRequestResponse.requestFaild(String.valueOf(msg));
                                    }

                                    @Override
                                    public void requestSuccessed() {
                                        sendGetNotAcceptOrderReasonRequest(httpRequestResponse);
                                    }
                                });
                            }else {
                                sendGetNotAcceptOrderReasonResponseSuccess(response, httpRequestResponse);
                            }
                        }
                    });

            return true;
        }catch (Exception e){
            ExceptionUtil.handlerException(e);
            return false;
        }
    }

    /**
     * With code 200 the static reason list is replaced from data. If data is absent, the list from
     * an earlier load remains and success is still reported.
     */
    private void sendGetNotAcceptOrderReasonResponseSuccess(String response, HttpRequestResponse httpRequestResponse){
        try{
            JSONObject entity = JSON.parseObject(response);
            if(entity.containsKey("code") && entity.getInteger("code") == 200){
                if(entity.containsKey("data")){
                    // Because the field is static, this one assignment is what every OrderQueryBiz
                    // instance then reads through getNotAcceptOrderReasonListString.
                    mNotAcceptOrderReasons = JSON.parseArray(entity.getString("data"), NotAcceptOrderReason.class);
                }
                httpRequestResponse.requestSuccessed();
            }else {
                if(entity.containsKey("message")){
                    httpRequestResponse.requestFaild(String.valueOf(entity.getString("message")));
                }else {
                    httpRequestResponse.requestFaild("获取拒单原因失败！");
                }
            }
        }catch (Exception e){
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("获取拒单原因失败！");
        }
    }

    /**
     * Builds a new list of reason names in the order the server gave, so position i matches reason
     * i in the shared list. Example: reasons named A and B give [A, B]; with no reasons loaded the
     * result is empty.
     */
    public List<String> getNotAcceptOrderReasonListString(){
        List<String> returnList = new ArrayList<String>();
        if(mNotAcceptOrderReasons != null){
            for(NotAcceptOrderReason notAcceptOrderReason: mNotAcceptOrderReasons){
                returnList.add(notAcceptOrderReason.getName());
            }
        }
        return returnList;
    }

    /**
     * Posts a reject for one order assignment, sending the reason text and picture value as given.
     * It shares RESOLVED_ORDER_URL with accept, start and finish, which differ only in the extra
     * fields they send beside id, assignId, processid and statusid. No local state changes.
     */
    public boolean sendNotAcceptOrderRequest(final String orderId, final String assignId, final String processid, final String statusid, final String rejectReason, final String rejectPicture,
                                             final HttpRequestResponse httpRequestResponse){
        try{
            OkHttpUtils.post().url(URLConstants.RESOLVED_ORDER_URL)
                    .addParams("token", String.valueOf(MyApplication.token))
                    .addParams("id", String.valueOf(orderId))
                    .addParams("assignId", String.valueOf(assignId))
                    .addParams("processid", String.valueOf(processid))
                    .addParams("statusid", String.valueOf(statusid))
                    .addParams("rejectReason", String.valueOf(rejectReason))
                    .addParams("rejectPicture", String.valueOf(rejectPicture))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(OrderQueryBiz.this.getClass() + "发送拒单请求：" + response + "状态码：" + id);

                            if(LoginUtils.checkNeedLoginAgain(response)){     //如果tocken状态请求无效，则重新登录（静默登录）
                                // After a new login the reject is sent again with all the same
                                // arguments.
                                LoginUtils.loginAgain(new HttpRequestResponse() {
                                    @Override
                                    public void requestFaild(String msg) {
                                        httpRequestResponse.requestFaild(String.valueOf(msg));
                                    }

                                    @Override
                                    public void requestSuccessed() {
                                        sendNotAcceptOrderRequest(orderId, assignId, processid, statusid, rejectReason, rejectPicture, httpRequestResponse);
                                    }
                                });
                            }else {
                                sendNotAcceptOrderResponseSuccess(response, httpRequestResponse);
                            }
                        }
                    });
            return true;
        }catch (Exception e){
            ExceptionUtil.handlerException(e);
            return false;
        }
    }

    /**
     * Code 200 means the reject was taken; otherwise the server message or the fixed fallback is
     * passed on. This parser changes no fields.
     */
    private void sendNotAcceptOrderResponseSuccess(String response, HttpRequestResponse httpRequestResponse){
        try{
            JSONObject entity = JSON.parseObject(response);
            if(entity.containsKey("code") && entity.getInteger("code") == 200){
                httpRequestResponse.requestSuccessed();
            }else {
                if(entity.containsKey("message")){
                    httpRequestResponse.requestFaild(String.valueOf(entity.getString("message")));
                }else {
                    httpRequestResponse.requestFaild("拒单失败！");
                }
            }
        }catch (Exception e){
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("拒单失败！");
        }
    }


    /**
     * Posts an accept with only the four order identifiers, following the reject request's flow
     * without any extra fields.
     */
    public boolean sendAcceptOrderRequest(final String orderId, final String assignId, final String processid, final String statusid,
                                             final HttpRequestResponse httpRequestResponse){
        try{
            OkHttpUtils.post().url(URLConstants.RESOLVED_ORDER_URL)
                    .addParams("token", String.valueOf(MyApplication.token))
                    .addParams("id", String.valueOf(orderId))
                    .addParams("assignId", String.valueOf(assignId))
                    .addParams("processid", String.valueOf(processid))
                    .addParams("statusid", String.valueOf(statusid))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(OrderQueryBiz.this.getClass() + "发送接单请求：" + response + "状态码：" + id);

                            if(LoginUtils.checkNeedLoginAgain(response)){     //如果tocken状态请求无效，则重新登录（静默登录）
                                LoginUtils.loginAgain(new HttpRequestResponse() {
                                    @Override
                                    public void requestFaild(String msg) {
                                        httpRequestResponse.requestFaild(String.valueOf(msg));
                                    }

                                    @Override
                                    public void requestSuccessed() {
                                        sendAcceptOrderRequest(orderId, assignId, processid, statusid, httpRequestResponse);
                                    }
                                });
                            }else {
                                sendAcceptOrderResponseSuccess(response, httpRequestResponse);
                            }
                        }
                    });
            return true;
        }catch (Exception e){
            ExceptionUtil.handlerException(e);
            return false;
        }
    }

    /**
     * Maps the reply the same way as the reject parser, using the accept fallback text.
     */
    private void sendAcceptOrderResponseSuccess(String response, HttpRequestResponse httpRequestResponse){
        try{
            JSONObject entity = JSON.parseObject(response);
            if(entity.containsKey("code") && entity.getInteger("code") == 200){
                httpRequestResponse.requestSuccessed();
            }else {
                if(entity.containsKey("message")){
                    httpRequestResponse.requestFaild(String.valueOf(entity.getString("message")));
                }else {
                    httpRequestResponse.requestFaild("接单失败！");
                }
            }
        }catch (Exception e){
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("接单失败！");
        }
    }

    /**
     * Starts processing an order, first uploading the chosen pictures when the path list is
     * non-empty. The upload's own failure message is replaced by a fixed text, and on success the
     * URLs from UpdataPicturesBiz go to the real request. The true result only means the upload or
     * request has started.
     */
    public boolean sendStartResolvedOrderRequest(final String orderId, final String assignId, final String processid, final String statusid, final String processRemark,
                                                 final List<String> choicedPicturesPath, final HttpRequestResponse httpRequestResponse){
        try{
            if(choicedPicturesPath != null && choicedPicturesPath.size() > 0) {
                // A new uploader is made for each call and kept final so the success callback can
                // read its URLs after the upload finishes.
                final UpdataPicturesBiz updataPicturesBiz = new UpdataPicturesBiz();
                updataPicturesBiz.sendUpdataPicturesRequest(choicedPicturesPath, new HttpRequestResponse() {
                    @Override
                    public void requestFaild(String msg) {
                        httpRequestResponse.requestFaild("上传图片失败");
                    }

                    @Override
                    public void requestSuccessed() {
                        Logger.w(OrderQueryBiz.this.getClass() + "上传图片成功！");
                        sendStartResolvedOrderRequestReal(orderId, assignId, processid, statusid, processRemark, updataPicturesBiz.getPhotosURL(), httpRequestResponse);
                    }
                });
            }else {
                // With no pictures the request goes out at once with a null URL list, which leads
                // to an empty processPicture value.
                sendStartResolvedOrderRequestReal(orderId, assignId, processid, statusid, processRemark, null, httpRequestResponse);
            }
            return true;
        }catch (Exception e){
            ExceptionUtil.handlerException(e);
            return false;
        }
    }

    /**
     * Sends the start-processing post with the remark and a comma-joined picture URL string. Its
     * new-login retry calls this method again rather than the public one, so pictures already
     * uploaded are reused and not uploaded a second time.
     */
    private boolean sendStartResolvedOrderRequestReal(final String orderId, final String assignId, final String processid, final String statusid, final String processRemark,
                                             final List<String> choicedPicturesURL, final HttpRequestResponse httpRequestResponse){
        try{
            String picturesURL = "";
            if(choicedPicturesURL != null && choicedPicturesURL.size() > 0){
                // Joins non-empty URLs with commas, choosing the separator by position in the
                // list. For example, [a, b, c] gives a,b,c, and [a, "", c] gives a,c because the
                // empty middle entry adds neither text nor a comma.
                for (int i = 0; i < choicedPicturesURL.size(); i++){
                    String url = choicedPicturesURL.get(i);
                    if(url != null && url.length() > 0){
                        picturesURL += url;
                        if(i != choicedPicturesURL.size() - 1){
                            picturesURL += ",";
                        }
                    }
                }
            }
            // A null remark is sent as the text null, while picturesURL is never null at this
            // point.
            OkHttpUtils.post().url(URLConstants.RESOLVED_ORDER_URL)
                    .addParams("token", String.valueOf(MyApplication.token))
                    .addParams("id", String.valueOf(orderId))
                    .addParams("assignId", String.valueOf(assignId))
                    .addParams("processid", String.valueOf(processid))
                    .addParams("statusid", String.valueOf(statusid))
                    .addParams("processRemark", String.valueOf(processRemark))
                    .addParams("processPicture", String.valueOf(picturesURL))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(OrderQueryBiz.this.getClass() + "发送开始处理订单请求：" + response + "状态码：" + id);

                            if(LoginUtils.checkNeedLoginAgain(response)){     //如果tocken状态请求无效，则重新登录（静默登录）
                                LoginUtils.loginAgain(new HttpRequestResponse() {
                                    @Override
                                    public void requestFaild(String msg) {
                                        httpRequestResponse.requestFaild(String.valueOf(msg));
                                    }

                                    @Override
                                    public void requestSuccessed() {
                                        // The retry passes the same URL list, so the joined string
                                        // is rebuilt identically.
                                        sendStartResolvedOrderRequestReal(orderId, assignId, processid, statusid, processRemark, choicedPicturesURL, httpRequestResponse);
                                    }
                                });
                            }else {
                                sendStartResolvedOrderResponseSuccess(response, httpRequestResponse);
                            }
                        }
                    });
            return true;
        }catch (Exception e){
            ExceptionUtil.handlerException(e);
            return false;
        }
    }

    /**
     * Maps the start reply the same way as the other action parsers, using its own fallback text.
     */
    private void sendStartResolvedOrderResponseSuccess(String response, HttpRequestResponse httpRequestResponse){
        try{
            JSONObject entity = JSON.parseObject(response);
            if(entity.containsKey("code") && entity.getInteger("code") == 200){
                httpRequestResponse.requestSuccessed();
            }else {
                if(entity.containsKey("message")){
                    httpRequestResponse.requestFaild(String.valueOf(entity.getString("message")));
                }else {
                    httpRequestResponse.requestFaild("开始处理订单请求失败！");
                }
            }
        }catch (Exception e){
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("开始处理订单请求失败！");
        }
    }

    /**
     * Finishes an order with the same upload-then-send flow as the start request; only the field
     * names for the remark and the pictures differ.
     */
    public boolean sendFinishResolvedOrderRequest(final String orderId, final String assignId, final String processid, final String statusid, final String processRemark,
                                                 final List<String> choicedPicturesPath, final HttpRequestResponse httpRequestResponse){
        try{
            if(choicedPicturesPath != null && choicedPicturesPath.size() > 0) {
                final UpdataPicturesBiz updataPicturesBiz = new UpdataPicturesBiz();
                updataPicturesBiz.sendUpdataPicturesRequest(choicedPicturesPath, new HttpRequestResponse() {
                    @Override
                    public void requestFaild(String msg) {
                        // As with start, the upload's own message is dropped in favour of a fixed
                        // text.
                        httpRequestResponse.requestFaild("上传图片失败");
                    }

                    @Override
                    public void requestSuccessed() {
                        Logger.w(OrderQueryBiz.this.getClass() + "上传图片成功！");
                        sendFinishResolvedOrderRequestReal(orderId, assignId, processid, statusid, processRemark, updataPicturesBiz.getPhotosURL(), httpRequestResponse);
                    }
                });
            }else {
                sendFinishResolvedOrderRequestReal(orderId, assignId, processid, statusid, processRemark, null, httpRequestResponse);
            }
            return true;
        }catch (Exception e){
            ExceptionUtil.handlerException(e);
            return false;
        }
    }

    /**
     * Follows the same join and retry rules as sendStartResolvedOrderRequestReal, but the remark
     * and pictures are sent as doneRemark and donePicture.
     */
    private boolean sendFinishResolvedOrderRequestReal(final String orderId, final String assignId, final String processid, final String statusid, final String processRemark,
                                                      final List<String> choicedPicturesURL, final HttpRequestResponse httpRequestResponse){
        try{
            String picturesURL = "";
            if(choicedPicturesURL != null && choicedPicturesURL.size() > 0){
                for (int i = 0; i < choicedPicturesURL.size(); i++){
                    String url = choicedPicturesURL.get(i);
                    if(url != null && url.length() > 0){
                        picturesURL += url;
                        if(i != choicedPicturesURL.size() - 1){
                            picturesURL += ",";
                        }
                    }
                }
            }
            OkHttpUtils.post().url(URLConstants.RESOLVED_ORDER_URL)
                    .addParams("token", String.valueOf(MyApplication.token))
                    .addParams("id", String.valueOf(orderId))
                    .addParams("assignId", String.valueOf(assignId))
                    .addParams("processid", String.valueOf(processid))
                    .addParams("statusid", String.valueOf(statusid))
                    .addParams("doneRemark", String.valueOf(processRemark))
                    .addParams("donePicture", String.valueOf(picturesURL))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            httpRequestResponse.requestFaild("请求失败！状态码：" + id);
                            e.printStackTrace();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Logger.w(OrderQueryBiz.this.getClass() + "发送订单处理完成请求：" + response + "状态码：" + id);

                            if(LoginUtils.checkNeedLoginAgain(response)){     //如果tocken状态请求无效，则重新登录（静默登录）
                                LoginUtils.loginAgain(new HttpRequestResponse() {
                                    @Override
                                    public void requestFaild(String msg) {
                                        httpRequestResponse.requestFaild(String.valueOf(msg));
                                    }

                                    @Override
                                    public void requestSuccessed() {
                                        sendFinishResolvedOrderRequestReal(orderId, assignId, processid, statusid, processRemark, choicedPicturesURL, httpRequestResponse);
                                    }
                                });
                            }else {
                                sendFinishResolvedOrderResponseSuccess(response, httpRequestResponse);
                            }
                        }
                    });
            return true;
        }catch (Exception e){
            ExceptionUtil.handlerException(e);
            return false;
        }
    }

    /**
     * Maps the finish reply: code 200 is success; otherwise the server message or the fixed
     * fallback is passed on.
     */
    private void sendFinishResolvedOrderResponseSuccess(String response, HttpRequestResponse httpRequestResponse){
        try{
            JSONObject entity = JSON.parseObject(response);
            if(entity.containsKey("code") && entity.getInteger("code") == 200){
                httpRequestResponse.requestSuccessed();
            }else {
                if(entity.containsKey("message")){
                    httpRequestResponse.requestFaild(String.valueOf(entity.getString("message")));
                }else {
                    httpRequestResponse.requestFaild("订单处理完成请求失败！");
                }
            }
        }catch (Exception e){
            ExceptionUtil.handlerException(e);
            httpRequestResponse.requestFaild("订单处理完成请求失败！");
        }
    }
}
