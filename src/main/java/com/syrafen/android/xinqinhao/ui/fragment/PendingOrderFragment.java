/*
 * Shows the signed-in user's pending orders in a pull-to-refresh list and lets them accept,
 * reject, start, finish or redo each one. Loading goes through OrderQueryBiz: a page number is set
 * with setTempPageNumber, getOrderData sends the request, and its callbacks fill the adapter,
 * switch between the list and the empty view, toggle pull-to-load-more, then fetch the rejection
 * reasons that the reject dialog lists. The host OrderQueryActivity supplies the order type.
 * Accept, reject and start send a status request and, on success, set the static isNeedRefresh
 * flags and reload this list from page 1. A single LoadingDialog is created lazily and shown only
 * after a request is reported sent.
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
 * 待处理订单
 */
public class PendingOrderFragment extends BaseFragmentV4 implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Root inflated in onCreateView; initView looks up the list and the empty view inside it, so
     * it must exist before onViewCreated runs.
     */
    private View mParentView;
    /**
     * Stays null until the first showLoadingDialog call, which is why dismissLoadingDialog checks
     * it.
     */
    private LoadingDialog mLoadingDialog;
    /**
     * Empty-state view, made visible when a load returns no orders; tapping it retries the load.
     */
    private PercentLinearLayout mPercentLLNoData;
    private XListView mXlistViewAllOrder; // 订单列表
    private OrderAdapterMine mOrderAdapterMine; // 订单适配器

    /**
     * Holds the loaded orders and the rejection reasons; row clicks and adapter button positions
     * all index into its getAllOrderDetailsMessages list.
     */
    private OrderQueryBiz mBiz = new OrderQueryBiz();

    /**
     * Static, so one value is shared by every instance; the success callbacks below set it, and
     * onResume or refreshData clear it when they reload.
     */
    public static boolean isNeedRefresh = false; // 是否需要刷新

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied to the root
        // view.
        super.onCreateView(inflater, container, savedInstanceState);
        mParentView = inflater.inflate(R.layout.fragment_pendingorder, null);
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // initView must run before setListener, because setListener uses the list, adapter and
        // empty view that initView creates or finds.
        super.onViewCreated(view, savedInstanceState);
        initView();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if ((needRefreshData && mIsFirstTimeShow) || isNeedRefresh) {
            mIsFirstTimeShow = false;
            isNeedRefresh = false;
            mBiz.setTempPageNumber(1);
            if (getOrderData()) {
                showLoadingDialog();
            }
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
        if ((needRefreshData && mIsFirstTimeShow) || isNeedRefresh) {
            mIsFirstTimeShow = false;
            isNeedRefresh = false;
            mBiz.setTempPageNumber(1);
            if (getOrderData()) {
                showLoadingDialog();
            }
        }
    }

    /**
     * 刷新订单数据
     */
    private boolean getOrderData() {
        // Returns true only when the user is logged in, the network is available and OrderQueryBiz
        // reports the request sent; callers use this to decide whether to show or stop their own
        // progress UI. The page number must already be set through setTempPageNumber.
        boolean isSent = false;
        if (LoginUtils.checkUserIsLogin() && NetworkUtil.checkNetWorkAvailable()) {
            // The host must be an OrderQueryActivity, or this cast throws; its current order type
            // filters the query.
            OrderQueryActivity orderQueryActivity = (OrderQueryActivity) getActivity();
            if (mBiz.sendGetOrderMessageRequest("1", orderQueryActivity.getCurrentOrderType(), new HttpRequestResponse() {
                @Override
                public void requestFaild(String message) {
                    // Stops the dialog and both list indicators, because the caller may have
                    // started any one of them.
                    dismissLoadingDialog();
                    mXlistViewAllOrder.stopRefresh();
                    mXlistViewAllOrder.stopLoadMore();
                    ToastUtil.showToastBottom(String.valueOf(message), Toast.LENGTH_SHORT);
                }

                @Override
                public void requestSuccessed() {
                    dismissLoadingDialog();
                    mXlistViewAllOrder.stopRefresh();
                    mXlistViewAllOrder.stopLoadMore();
                    // The biz's whole order list replaces the adapter content; the same list later
                    // backs row clicks and the action buttons.
                    List<OrderDetails> orderDetailses = mBiz.getAllOrderDetailsMessages();
                    mOrderAdapterMine.notifyChange(orderDetailses);
                    if (orderDetailses.size() > 0) {
                        mPercentLLNoData.setVisibility(View.GONE);
                        mXlistViewAllOrder.setVisibility(View.VISIBLE);
                    } else {
                        mPercentLLNoData.setVisibility(View.VISIBLE);
                        mXlistViewAllOrder.setVisibility(View.GONE);
                    }
                    // Fewer than 10 orders per loaded page turns off pull-to-load-more and shows
                    // the all-loaded toast. Otherwise it stays on.
                    if (orderDetailses.size() < 10 * mBiz.getCurrentPageNumber()) {
                        mXlistViewAllOrder.setPullLoadEnable(false);
                        ToastUtil.showToastBottom("已加载全部订单！", Toast.LENGTH_SHORT);
                    } else {
                        mXlistViewAllOrder.setPullLoadEnable(true);
                    }
                    // Runs after every successful order load, so the reject dialog always offers
                    // the reasons from the latest response.
                    getNotAcceptOrderReasonRequest(); // 获取拒单原因
                }
            })) {
                isSent = true;
            } else {
                // The biz refused to send, so false is returned and callers stop their indicators.
                ToastUtil.showToastBottom("发送获取待处理订单数据请求失败！", Toast.LENGTH_SHORT);
            }
        }
        return isSent;
    }

    /**
     * 获取拒单原因
     */
    private void getNotAcceptOrderReasonRequest() {
        // Failing to send or to load the reasons only dismisses the dialog and shows a toast; the
        // order list already shown is left as is.
        if (NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()) {
            if (!mBiz.sendGetNotAcceptOrderReasonRequest(new HttpRequestResponse() {
                @Override
                public void requestFaild(String message) {
                    dismissLoadingDialog();
                    ToastUtil.showToastBottom(String.valueOf(message), Toast.LENGTH_SHORT);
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

    private void initView() {
        mXlistViewAllOrder = (XListView) mParentView.findViewById(R.id.xlistViewAllOrder);
        // Starts with no data; the first successful load fills it through notifyChange.
        mOrderAdapterMine = new OrderAdapterMine(getActivity(), null);
        mXlistViewAllOrder.setAdapter(mOrderAdapterMine);
        mXlistViewAllOrder.setPullRefreshEnable(true);
        mXlistViewAllOrder.setPullLoadEnable(true);
        mPercentLLNoData = (PercentLinearLayout) mParentView.findViewById(R.id.percentLLNoData);
        // Kept hidden until a load comes back empty, so a first load that fails shows neither data
        // nor the empty view.
        mPercentLLNoData.setVisibility(View.GONE);

    }

    private void setListener() {
        // Pull gestures, row buttons, row clicks and empty-view taps are all routed back into this
        // fragment.
        mXlistViewAllOrder.setXListViewListener(new MyXListListener());
        mOrderAdapterMine.setOrderAdapterInterface(new InnerOrderAdapterListener());
        mXlistViewAllOrder.setOnItemClickListener(this);
        mPercentLLNoData.setOnClickListener(this);
    }

    /**
     * Handles the list's pull gestures; each one sets the page and reuses getOrderData.
     */
    private class MyXListListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            // Pull-to-refresh restarts from page 1 without the loading dialog. The list's own
            // refresh header is stopped in the callbacks, or here when nothing is sent.
            mBiz.setTempPageNumber(1);
            if (!getOrderData()) {
                mXlistViewAllOrder.stopRefresh();
            }
        }

        @Override
        public void onLoadMore() {
            // Requests the page after the current one, for example current page 2 asks for 3; if
            // nothing is sent, the footer is stopped here.
            mBiz.setTempPageNumber(mBiz.getCurrentPageNumber() + 1);
            if (!getOrderData()) {
                mXlistViewAllOrder.stopLoadMore();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is not an order, so rows start at 1 and map to index position - 1 in the biz
        // list.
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
                // Retries with whatever page number is already set, without resetting it to 1.
                if (getOrderData()) {
                    showLoadingDialog();
                }
                break;
        }
    }

    public void showLoadingDialog() {
        // Reuses one dialog for every request instead of stacking new ones.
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

    /**
     * 拒单原因弹框
     */
    private void showChoiceNotAcceptOrderReasonDialog(final int position) {
        // Each index the dialog reports points into the same reason list it displays, which
        // doNotAcceptOrder reads again.
        ChoiceListViewDialog choiceListViewDialog = new ChoiceListViewDialog(getActivity());
        choiceListViewDialog.setChoicedItemInterface(new ChoiceListViewDialog.ChoicedItemInterface() {
            @Override
            public void chocedItem(int positionReason) {
                doNotAcceptOrder(position, positionReason);
            }
        });
        choiceListViewDialog.showDialog(mBiz.getNotAcceptOrderReasonListString());
    }

    /**
     * 拒单
     */
    private void doNotAcceptOrder(int position, int positionReason) {
        if (NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()) {
            // Adapter positions are used directly as list indices, without the minus-one offset
            // that onItemClick applies.
            final OrderDetails orderDetails = mBiz.getAllOrderDetailsMessages().get(position);

            // Sends the order and assign ids, the chosen reason text and an empty string, with the
            // status arguments passed exactly as written.
            if (mBiz.sendNotAcceptOrderRequest(orderDetails.getOrderId(), orderDetails.getAssignId(), "5", "5",
                    mBiz.getNotAcceptOrderReasonListString().get(positionReason), "", new HttpRequestResponse() {
                        @Override
                        public void requestFaild(String message) {
                            dismissLoadingDialog();
                            ToastUtil.showToastBottom(String.valueOf(message), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void requestSuccessed() {
                            ToastUtil.showToastBottom("拒单成功!", Toast.LENGTH_SHORT);
                            // The other list is flagged to reload when it is next shown. This list
                            // is reloaded immediately from page 1. The loading dialog stays up
                            // until that reload's callbacks dismiss it, or is dismissed here when
                            // the reload is not sent.
                            AllOrderFragment.isNeedRefresh = true; // 通知全部刷新
                            PendingOrderFragment.isNeedRefresh = true; // 通知待处理刷新
                            mBiz.setTempPageNumber(1);
                            if (!getOrderData()) {
                                dismissLoadingDialog();
                            }
                        }
                    })) {
                // The dialog appears only once the request is known to be sent; the callbacks
                // above take care of closing it.
                showLoadingDialog();
            } else {
                ToastUtil.showToastBottom("发送拒单请求失败！", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 接单
     */
    private void doAcceptOrder(int position) {
        if (NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()) {
            // Same flow as rejection but with no reason: on success both flags are set, and this
            // list reloads from page 1 while the dialog stays up.
            final OrderDetails orderDetails = mBiz.getAllOrderDetailsMessages().get(position);
            if (mBiz.sendAcceptOrderRequest(orderDetails.getOrderId(), orderDetails.getAssignId(), "4", "4", new HttpRequestResponse() {
                @Override
                public void requestFaild(String message) {
                    dismissLoadingDialog();
                    ToastUtil.showToastBottom(String.valueOf(message), Toast.LENGTH_SHORT);
                }

                @Override
                public void requestSuccessed() {
                    ToastUtil.showToastBottom("接单成功，", Toast.LENGTH_SHORT);
                    AllOrderFragment.isNeedRefresh = true; // 通知全部刷新
                    PendingOrderFragment.isNeedRefresh = true; // 通知待处理刷新
                    mBiz.setTempPageNumber(1);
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

    /**
     * 开始处理订单
     */
    private void showStartResolvedOrderDialog(int position) {
        // Network and login are checked before the dialog opens, not when the user picks an
        // option.
        if (NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()) {
            final OrderDetails orderDetails = mBiz.getAllOrderDetailsMessages().get(position);

            final StartResolvedOrderDialog startResolvedOrderDialog = new StartResolvedOrderDialog(getActivity());
            startResolvedOrderDialog.setStartResolvedOrderInterface(new StartResolvedOrderDialog.StartResolvedOrderInterface() {
                // upData hands the order to StartResolvedOrderActivity; notUpData instead sends
                // the start request directly with a fixed note.
                @Override
                public void upData() {
                    Intent intent = new Intent(getActivity(), StartResolvedOrderActivity.class);
                    intent.putExtra("EXTRA_ORDER_ID", orderDetails.getOrderId());
                    intent.putExtra("EXTRA_ASSIGN_ID", orderDetails.getAssignId());
                    startActivity(intent);
                }

                @Override
                public void notUpData() {
                    if (mBiz.sendStartResolvedOrderRequest(orderDetails.getOrderId(), orderDetails.getAssignId(),
                            "6", "6", "开始处理", null, new HttpRequestResponse() {
                                @Override
                                public void requestFaild(String message) {
                                    dismissLoadingDialog();
                                    ToastUtil.showToastBottom(String.valueOf(message), Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void requestSuccessed() {
                                    // The dialog is dismissed before the reload, so the page-1
                                    // reload runs without it, and the result of getOrderData is
                                    // not used.
                                    dismissLoadingDialog();
                                    ToastUtil.showToastBottom("订单状态已更改成功！", Toast.LENGTH_SHORT);
                                    AllOrderFragment.isNeedRefresh = true;
                                    PendingOrderFragment.isNeedRefresh = true;
                                    // Unlike accept and reject, starting an order also flags
                                    // InPendingOrderFragment to reload.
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
            startResolvedOrderDialog.showDialog();
        }
    }

    /**
     * 完成处理订单
     */
    private void doFinishResolvedOrder(int position) {
        // Finishing hands both ids to FinishResolvedOrderActivity; no request is sent and no
        // refresh flag is set here.
        if (NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()) {
            OrderDetails orderDetails = mBiz.getAllOrderDetailsMessages().get(position);
            Intent intent = new Intent(getActivity(), FinishResolvedOrderActivity.class);
            intent.putExtra("EXTRA_ORDER_ID", orderDetails.getOrderId());
            intent.putExtra("EXTRA_ASSIGN_ID", orderDetails.getAssignId());
            startActivity(intent);
        }
    }

    /**
     * 重新处理订单
     */
    private void doResolvedOrderAgain(int position) {
        if (NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()) {
            // Redoing reuses StartResolvedOrderActivity with the same ids that the start dialog's
            // upData path passes.
            OrderDetails orderDetails = mBiz.getAllOrderDetailsMessages().get(position);
            Intent intent = new Intent(getActivity(), StartResolvedOrderActivity.class);
            intent.putExtra("EXTRA_ORDER_ID", orderDetails.getOrderId());
            intent.putExtra("EXTRA_ASSIGN_ID", orderDetails.getAssignId());
            startActivity(intent);
        }
    }
}
