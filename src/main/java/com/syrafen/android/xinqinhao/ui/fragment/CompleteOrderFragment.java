/*
 * Shows a paged, pull-to-refresh list of orders fetched through OrderQueryBiz, which holds the
 * loaded order list and the page counters shared by the list callbacks, row clicks and adapter
 * actions. The first load runs once, from onResume or refreshData, when the inherited
 * needRefreshData and mIsFirstTimeShow flags allow it. Later loads come from pull gestures, a tap
 * on the empty-state layout, or a finished order action. Adapter row buttons either send an
 * accept, reject or start request and then reload page 1, or open another activity with the order
 * and assign ids. Successful state changes set static isNeedRefresh flags on sibling fragments.
 */
package com.syrafen.android.xinqinhao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.syrafen.android.mylibrary.widget.ChoiceListViewDialog;
import com.syrafen.android.mylibrary.widget.LoadingDialog;
import com.syrafen.android.mylibrary.widget.StartResolvedOrderDialog;
import com.syrafen.android.mylibrary.widget.xlistview.XListView;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.adapter.OrderAdapterMine;
import com.syrafen.android.xinqinhao.entity.OrderDetails;
import com.syrafen.android.xinqinhao.module.HttpRequestResponse;
import com.syrafen.android.xinqinhao.module.OrderQueryBiz;
import com.syrafen.android.xinqinhao.ui.activity.FinishResolvedOrderActivity;
import com.syrafen.android.xinqinhao.ui.activity.OrderDetailsActivity;
import com.syrafen.android.xinqinhao.ui.activity.OrderQueryActivity;
import com.syrafen.android.xinqinhao.ui.activity.StartResolvedOrderActivity;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.NetworkUtil;
import com.syrafen.android.xinqinhao.util.ToastUtil;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.List;

/**
 *
 * [已完成的订单]
 */
