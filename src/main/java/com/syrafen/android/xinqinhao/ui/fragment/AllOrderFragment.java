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
 * Order list tab of OrderQueryActivity. It loads the orders of the activity's current order type
 * page by page into an XListView, and runs accept, reject and start-processing actions from the
 * adapter's buttons.
 */
public class AllOrderFragment extends BaseFragmentV4 implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    private View mParentView;
    private XListView mXlistViewAllOrder;
    private OrderAdapterMine mOrderAdapterMine;
    private PercentLinearLayout mPercentLLNoData;
    private LoadingDialog mLoadingDialog;
    private OrderQueryBiz mBiz = new OrderQueryBiz();
    /**
     * Static, so other fragments and the action callbacks here can ask for a reload the next time
     * this tab resumes or is refreshed. It is cleared only when a reload is started from onResume
     * or refreshData.
     */
    public static boolean isNeedRefresh = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mParentView = inflater.inflate(R.layout.fragment_allorder, null);
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads on the first showing when needRefreshData is set, or whenever isNeedRefresh was
        // raised. Both flags are cleared before the request, so a failed or unsent request is not
        // retried on the next resume.
        if ((needRefreshData && mIsFirstTimeShow) || isNeedRefresh) {
            mIsFirstTimeShow = false;
            isNeedRefresh = false;

            //Send get order data request to server
            mBiz.setTempPageNumber(1);
            if (getOrderData()) {
                showLoadingDialog();
            }
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Same rule as onResume; the two entry points must stay in step so a tab switch and a
        // resume behave alike.
        if ((needRefreshData && mIsFirstTimeShow) || isNeedRefresh) {
            mIsFirstTimeShow = false;
            isNeedRefresh = false;

            //Send get order data request to server
            mBiz.setTempPageNumber(1);
            if (getOrderData()) {
                showLoadingDialog();
            }
        }
    }

    /**
     * Returns true only when the request was actually handed off. If the user is not logged in or
     * there is no network, it does nothing and returns false, so callers show the loading dialog
     * only on true.
     */
    private boolean getOrderData() {
        boolean isSend = false;

        if (LoginUtils.checkUserIsLogin()) {
            if (NetworkUtil.checkNetWorkAvailable()) {
                // The host must be an OrderQueryActivity, or this cast throws; the order type
                // filter comes from it.
                OrderQueryActivity orderQueryActivity = (OrderQueryActivity) getActivity();
                if (mBiz.sendGetOrderMessageRequest("", orderQueryActivity.getCurrentOrderType(),
                        new HttpRequestResponse() {
                            @Override
                            public void requestFaild(String errorMessage) {
                                dismissLoadingDialog();
                                mXlistViewAllOrder.stopRefresh();
                                mXlistViewAllOrder.stopLoadMore();
                                // String.valueOf turns a null message into "null" instead of
                                // throwing.
                                ToastUtil.showToastBottom(String.valueOf(errorMessage), Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void requestSuccessed() {
                                dismissLoadingDialog();
                                mXlistViewAllOrder.stopRefresh();
                                mXlistViewAllOrder.stopLoadMore();
                                List<OrderDetails> orderDetailsList = mBiz.getAllOrderDetailsMessages();
                                mOrderAdapterMine.notifyChange(orderDetailsList);
                                if (orderDetailsList.size() > 0) {
                                    mPercentLLNoData.setVisibility(View.GONE);
                                    mXlistViewAllOrder.setVisibility(View.VISIBLE);
                                } else {
                                    mPercentLLNoData.setVisibility(View.VISIBLE);
                                    mXlistViewAllOrder.setVisibility(View.GONE);
                                }
                                // Fewer than 10 entries per loaded page means the last page was
                                // short: pull-to-load is switched off and the "all loaded" toast
                                // is shown. Otherwise it is switched back on.
                                if (orderDetailsList.size() < 10 * mBiz.getCurrentPageNumber()) {
                                    mXlistViewAllOrder.setPullLoadEnable(false);
                                    ToastUtil.showToastBottom("已加载全部订单！", Toast.LENGTH_SHORT);
                                } else {
                                    mXlistViewAllOrder.setPullLoadEnable(true);
                                }
                                // After every successful order load, the reject reasons are
                                // fetched too, so the reject dialog has a list to show. The
                                // loading dialog is dismissed again by that request's callbacks.
                                getNotAcceptOrderReasonRequest();
                            }
                        })) {
                    isSend = true;
                } else {
                    ToastUtil.showToastBottom("发送获取全部订单数据请求失败！", Toast.LENGTH_SHORT);
                }
            }
        }

        return isSend;
    }

    private void getNotAcceptOrderReasonRequest() {
        if (NetworkUtil.checkNetWorkAvailable()) {
            if (LoginUtils.checkUserIsLogin()) {
                if (!mBiz.sendGetNotAcceptOrderReasonRequest(new HttpRequestResponse() {
                    @Override
                    public void requestFaild(String errorMessage) {
                        dismissLoadingDialog();
                        ToastUtil.showToastBottom(String.valueOf(errorMessage), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void requestSuccessed() {
                        dismissLoadingDialog();
                    }
                })) {
                    dismissLoadingDialog();
                    ToastUtil.showToastBottom("发送获取拒单原因请求失败！", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    private void initView() {
        mXlistViewAllOrder = (XListView) mParentView.findViewById(R.id.xlistViewAllOrder);
        // Starts with no data; the list is filled by notifyChange once the first response arrives.
        mOrderAdapterMine = new OrderAdapterMine(getActivity(), null);
        mXlistViewAllOrder.setAdapter(mOrderAdapterMine);

        //setting XListView
        mXlistViewAllOrder.setPullRefreshEnable(true);
        mXlistViewAllOrder.setPullLoadEnable(true);

        mPercentLLNoData = (PercentLinearLayout) mParentView.findViewById(R.id.percentLLNoData);
        // The empty view stays hidden until a response with zero orders comes in.
        mPercentLLNoData.setVisibility(View.GONE);
    }

    private void setListener() {
        mXlistViewAllOrder.setXListViewListener(new MyXListListener());
        mOrderAdapterMine.setOrderAdapterInterface(new InnerOrderAdapterListener());
        mXlistViewAllOrder.setOnItemClickListener(this);
        mPercentLLNoData.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are offset by one: position 0 never opens anything, and position 1 maps
        // to the first order.
        if (position >= 1) {
            OrderDetails orderDetails = mBiz.getAllOrderDetailsMessages().get(position - 1);
            Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
            intent.putExtra("EXTRA_ORDER_ID", orderDetails.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.percentLLNoData:
                // Tapping the empty view retries the load without resetting the page number.
                if (getOrderData()) {
                    showLoadingDialog();
                }
                break;
            default:
                break;
        }
    }

    private class MyXListListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            // A pull shows no loading dialog; when nothing is sent, no callback stops the list's
            // indicator, so it is stopped here.
            mBiz.setTempPageNumber(1);
            if (!getOrderData()) {
                mXlistViewAllOrder.stopRefresh();
            }
        }

        @Override
        public void onLoadMore() {
            // Asks for the page after the current one, using the number kept by mBiz.
            mBiz.setTempPageNumber(mBiz.getCurrentPageNumber() + 1);
            if (!getOrderData()) {
                mXlistViewAllOrder.stopLoadMore();
            }
        }
    }

    /**
     * The dialog is created once, lazily, and reused for every request.
     */
    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        mLoadingDialog.showDialog();
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    private void showChoiceNotAcceptOrderReasonDialog(final int position) {
        ChoiceListViewDialog dialog = new ChoiceListViewDialog(getActivity());
        dialog.setChoicedItemInterface(new ChoiceListViewDialog.ChoicedItemInterface() {
            @Override
            public void chocedItem(int positionReason) {
                doNotAcceptOrder(position, positionReason);
            }
        });
        // The index chosen in this dialog is used against the same reason list in
        // doNotAcceptOrder. So the list must not change between showing the dialog and the choice.
        dialog.showDialog(mBiz.getNotAcceptOrderReasonListString());
    }

    /**
     * position is an adapter position into mBiz's order list, with no header offset, unlike
     * onItemClick.
     */
    private void doNotAcceptOrder(int position, int positionReason) {
        if (NetworkUtil.checkNetWorkAvailable()) {
            if (LoginUtils.checkUserIsLogin()) {
                OrderDetails orderDetails = mBiz.getAllOrderDetailsMessages().get(position);
                if (mBiz.sendNotAcceptOrderRequest(orderDetails.getOrderId(), orderDetails.getAssignId(),
                        "5", "5", mBiz.getNotAcceptOrderReasonListString().get(positionReason), "",
                        new HttpRequestResponse() {
                            @Override
                            public void requestFaild(String errorMessage) {
                                dismissLoadingDialog();
                                ToastUtil.showToastBottom(String.valueOf(errorMessage), Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void requestSuccessed() {
                                // The loading dialog stays up for the reload below, whose
                                // callbacks dismiss it; if the reload is not sent, it is
                                // dismissed here.
                                ToastUtil.showToastBottom("拒单成功!", Toast.LENGTH_SHORT);
                                // This flag stays set after the direct reload, so the next resume
                                // or refresh of this tab loads again. The pending tab is flagged
                                // as well.
                                isNeedRefresh = true;
                                PendingOrderFragment.isNeedRefresh = true;
                                mBiz.setTempPageNumber(1);
                                //refresh orders message
                                if (!getOrderData()) {
                                    dismissLoadingDialog();
                                }
                            }
                        })) {
                    showLoadingDialog();
                } else {
                    ToastUtil.showToastBottom("发送拒单请求失败！", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    private void doAcceptOrder(int position) {
        if (NetworkUtil.checkNetWorkAvailable()) {
            if (LoginUtils.checkUserIsLogin()) {
                OrderDetails orderDetails = mBiz.getAllOrderDetailsMessages().get(position);
                if (mBiz.sendAcceptOrderRequest(orderDetails.getOrderId(),
                        orderDetails.getAssignId(), "4", "4", new HttpRequestResponse() {
                            @Override
                            public void requestFaild(String errorMessage) {
                                dismissLoadingDialog();
                                ToastUtil.showToastBottom(String.valueOf(errorMessage), Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void requestSuccessed() {
                                // As with rejecting, the dialog is left to the reload's callbacks,
                                // and both this tab and the pending tab are flagged.
                                ToastUtil.showToastBottom("接单成功，", Toast.LENGTH_SHORT);
                                isNeedRefresh = true;
                                PendingOrderFragment.isNeedRefresh = true;
                                mBiz.setTempPageNumber(1);
                                //refresh orders message
                                if (!getOrderData()) {
                                    dismissLoadingDialog();
                                }
                            }
                        })) {
                    showLoadingDialog();
                } else {
                    ToastUtil.showToastBottom("发送接单请求失败！", Toast.LENGTH_SHORT);
                }
            }
        }
    }

    private void showStartResolvedOrderDialog(int position) {
        if (NetworkUtil.checkNetWorkAvailable()) {
            if (LoginUtils.checkUserIsLogin()) {
                final OrderDetails orderDetails = mBiz.getAllOrderDetailsMessages().get(position);
                StartResolvedOrderDialog dialog = new StartResolvedOrderDialog(
                        getActivity());
                dialog.setStartResolvedOrderInterface(new StartResolvedOrderDialog.
                        StartResolvedOrderInterface() {
                    @Override
                    public void upData() {
                        Intent intent = new Intent(getActivity(), StartResolvedOrderActivity.class);
                        intent.putExtra("EXTRA_ORDER_ID", orderDetails.getOrderId());
                        intent.putExtra("EXTRA_ASSIGN_ID", orderDetails.getAssignId());
                        startActivity(intent);
                    }

                    @Override
                    public void notUpData() {
                        if (mBiz.sendStartResolvedOrderRequest(orderDetails.getOrderId(),
                                orderDetails.getAssignId(), "6", "6", "开始处理", null, new HttpRequestResponse() {
                                    @Override
                                    public void requestFaild(String errorMessage) {
                                        dismissLoadingDialog();
                                        ToastUtil.showToastBottom(String.valueOf(errorMessage), Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void requestSuccessed() {
                                        dismissLoadingDialog();
                                        ToastUtil.showToastBottom("订单状态已更改成功！", Toast.LENGTH_SHORT);
                                        // Starting processing changes which lists the order
                                        // belongs in, so the pending and in-pending tabs are
                                        // flagged too.
                                        isNeedRefresh = true;
                                        PendingOrderFragment.isNeedRefresh = true;
                                        InPendingOrderFragment.isNeedRefresh = true;
                                        mBiz.setTempPageNumber(1);
                                        getOrderData();
                                    }
                                })) {
                            showLoadingDialog();
                        } else {
                            ToastUtil.showToastBottom("发送开始处理订单请求失败！", Toast.LENGTH_SHORT);
                        }

                    }
                });
                dialog.showDialog();
            }
        }
    }

    /**
     * Only opens FinishResolvedOrderActivity with the order and assign ids. Nothing is sent and
     * nothing is flagged for refresh from here.
     */
    private void doFinishResolvedOrder(int position) {
        if (NetworkUtil.checkNetWorkAvailable()) {
            if (LoginUtils.checkUserIsLogin()) {
                OrderDetails orderDetails = mBiz.getAllOrderDetailsMessages().get(position);
                Intent intent = new Intent(getActivity(), FinishResolvedOrderActivity.class);
                intent.putExtra("EXTRA_ORDER_ID", orderDetails.getOrderId());
                intent.putExtra("EXTRA_ASSIGN_ID", orderDetails.getAssignId());
                startActivity(intent);
            }
        }
    }

    /**
     * Reopens StartResolvedOrderActivity with the same extras as the "update" path of the start
     * dialog.
     */
    private void doResolvedOrderAgain(int position) {
        if (NetworkUtil.checkNetWorkAvailable()) {
            if (LoginUtils.checkUserIsLogin()) {
                OrderDetails orderDetails = mBiz.getAllOrderDetailsMessages().get(position);
                Intent intent = new Intent(getActivity(), StartResolvedOrderActivity.class);
                intent.putExtra("EXTRA_ORDER_ID", orderDetails.getOrderId());
                intent.putExtra("EXTRA_ASSIGN_ID", orderDetails.getAssignId());
                startActivity(intent);
            }
        }
    }

    /**
     * Routes the adapter's per-row buttons to the actions above. Each position indexes
     * mBiz.getAllOrderDetailsMessages() directly.
     */
    private class InnerOrderAdapterListener implements OrderAdapterMine.OrderAdapterMineInterface {

        @Override
        public void notAcceptOrder(int position) {
            showChoiceNotAcceptOrderReasonDialog(position);
        }

        @Override
        public void acceptOrder(int position) {
            doAcceptOrder(position);
        }

        @Override
        public void startResolvedOrder(int position) {
            showStartResolvedOrderDialog(position);
        }

        @Override
        public void finishResolvedOrder(int position) {
            doFinishResolvedOrder(position);
        }

        @Override
        public void resolvedOrderAgain(int position) {
            doResolvedOrderAgain(position);
        }
    }
}
