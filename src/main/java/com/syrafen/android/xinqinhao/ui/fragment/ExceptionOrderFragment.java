/*
 * A list screen of orders: it loads them in pages through OrderQueryBiz and shows them in a
 * pull-to-refresh XListView, or shows a tappable placeholder when the list is empty. Page 1 is
 * reloaded on resume or refreshData, either when the screen is first shown or when another screen
 * has set the static isNeedRefresh. Pull-to-refresh, load-more and the placeholder also trigger
 * loads. Row buttons go through InnerOrderAdapterListener to actions that either open another
 * screen or send a request. After a request succeeds, the sibling order fragments are marked stale
 * and page 1 is reloaded. mBiz holds the order list, the page numbers and the rejection reasons
 * that every one of these paths reads.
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

public class ExceptionOrderFragment extends BaseFragmentV4 implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Holds the order list that row positions index into, the page numbers and the rejection
     * reasons. All loads and actions here share this one instance.
     */
    private OrderQueryBiz mBiz = new OrderQueryBiz();
    private XListView mXlistViewAllOrder;
    private OrderAdapterMine mOrderAdapterMine;
    /**
     * Static, so it is shared by every instance. Other screens set it to force a reload of page 1.
     * onResume or refreshData clears it when it uses it.
     */
    public static boolean isNeedRefresh = false;
    private PercentLinearLayout mPercentLLNoData;
    private View mParentView;
    private LoadingDialog mLoadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // It is inflated with no parent, so the container's layout params are not applied. It is
        // kept so that initView can look up the child views.
        mParentView = inflater.inflate(R.layout.fragment_exceptionorder, null);
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because setListener uses the list, adapter and placeholder that
        // it creates.
        initView();
        setListener();
    }


    @Override
    public void onResume() {
        super.onResume();
        // && binds tighter than ||, so this reads (needRefreshData && mIsFirstTimeShow) ||
        // isNeedRefresh. Both flags are cleared before loading, so a later resume does not reload
        // again. The dialog is shown only if a request actually went out.
        if (needRefreshData && mIsFirstTimeShow || isNeedRefresh) {
            mIsFirstTimeShow = false;
            isNeedRefresh = false;
            mBiz.setTempPageNumber(1);
            if (getOrderData()) showLoadingDialog();
        }
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // This is the same gate as onResume. Whichever of the two runs first uses up the flags,
        // and the other then does nothing.
        if (needRefreshData && mIsFirstTimeShow || isNeedRefresh) {
            mIsFirstTimeShow = false;
            isNeedRefresh = false;
            mBiz.setTempPageNumber(1);
            if (getOrderData()) showLoadingDialog();
        }
    }

    /**
     * 从网络获取订单数据
     */
    private boolean getOrderData() {
        // It returns true only when a request was sent. It returns false with no message when the
        // user is not logged in or there is no network, and false with a toast when sending fails.
        // On false no callback will run, so callers stop their own spinners or dialogs.
        boolean isOk = false;
        if (LoginUtils.checkUserIsLogin() && NetworkUtil.checkNetWorkAvailable()) {
            // The cast requires this fragment to be hosted by OrderQueryActivity. The page
            // requested is whatever setTempPageNumber last set.
            OrderQueryActivity orderQueryActivity = (OrderQueryActivity) getActivity();
            // The first argument is always "4". The order type is read from the activity on every
            // load, so a change of type there takes effect on the next load.
            if (mBiz.sendGetOrderMessageRequest("4", orderQueryActivity.getCurrentOrderType(), new HttpRequestResponse() {
                @Override
                public void requestFaild(String failMessage) {
                    dismissLoadingDialog();
                    mXlistViewAllOrder.stopRefresh();
                    mXlistViewAllOrder.stopLoadMore();
                    ToastUtil.showToastBottom(String.valueOf(failMessage), Toast.LENGTH_SHORT);
                }

                @Override
                public void requestSuccessed() {
                    dismissLoadingDialog();
                    mXlistViewAllOrder.stopRefresh();
                    mXlistViewAllOrder.stopLoadMore();
                    // This is the list held in mBiz, and it is the same list that the row actions
                    // later index into.
                    List<OrderDetails> list = mBiz.getAllOrderDetailsMessages();
                    mOrderAdapterMine.notifyChange(list);
                    if (list.size() > 0) {
                        mPercentLLNoData.setVisibility(View.GONE);
                        mXlistViewAllOrder.setVisibility(View.VISIBLE);
                    }else {
                        mPercentLLNoData.setVisibility(View.VISIBLE);
                        mXlistViewAllOrder.setVisibility(View.GONE);
                    }
                    // Fewer than 10 orders per loaded page is treated as the end: pull-to-load is
                    // switched off and the user is told all orders are loaded. Otherwise it is
                    // turned back on.
                    if (list.size()<10 * mBiz.getCurrentPageNumber()){
                        // For example, on page 3 with 25 orders in the list, 25 < 30, so load-more
                        // is disabled. With 30 orders it stays enabled.
                        mXlistViewAllOrder.setPullLoadEnable(false);
                        ToastUtil.showToastBottom("已加载全部订单！",Toast.LENGTH_SHORT);
                    }else {
                        mXlistViewAllOrder.setPullLoadEnable(true);
                    }
                }
            })) {
                isOk = true;
            } else {
                ToastUtil.showToastBottom("发送获取异常订单数据请求失败！", Toast.LENGTH_SHORT);
            }
        }
        return isOk;
    }

    private void initView() {
        mXlistViewAllOrder = (XListView) mParentView.findViewById(R.id.xlistViewAllOrder);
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Data rows start at list position 1, so position 0 is ignored and the data index is
        // position - 1.
        if (position >= 1) {
            OrderDetails orderDetails = mBiz.getAllOrderDetailsMessages().get(position - 1);
            Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
            // This passes the details' getId(), while the action screens below receive
            // getOrderId() and getAssignId().
            intent.putExtra("EXTRA_ORDER_ID", orderDetails.getId());
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.percentLLNoData:
                // A tap on the empty placeholder reloads without resetting the page number.
                if (getOrderData()) showLoadingDialog();
                break;
        }
    }

    /**
     * 显示加载对话框
     */
    public void showLoadingDialog() {
        // The dialog is created once, on first use, and then reused. dismissLoadingDialog does
        // nothing if it was never created.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        mLoadingDialog.showDialog();
    }

    /**
     * 取消加载对话框
     */
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 显示拒单原因选择对话框
     */
    private void showChoiceNotAcceptOrderReasonDialog(final int position) {
        // position is the adapter's row index, used without the -1 offset from onItemClick. pos
        // indexes the reason list passed to showDialog, and doNotAcceptOrder reads the reason text
        // back from that same list.
        ChoiceListViewDialog choiceListViewDialog = new ChoiceListViewDialog(getActivity());
        choiceListViewDialog.setChoicedItemInterface(new ChoiceListViewDialog.ChoicedItemInterface() {
            @Override
            public void chocedItem(int pos) {
                doNotAcceptOrder(position, pos);
            }
        });
        choiceListViewDialog.showDialog(mBiz.getNotAcceptOrderReasonListString());
    }

    /**
     * 拒单操作
     */
    private void doNotAcceptOrder(int position, int pos) {
        if (NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()) {
            // The order is looked up when the reason is picked, so the index refers to the list as
            // it is at that moment.
            final OrderDetails orderDetails = mBiz.getAllOrderDetailsMessages().get(position);
            // This sends the fixed codes "5" and "5", the chosen reason's text and an empty
            // string. The loading dialog appears only once the request is sent.
            if (mBiz.sendNotAcceptOrderRequest(orderDetails.getOrderId(), orderDetails.getAssignId(), "5", "5", mBiz.getNotAcceptOrderReasonListString().get(pos), "", new HttpRequestResponse() {
                @Override
                public void requestFaild(String failMessage) {
                    dismissLoadingDialog();
                    ToastUtil.showToastBottom(String.valueOf(failMessage), Toast.LENGTH_SHORT);
                }

                @Override
                public void requestSuccessed() {
                    ToastUtil.showToastBottom("拒单成功!", Toast.LENGTH_SHORT);
                    // Marks the other order lists stale so they reload on their next resume or
                    // refresh. The loading dialog shown when this request was sent is left up; the
                    // reload below dismisses it in its own callbacks, or here if it is not sent.
                    AllOrderFragment.isNeedRefresh = true;
                    PendingOrderFragment.isNeedRefresh = true;
                    mBiz.setTempPageNumber(1);
                    if (!getOrderData()) dismissLoadingDialog();
                }
            })) {
                showLoadingDialog();
            } else {
                ToastUtil.showToastBottom("发送拒单请求失败！", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 接单操作
     */
    private void doAcceptOrder(int position) {
        if (NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()) {
            final OrderDetails orderDetails = mBiz.getAllOrderDetailsMessages().get(position);
            // This sends the fixed codes "4" and "4". Success follows the same path as a
            // rejection: the dialog stays up until the reload's own callbacks dismiss it.
            if (mBiz.sendAcceptOrderRequest(orderDetails.getOrderId(), orderDetails.getAssignId(), "4", "4", new HttpRequestResponse() {
                @Override
                public void requestFaild(String failMessage) {
                    dismissLoadingDialog();
                    ToastUtil.showToastBottom(String.valueOf(failMessage), Toast.LENGTH_SHORT);
                }

                @Override
                public void requestSuccessed() {
                    ToastUtil.showToastBottom("接单成功，", Toast.LENGTH_SHORT);
                    AllOrderFragment.isNeedRefresh = true;
                    PendingOrderFragment.isNeedRefresh = true;
                    mBiz.setTempPageNumber(1);
                    if (!getOrderData()) dismissLoadingDialog();
                }
            })) {
                showLoadingDialog();
            } else {
                ToastUtil.showToastBottom("发送接单请求失败！", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 显示开始处理订单选择对话框
     */
    private void showStartResolvedOrderDialog(int position) {
        // Network and login are checked only before the dialog opens, not again when an option is
        // picked.
        if (NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()) {
            final OrderDetails orderDetails = mBiz.getAllOrderDetailsMessages().get(position);
            StartResolvedOrderDialog startResolvedOrderDialog = new StartResolvedOrderDialog(getActivity());
            startResolvedOrderDialog.setStartResolvedOrderInterface(new StartResolvedOrderDialog.StartResolvedOrderInterface() {

                @Override
                public void upData() {
                    Intent intent = new Intent(getActivity(), StartResolvedOrderActivity.class);
                    intent.putExtra("EXTRA_ORDER_ID", orderDetails.getOrderId());
                    intent.putExtra("EXTRA_ASSIGN_ID", orderDetails.getAssignId());
                    startActivity(intent);
                }

                @Override
                public void notUpData() {
                    // This sends the fixed codes "6" and "6", a fixed text and null. The loading
                    // dialog is shown only if the send succeeds.
                    if (mBiz.sendStartResolvedOrderRequest(orderDetails.getOrderId(), orderDetails.getAssignId(), "6", "6", "开始处理", null, new HttpRequestResponse() {
                        @Override
                        public void requestFaild(String failMessage) {
                            dismissLoadingDialog();
                            ToastUtil.showToastBottom(String.valueOf(failMessage), Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void requestSuccessed() {
                            // Unlike accept and reject, the dialog is dismissed before reloading,
                            // and the reload does not show it again. Its result is ignored, so if
                            // nothing is sent, nothing more happens.
                            dismissLoadingDialog();
                            ToastUtil.showToastBottom("订单状态已更改成功！", Toast.LENGTH_SHORT);
                            AllOrderFragment.isNeedRefresh = true;
                            PendingOrderFragment.isNeedRefresh = true;
                            // Only this action also marks InPendingOrderFragment stale.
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
        // No request is sent here. It only opens FinishResolvedOrderActivity with both ids, and
        // only when there is a network and the user is logged in.
        if (NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()) {
            final OrderDetails orderDetails = mBiz.getAllOrderDetailsMessages().get(position);
            Intent intent = new Intent(getActivity(), FinishResolvedOrderActivity.class);
            intent.putExtra("EXTRA_ORDER_ID", orderDetails.getOrderId());
            intent.putExtra("EXTRA_ASSIGN_ID", orderDetails.getAssignId());
            startActivity(intent);
        }
    }

    /**
     * This opens the same screen as the start dialog's upData option, with the same two ids, but
     * without the choice dialog.
     */
    private void doResolvedOrderAgain(int position){
        if (NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()) {
            final OrderDetails orderDetails = mBiz.getAllOrderDetailsMessages().get(position);
            Intent intent = new Intent(getActivity(), StartResolvedOrderActivity.class);
            intent.putExtra("EXTRA_ORDER_ID", orderDetails.getOrderId());
            intent.putExtra("EXTRA_ASSIGN_ID", orderDetails.getAssignId());
            startActivity(intent);
        }
    }

    /**
     * 订单列表适配器监听器
     */
    private class InnerOrderAdapterListener implements OrderAdapterMine.OrderAdapterMineInterface {

        /**
         * Each callback passes the adapter row position through unchanged. Rejection goes through
         * the reason dialog first, and starting goes through the choice dialog.
         */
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
     * XListView完成动作的回调接口
     */
    private class MyXListListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            // When nothing is sent no callback runs, so the list's indicator is stopped here.
            mBiz.setTempPageNumber(1);
            if (!getOrderData()) mXlistViewAllOrder.stopRefresh();
        }

        @Override
        public void onLoadMore() {
            // This asks for the page after the current one; from page 2 it requests page 3. If
            // nothing is sent, the load-more indicator is stopped here, because no callback will
            // do it.
            mBiz.setTempPageNumber(mBiz.getCurrentPageNumber() + 1);
            if (!getOrderData()) mXlistViewAllOrder.stopLoadMore();
        }
    }

}