public class CompleteOrderFragment extends BaseFragmentV4 implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Inflated in onCreateView and searched by initView, so it must be set before onViewCreated
     * runs.
     */
    private View mParentView;
    //订单查询的业务
    private OrderQueryBiz mBiz = new OrderQueryBiz();
    private XListView mXlistViewAllOrder;
    /**
     * Created with null data and filled only through notifyChange from the request callback.
     */
    private OrderAdapterMine mOrderAdapterMine;
    //加载的弹出框
    private LoadingDialog mLoadingDialog;

    /**
     * Also serves as the retry button; onClick reloads when it is tapped.
     */
    private PercentLinearLayout mPercentLLNoData;//没有数据的布局

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // With a null parent, the layout params on the XML root are not applied; the fragment
        // attaches the returned view itself.
        mParentView = inflater.inflate(R.layout.fragment_completeorder, null);
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first because setListener attaches to the views it finds.
        initView();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both flags are inherited, and clearing mIsFirstTimeShow makes this automatic load happen
        // once. The page is reset to 1 so the first page is requested, and the loading dialog
        // appears only if a request was actually sent.
        if (needRefreshData && mIsFirstTimeShow) {
            mIsFirstTimeShow = false;
            mBiz.setTempPageNumber(1);
            if (getOrderData()) {
                showLoadingDialog();
            }
        }

    }

    @Override
    public void refreshData() {
        // Uses the same one-time guard as onResume, so whichever of the two runs first does the
        // load and the other does nothing.
        super.refreshData();
        if (needRefreshData && mIsFirstTimeShow) {
            mIsFirstTimeShow = false;
            mBiz.setTempPageNumber(1);
            if (getOrderData()) {
                showLoadingDialog();
            }
        }
    }

    /**
     * 获取订单信息
     */
    private boolean getOrderData() {
        // Returns true only when the user is logged in, the network is up and the biz accepted the
        // request. When logged out or offline it returns false with no message, and callers use
        // the result to decide whether to show the dialog or stop a pull indicator.
        boolean result = false;
        if (LoginUtils.checkUserIsLogin() && NetworkUtil.checkNetWorkAvailable()) {
            // The cast ties this fragment to OrderQueryActivity as its host, which supplies the
            // current order type sent with the request.
            OrderQueryActivity activity = (OrderQueryActivity) getActivity();
            boolean isSuccessed = mBiz.sendGetOrderMessageRequest(
                    "3",
                    activity.getCurrentOrderType(),
                    new HttpRequestResponse() {
                        @Override
                        public void requestFaild(String message) {
                            // Either pull gesture may have started this request, so both
                            // indicators are stopped, and the dialog is dismissed in case a caller
                            // showed it.
                            mXlistViewAllOrder.stopRefresh();
                            mXlistViewAllOrder.stopLoadMore();
                            dismissLoadingDialog();
                            ToastUtil.showToastBottom(String.valueOf(message), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void requestSuccessed() {
                            dismissLoadingDialog();
                            mXlistViewAllOrder.stopRefresh();
                            mXlistViewAllOrder.stopLoadMore();
                            // Click handlers index into this same biz list, so adapter rows and
                            // those indices stay aligned.
                            List<OrderDetails> tempList = mBiz.getAllOrderDetailsMessages();
                            mOrderAdapterMine.notifyChange(tempList);
                            // An empty result swaps in the tappable no-data layout in place of the
                            // list.
                            if (tempList.size() > 0) {
                                mPercentLLNoData.setVisibility(View.GONE);
                                mXlistViewAllOrder.setVisibility(View.VISIBLE);
                            } else {
                                mPercentLLNoData.setVisibility(View.VISIBLE);
                                mXlistViewAllOrder.setVisibility(View.GONE);
                            }
                            // Fewer than ten rows per loaded page means nothing more to load, so
                            // pull-to-load is switched off. For example, 17 rows after page 2
                            // disables it and shows the toast, while 20 rows keeps it on.
                            if (tempList.size() < 10 * mBiz.getCurrentPageNumber()) {
                                mXlistViewAllOrder.setPullLoadEnable(false);
                                ToastUtil.showToastBottom("已加载全部订单！", Toast.LENGTH_SHORT);
                            } else {
                                mXlistViewAllOrder.setPullLoadEnable(true);
                            }
                        }
                    });
            if (isSuccessed) {
                result = true;
            } else {
                ToastUtil.showToastBottom("发送获取已完成订单数据请求失败！", Toast.LENGTH_SHORT);
            }
        }
        return result;
    }

    //初始化视图
    private void initView() {
        mXlistViewAllOrder = (XListView) mParentView.findViewById(R.id.xlistViewAllOrder);
        mOrderAdapterMine = new OrderAdapterMine(getActivity(), null);
        mXlistViewAllOrder.setAdapter(mOrderAdapterMine);
        // Load-more starts on and is later switched by the response callback, depending on how
        // many rows arrived.
        mXlistViewAllOrder.setPullRefreshEnable(true);
        mXlistViewAllOrder.setPullLoadEnable(true);

        mPercentLLNoData = (PercentLinearLayout) mParentView.findViewById(R.id.percentLLNoData);
        // Stays hidden until a response comes back with no rows.
        mPercentLLNoData.setVisibility(View.GONE);

    }

    //设置监听
    private void setListener() {
        mXlistViewAllOrder.setXListViewListener(new MyXListListener());
        mOrderAdapterMine.setOrderAdapterInterface(new InnerOrderAdapterListener());
        mXlistViewAllOrder.setOnItemClickListener(this);

        mPercentLLNoData.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list's header row, so the data index is position minus one. For
        // example, tapping position 3 opens the order at index 2. This handler passes getId, while
        // the action handlers pass getOrderId.
        if (position >= 1) {
            OrderDetails details = mBiz.getAllOrderDetailsMessages().get(position - 1);
            Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
            intent.putExtra("EXTRA_ORDER_ID", details.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the no-data layout is registered here. The page number is not reset, so the request
        // uses whatever page the biz was last set to.
        switch (v.getId()) {
            case R.id.percentLLNoData:
                if (getOrderData()) {
                    showLoadingDialog();
                }
                break;
        }
    }

    /**
     * 显示加载的弹出框
     */
    public void showLoadingDialog() {
        // Created lazily on first use and reused afterwards.
        if(mLoadingDialog == null){
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        mLoadingDialog.showDialog();
    }

    /***
     * 隐藏加载的弹出框
     */
    public void dismissLoadingDialog() {
        // Does nothing when the dialog was never created, so failure callbacks may call it even if
        // no dialog was shown.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    //XListView的监听器
    private class MyXListListener implements XListView.IXListViewListener {
        @Override
        public void onRefresh() {
            // Pull gestures show their own indicator, so no loading dialog is shown here. When
            // nothing is sent no callback stops the indicator, so it is stopped here.
            mBiz.setTempPageNumber(1);
            if (!getOrderData()) {
                mXlistViewAllOrder.stopRefresh();
            }
        }

        @Override
        public void onLoadMore() {
            // Asks for the page after the last loaded one. If nothing is sent, no callback will
            // stop the footer indicator, so it is stopped here.
            mBiz.setTempPageNumber(mBiz.getCurrentPageNumber() + 1);
            if (!getOrderData()) {
                mXlistViewAllOrder.stopLoadMore();
            }
        }
    }

    //订单adapter的接口 类
    private class InnerOrderAdapterListener implements OrderAdapterMine.OrderAdapterMineInterface {
        @Override
        public void notAcceptOrder(int position) {//拒接订单
            showChoiceNotAcceptOrderReasonDialog(position);
        }

        @Override
        public void acceptOrder(int position) {//接单
            doAcceptOrder(position);
        }

        @Override
        public void startResolvedOrder(int position) {//开始处理订单
            showStartResolvedOrderDialog(position);
        }

        @Override
        public void finishResolvedOrder(int position) {//已解决
            doFinishResolvedOrder(position);
        }

        @Override
        public void resolvedOrderAgain(int position) {//重新填写工程师服务单
            doResolvedOrderAgain(position);
        }
    }

    //显示 选择 拒绝 接单理由的对话框
    private void showChoiceNotAcceptOrderReasonDialog(final int position) {
        // The chosen reason's index is forwarded together with the order position captured from
        // the row.
        ChoiceListViewDialog dialog = new ChoiceListViewDialog(getActivity());
        dialog.setChoicedItemInterface(new ChoiceListViewDialog.ChoicedItemInterface() {
            @Override
            public void chocedItem(int positionReason) {
                doNotAcceptOrder(position, positionReason);
            }
        });
        // The same reason list is read again in doNotAcceptOrder, and the chosen index is looked
        // up in it.
        dialog.showDialog(mBiz.getNotAcceptOrderReasonListString());
    }

    //拒绝接单
    private void doNotAcceptOrder(int positionOrder, int positionReason) {
        // Returns without a message when offline or logged out.
        if (NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()) {
            OrderDetails details = mBiz.getAllOrderDetailsMessages().get(positionOrder);
            // Sends the order and assign ids with fixed codes "5", the chosen reason text and an
            // empty final argument.
            boolean isSuccessed = mBiz.sendNotAcceptOrderRequest(
                    details.getOrderId(),
                    details.getAssignId(),
                    "5",
                    "5",
                    mBiz.getNotAcceptOrderReasonListString().get(positionReason),
                    "",
                    new HttpRequestResponse() {
                        @Override
                        public void requestFaild(String message) {
                            dismissLoadingDialog();
                            ToastUtil.showToastBottom(String.valueOf(message), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void requestSuccessed() {
                            ToastUtil.showToastBottom("拒单成功!", Toast.LENGTH_SHORT);
                            //告诉外部的订单 重新拉去数据
                            AllOrderFragment.isNeedRefresh = true;
                            PendingOrderFragment.isNeedRefresh = true;
                            // The loading dialog is left up here; the reload's callbacks dismiss
                            // it, or it is dismissed here when the reload is not sent.
                            mBiz.setTempPageNumber(1);
                            if (!getOrderData()) {
                                dismissLoadingDialog();
                            }
                        }
                    });
            // The dialog is shown only after the biz accepts the request, and it is closed by the
            // callbacks or by the reload that follows.
            if (isSuccessed) {
                showLoadingDialog();
            } else {
                ToastUtil.showToastBottom("发送拒单请求失败！", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 接单 请求
     *
     * @param position 要接的单
     */
    private void doAcceptOrder(int position) {
        // Returns silently when offline or logged out.
        if (NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()) {
            OrderDetails details = mBiz.getAllOrderDetailsMessages().get(position);
            // Same flow as the reject request, but with fixed codes "4" and no reason.
            boolean isSuccessed = mBiz.sendAcceptOrderRequest(
                    details.getOrderId(),
                    details.getAssignId(),
                    "4",
                    "4",
                    new HttpRequestResponse() {
                        @Override
                        public void requestFaild(String message) {
                            dismissLoadingDialog();
                            ToastUtil.showToastBottom(String.valueOf(message), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void requestSuccessed() {
                            ToastUtil.showToastBottom("接单成功，", Toast.LENGTH_SHORT);
                            //告诉外部的订单 重新拉去数据
                            AllOrderFragment.isNeedRefresh = true;
                            PendingOrderFragment.isNeedRefresh = true;
                            // The loading dialog is left up here; the reload's callbacks dismiss
                            // it, or it is dismissed here when the reload is not sent.
                            mBiz.setTempPageNumber(1);
                            if (!getOrderData()) {
                                dismissLoadingDialog();
                            }
                        }
                    });
            if (isSuccessed) {
                showLoadingDialog();
            } else {
                ToastUtil.showToastBottom("发送接单请求失败！", Toast.LENGTH_SHORT);
            }
        }
    }

    //显示是否开始处理订单的对话框
    private void showStartResolvedOrderDialog(final int position) {
        // Network and login are checked before the dialog opens and are not checked again when a
        // dialog choice is made.
        if (NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()) {

            final OrderDetails details = mBiz.getAllOrderDetailsMessages().get(position);

            final StartResolvedOrderDialog dialog = new StartResolvedOrderDialog(getActivity());
            dialog.setStartResolvedOrderInterface(new StartResolvedOrderDialog.StartResolvedOrderInterface() {

                // This choice sends no request; the order and assign ids go to
                // StartResolvedOrderActivity instead.
                @Override
                public void upData() {
                    Intent intent = new Intent(getActivity(), StartResolvedOrderActivity.class);
                    intent.putExtra("EXTRA_ORDER_ID", details.getOrderId());
                    intent.putExtra("EXTRA_ASSIGN_ID", details.getAssignId());
                    startActivity(intent);
                }

                @Override
                public void notUpData() {
                    // Sends the status change directly, with fixed codes "6", a fixed text and
                    // null as the extra argument.
                    boolean isSuccessed = mBiz.sendStartResolvedOrderRequest(
                            details.getOrderId(),
                            details.getAssignId(),
                            "6",
                            "6",
                            "开始处理",
                            null,
                            new HttpRequestResponse() {
                                @Override
                                public void requestFaild(String message) {
                                    dismissLoadingDialog();
                                    ToastUtil.showToastBottom(String.valueOf(message), Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void requestSuccessed() {
                                    // Unlike accept and reject, the dialog is dismissed before the
                                    // reload, and the reload's result is ignored, so the reload
                                    // runs without a loading dialog.
                                    dismissLoadingDialog();
                                    ToastUtil.showToastBottom("订单状态已更改成功！", Toast.LENGTH_SHORT);
                                    //告诉外部的订单 重新拉去数据
                                    AllOrderFragment.isNeedRefresh = true;
                                    PendingOrderFragment.isNeedRefresh = true;
                                    // This action also sets InPendingOrderFragment's flag, which
                                    // accept and reject leave alone.
                                    InPendingOrderFragment.isNeedRefresh = true;

                                    mBiz.setTempPageNumber(1);
                                    getOrderData();
                                }
                            });

                    if (isSuccessed) {
                        showLoadingDialog();
                    } else {
                        ToastUtil.showToastBottom("发送开始处理订单请求失败！", Toast.LENGTH_SHORT);
                    }
                }
            });
            dialog.showDialog();
        }

    }

    //完成处理订单
    private void doFinishResolvedOrder(int position) {
        // No request is sent here; the order and assign ids go to FinishResolvedOrderActivity
        // instead.
        if (NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()) {
            OrderDetails details = mBiz.getAllOrderDetailsMessages().get(position);
            Intent intent = new Intent(getActivity(), FinishResolvedOrderActivity.class);
            intent.putExtra("EXTRA_ORDER_ID", details.getOrderId());
            intent.putExtra("EXTRA_ASSIGN_ID", details.getAssignId());
            startActivity(intent);
        }
    }

    /**
     * 再一次解决订单
     */
    private void doResolvedOrderAgain(int position) {
        // Opens the same StartResolvedOrderActivity, with the same extras, as the upData path of
        // the start dialog.
        if (NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()) {
            OrderDetails details = mBiz.getAllOrderDetailsMessages().get(position);
            Intent intent = new Intent(getActivity(), StartResolvedOrderActivity.class);
            intent.putExtra("EXTRA_ORDER_ID", details.getOrderId());
            intent.putExtra("EXTRA_ASSIGN_ID", details.getAssignId());
            startActivity(intent);
        }
    }
}
