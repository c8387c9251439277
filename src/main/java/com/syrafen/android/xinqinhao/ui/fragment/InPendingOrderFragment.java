/*
 * Shows one page-by-page list of orders, requested from OrderQueryBiz with the code "2" and the
 * host activity's current order type, in an XListView backed by OrderAdapterMine. When the list is
 * empty, a tappable no-data panel takes its place. Each load goes through getOrderData after the
 * caller sets mBiz's temp page number: 1 for a refresh, or the current page plus one for
 * load-more. The request callbacks stop the list's indicators, dismiss the loading dialog and
 * refill the adapter from mBiz's list. Adapter button callbacks arrive with a list index and lead
 * to accept, reject or start requests, or open the finish or redo screens. Successful requests
 * raise static isNeedRefresh flags so related fragments reload.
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
 * 处理中订单
 */
public class InPendingOrderFragment extends BaseFragmentV4 implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    private View mParentView;
    private XListView mXlistViewAllOrder;
    private OrderAdapterMine mOrderAdapterMine;
    private PercentLinearLayout mPercentLLNoData;
    /**
     * Owns the loaded order list and the page counters, so every index lookup in this class reads
     * from it.
     */
    private OrderQueryBiz mBiz = new OrderQueryBiz();
    private LoadingDialog mLoadingDialog;
    /**
     * Read and cleared by onResume and refreshData. The start-processing success path sets it to
     * true, so the next resume or refreshData call reloads page 1 again.
     */
    public static boolean isNeedRefresh = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflating with a null root means the parent-dependent layout attributes of the layout's
        // root view are not applied.
        mParentView = inflater.inflate(R.layout.fragment_inpendingorder, null);
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Since && binds tighter than ||, this reads (needRefreshData && mIsFirstTimeShow) ||
        // isNeedRefresh, using the flags inherited from BaseFragmentV4.
        if (needRefreshData && mIsFirstTimeShow || isNeedRefresh) {
            // Both flags are cleared before loading, so a later resume or refreshData call does
            // not load again unless a flag is raised anew.
            mIsFirstTimeShow = false;
            isNeedRefresh = false;

            mBiz.setTempPageNumber(1);
            // The dialog opens only when a request was actually sent, because only the request
            // callbacks dismiss it.
            if (getOrderData()) {
                showLoadingDialog();
            }

        }
    }

    @Override
    public void refreshData() {
        super.refreshData();

        // Same check as in onResume. Whichever of the two runs first clears the flags, so the
        // other one skips the load.
        if (needRefreshData && mIsFirstTimeShow || isNeedRefresh) {
            mIsFirstTimeShow = false;
            isNeedRefresh = false;

            mBiz.setTempPageNumber(1);
            if (getOrderData()) {
                showLoadingDialog();
            }
        }
    }

    /**
     * 获取 不同的订单数据
     */
    private boolean getOrderData() {
        // Stays false when the user is not logged in, when there is no network, or when mBiz does
        // not send the request. Callers use this to decide between showing the dialog and stopping
        // the list indicator.
        boolean result = false;
        if (LoginUtils.checkUserIsLogin() && NetworkUtil.checkNetWorkAvailable()) {
            // The cast requires this fragment to be hosted by OrderQueryActivity; any other host
            // throws ClassCastException.
            OrderQueryActivity orderQueryActivity = (OrderQueryActivity) getActivity();

            if (mBiz.sendGetOrderMessageRequest("2", orderQueryActivity.getCurrentOrderType(), new HttpRequestResponse() {
                @Override
                public void requestFaild(String message) {
                    // Both indicators are stopped because this callback cannot tell whether a
                    // refresh or a load-more started the request.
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

                    List<OrderDetails> orderDetailses = mBiz.getAllOrderDetailsMessages();
                    mOrderAdapterMine.notifyChange(orderDetailses);

                    // An empty result swaps the list for the no-data panel, and tapping that panel
                    // retries through onClick.
                    if (orderDetailses.size() > 0) {
                        mPercentLLNoData.setVisibility(View.GONE);
                        mXlistViewAllOrder.setVisibility(View.VISIBLE);
                    } else {
                        mPercentLLNoData.setVisibility(View.VISIBLE);
                        mXlistViewAllOrder.setVisibility(View.GONE);
                    }


                    // Fewer than 10 entries per loaded page means the last page was short. For
                    // example, 7 orders after page 1 disable pull-to-load and show the "all
                    // loaded" toast, while exactly 10 keep it enabled.
                    if (orderDetailses.size() < 10 * mBiz.getCurrentPageNumber()) {
                        mXlistViewAllOrder.setPullLoadEnable(false);
                        ToastUtil.showToastBottom("已加载全部订单！", Toast.LENGTH_SHORT);
                    } else {
                        mXlistViewAllOrder.setPullLoadEnable(true);
                    }
                }
            })) {
                result = true;
            } else {
                ToastUtil.showToastBottom("发送获取处理中订单数据请求失败！", Toast.LENGTH_SHORT);
            }
        }
        return result;
    }

    private void initView() {
        mXlistViewAllOrder = (XListView) mParentView.findViewById(R.id.xlistViewAllOrder);

        // The adapter starts with a null list and gets data only through notifyChange in the
        // success callback.
        mOrderAdapterMine = new OrderAdapterMine(getActivity(), null);
        mXlistViewAllOrder.setAdapter(mOrderAdapterMine);
        mXlistViewAllOrder.setPullRefreshEnable(true);
        mXlistViewAllOrder.setPullLoadEnable(true);

        mPercentLLNoData = (PercentLinearLayout) mParentView.findViewById(R.id.percentLLNoData);
        mPercentLLNoData.setVisibility(View.GONE);
    }

    private void setListener() {
        mXlistViewAllOrder.setXListViewListener(new MyXListListener());
        mOrderAdapterMine.setOrderAdapterInterface(new InnerOrderAdapterListener());
        mXlistViewAllOrder.setOnItemClickListener(this);
        mPercentLLNoData.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        //点击订单进行订单详细的查询
        if (position >= 1) {
            // Position 0 is skipped and the rest are shifted down by one, so a tap at position 3
            // reads the order at index 2. This detail view receives getId(), while the action
            // paths pass getOrderId().
            OrderDetails orderDetails = mBiz.getAllOrderDetailsMessages().get(position - 1);
            Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
            intent.putExtra("EXTRA_ORDER_ID", orderDetails.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.percentLLNoData:

                // The retry keeps whatever temp page number was last set and does not reset it to
                // 1.
                if (getOrderData()) {
                    showLoadingDialog();
                }
                break;

            default:
                break;
        }
    }

    private class MyXListListener implements XListView.IXListViewListener {

        /**
         * Pull gestures do not open the loading dialog, since the list shows its own indicator.
         * The request callbacks stop that indicator, or the listener does when nothing is sent.
         */
        @Override
        public void onRefresh() {
            // A refresh always restarts at page 1. When getOrderData sends nothing, the header
            // indicator is stopped here so it does not keep spinning.
            mBiz.setTempPageNumber(1);
            if (!getOrderData()) {
                mXlistViewAllOrder.stopRefresh();
            }
        }

        @Override
        public void onLoadMore() {
            // Asks for the page after the last one loaded; for example, after page 2 this requests
            // page 3.
            mBiz.setTempPageNumber(mBiz.getCurrentPageNumber() + 1);
            if (!getOrderData()) {
                mXlistViewAllOrder.stopLoadMore();
            }
        }
    }

    /**
     * 显示加载
     */
    public void showLoadingDialog() {
        // One dialog is created lazily and reused for every later show.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }

        mLoadingDialog.showDialog();
    }

    /**
     * 取消加载对话框显示
     */
    public void dismissLoadingDialog() {
        // Does nothing if the dialog was never created.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 显示选择拒单原因的对话框
     */
    private void showChoiceNotAcceptOrderReasonDialog(final int position) {
        ChoiceListViewDialog choiceListViewDialog = new ChoiceListViewDialog(getActivity());
        choiceListViewDialog.setChoicedItemInterface(new ChoiceListViewDialog.ChoicedItemInterface() {
            @Override
            public void chocedItem(int positionReason) {
                // The chosen index is passed on, and doNotAcceptOrder looks up the reason text
                // again with it.
                doNotAcceptOrder(position, positionReason);
            }
        });
        choiceListViewDialog.showDialog(mBiz.getNotAcceptOrderReasonListString());
    }

    /**
     * 向服务器发送拒接订单请求
     */
    private void doNotAcceptOrder(final int position, int positionReason) {
        if (NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()) {
            // The adapter position is used directly as the index with no offset, unlike
            // onItemClick.
            final OrderDetails orderDetails = mBiz.getAllOrderDetailsMessages().get(position);
            // Sends the order id, the assign id, "5" twice, the chosen reason text and an empty
            // string. The loading dialog stays up until the failure callback, the reload's
            // callbacks, or the fallback in the success path closes it.
            if (mBiz.sendNotAcceptOrderRequest(orderDetails.getOrderId(), orderDetails.getAssignId(), "5", "5", mBiz.getNotAcceptOrderReasonListString().get(positionReason), "", new HttpRequestResponse() {
                @Override
                public void requestFaild(String message) {
                    dismissLoadingDialog();
                    ToastUtil.showToastBottom(String.valueOf(message), Toast.LENGTH_SHORT);
                }

                @Override
                public void requestSuccessed() {
                    ToastUtil.showToastBottom("拒单成功!", Toast.LENGTH_SHORT);
                    // These flags make the other order screens reload when they are next shown.
                    // This screen reloads page 1 right away; the reload's callbacks dismiss the
                    // loading dialog, or it is dismissed here when the reload is not sent.
                    AllOrderFragment.isNeedRefresh = true;
                    PendingOrderFragment.isNeedRefresh = true;

                    mBiz.setTempPageNumber(1);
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

    /**
     * 向服务器发送接单请求
     */
    private void doAcceptOrder(final int position) {
        if (NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()) {
            // The adapter index maps straight into mBiz's list, just as in doNotAcceptOrder.
            final OrderDetails orderDetails = mBiz.getAllOrderDetailsMessages().get(position);
            // Same flow as rejecting, with "4" twice and no reason. On success it shows a toast,
            // flags the other two fragments and reloads page 1, dismissing the dialog here only
            // when the reload is not sent.
            if (mBiz.sendAcceptOrderRequest(orderDetails.getOrderId(), orderDetails.getAssignId(), "4", "4", new HttpRequestResponse() {
                @Override
                public void requestFaild(String message) {
                    dismissLoadingDialog();
                    ToastUtil.showToastBottom(String.valueOf(message), Toast.LENGTH_SHORT);
                }

                @Override
                public void requestSuccessed() {
                    ToastUtil.showToastBottom("接单成功，", Toast.LENGTH_SHORT);
                    AllOrderFragment.isNeedRefresh = true;
                    PendingOrderFragment.isNeedRefresh = true;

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

    /**
     * 显示开始处理按钮的确认开始处理的对话框
     */
    private void showStartResolvedOrderDialog(int position) {
        // Network and login are checked once, before the dialog opens. Neither dialog choice
        // checks them again.
        if (NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()) {
            final OrderDetails orderDetails = mBiz.getAllOrderDetailsMessages().get(position);
            StartResolvedOrderDialog startResolvedOrderDialog = new StartResolvedOrderDialog(getActivity());
            startResolvedOrderDialog.setStartResolvedOrderInterface(new StartResolvedOrderDialog.StartResolvedOrderInterface() {
                @Override
                public void upData() {
                    // Choosing to upload opens the start-processing screen with the order and
                    // assign ids, and sends no request from here.
                    Intent intent = new Intent(getActivity(), StartResolvedOrderActivity.class);
                    intent.putExtra("EXTRA_ORDER_ID", orderDetails.getOrderId());
                    intent.putExtra("EXTRA_ASSIGN_ID", orderDetails.getAssignId());
                    startActivity(intent);
                }

                @Override
                public void notUpData() {
                    // Choosing not to upload sends the start request directly, with "6" twice, the
                    // status text and a null extra argument.
                    if (mBiz.sendStartResolvedOrderRequest(orderDetails.getOrderId(), orderDetails.getAssignId(),
                            "6", "6", "开始处理", null, new HttpRequestResponse() {
                        @Override
                        public void requestFaild(String message) {
                            dismissLoadingDialog();
                            ToastUtil.showToastBottom(String.valueOf(message), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void requestSuccessed() {
                            // The dialog is closed before the reload, so the reload below runs
                            // with only the list's state changing and no loading dialog.
                            dismissLoadingDialog();
                            ToastUtil.showToastBottom("订单状态已更改成功！", Toast.LENGTH_SHORT);
                            AllOrderFragment.isNeedRefresh = true;
                            PendingOrderFragment.isNeedRefresh = true;
                            // Raising this fragment's own flag makes the next onResume or
                            // refreshData load page 1 again, on top of the reload just below.
                            InPendingOrderFragment.isNeedRefresh = true;

                            mBiz.setTempPageNumber(1);
                            // The return value is ignored here because the dialog is already
                            // dismissed.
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
     * 打开完成处理订单的页面
     */
    private void doFinishResolvedOrder(final int position) {
        if (NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()) {
            // Only opens the finish screen with the two ids. Any status change happens in that
            // activity, not in this fragment.
            final OrderDetails orderDetails = mBiz.getAllOrderDetailsMessages().get(position);

            Intent intent = new Intent(getActivity(), FinishResolvedOrderActivity.class);
            intent.putExtra("EXTRA_ORDER_ID", orderDetails.getOrderId());
            intent.putExtra("EXTRA_ASSIGN_ID", orderDetails.getAssignId());
            startActivity(intent);
        }
    }

    /**
     * 打开重新处理订单的页面
     */
    private void doResolvedOrderAgain(final int position) {
        if (NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()) {
            final OrderDetails orderDetails = mBiz.getAllOrderDetailsMessages().get(position);

            // Redoing an order opens the same start-processing screen as the upload choice in
            // showStartResolvedOrderDialog.
            Intent intent = new Intent(getActivity(), StartResolvedOrderActivity.class);
            intent.putExtra("EXTRA_ORDER_ID", orderDetails.getOrderId());
            intent.putExtra("EXTRA_ASSIGN_ID", orderDetails.getAssignId());
            startActivity(intent);
        }
    }

    /**
     * Forwards each button callback from the adapter with its list index unchanged. Rejecting goes
     * through the reason dialog first, while accepting sends its request at once.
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
            // 显示开始处理按钮的确认开始处理的对话框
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
