/*
 * Shows a pull-to-refresh, paged list of orders fetched through GetOrderListHomeBiz with the list
 * argument 1, plus an empty-state panel that retries the fetch when tapped. Resume, refreshData,
 * pull gestures and the empty panel all go through getOrderList, whose callbacks stop the list
 * indicators and, on success, call resetData to redraw from the biz object's list. The biz object
 * holds the order list and page numbers that every method reads, so callers set the temporary page
 * number before fetching. Adapter row buttons either accept an order after a confirmation dialog
 * and then reload page 1, or open a distribution screen chosen by the user's type.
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

import com.syrafen.android.mylibrary.widget.LoadingDialog;
import com.syrafen.android.mylibrary.widget.ShowChoiceDialog;
import com.syrafen.android.mylibrary.widget.xlistview.XListView;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.adapter.OrderAdapterHome;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.entity.OrderDetails;
import com.syrafen.android.xinqinhao.module.GetOrderListHomeBiz;
import com.syrafen.android.xinqinhao.module.HttpRequestResponse;
import com.syrafen.android.xinqinhao.ui.activity.EmployeeDistributionOrderActivity;
import com.syrafen.android.xinqinhao.ui.activity.ManagerDistributionOrderActivity;
import com.syrafen.android.xinqinhao.ui.activity.OrderDetailsActivity;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.NetworkUtil;
import com.syrafen.android.xinqinhao.util.ToastUtil;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.List;

/**
 * 维修服务Fragment
 */

public class RepairServiceFragment extends BaseFragmentV4
        implements AdapterView.OnItemClickListener, View.OnClickListener{
    /**
     * Static, so it is shared by every instance of this fragment; onResume reloads page 1 whenever
     * it is true and clears it.
     */
    public static boolean isNeedRefresh = false;//是否需要刷新数据


    private View mParentView;

    private XListView mXlistViewRepairService;
    private OrderAdapterHome mOrderAdapter;
    private PercentLinearLayout mPercentLLNoData;
    /**
     * Holds the fetched order list and the current and temporary page numbers that fetching,
     * redrawing, row clicks and paging all read.
     */
    private GetOrderListHomeBiz mBiz=new GetOrderListHomeBiz();//获取订单列表逻辑类
    /**
     * Created on the first showLoadingDialog call and reused after that.
     */
    private LoadingDialog mLoadingDialog;//等待框

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with a null root, so the layout's own root layout parameters are not applied
        // against the container.
        mParentView = inflater.inflate(R.layout.fragment_repairservice, null);
        return mParentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because setListener uses the list, adapter and panel that
        // initView assigns.
        initView();
        setListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on the first resume when the base class's needRefreshData is set, or on any
        // resume after isNeedRefresh was set; mIsFirstTimeShow and isNeedRefresh are cleared first
        // so later resumes do not fetch again.
        if((needRefreshData && mIsFirstTimeShow) || isNeedRefresh){
            mIsFirstTimeShow = false;
            isNeedRefresh = false;
            mBiz.setTempPageNumber(1);
            // The dialog is shown only when a request was really sent, because otherwise no
            // callback would run to dismiss it.
            if(getOrderList()){
                showLoadingDialog();
            }
        }
    }

    /**
     * 显示Fragment 检测是否需要刷新
     */
    @Override
    public void refreshData() {
        super.refreshData();
        // Uses the same first-show rule as onResume, but it ignores isNeedRefresh and leaves the
        // temporary page number as it was.
        if(needRefreshData && mIsFirstTimeShow){
            mIsFirstTimeShow = false;
            if(getOrderList()){
                showLoadingDialog();
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        //ListView
        mXlistViewRepairService = (XListView) mParentView.findViewById(R.id.xlistViewRepairService);
        // The 1 matches the list argument used in getOrderList; the adapter has no data until
        // resetData passes it the fetched list.
        mOrderAdapter = new OrderAdapterHome(getActivity(), 1, null);
        mXlistViewRepairService.setAdapter(mOrderAdapter);
        mXlistViewRepairService.setPullRefreshEnable(true);
        mXlistViewRepairService.setPullLoadEnable(true);
        //no Data View
        mPercentLLNoData = (PercentLinearLayout) mParentView.findViewById(R.id.percentLLNoData);
        // Stays hidden until a successful fetch returns a null or empty list.
        mPercentLLNoData.setVisibility(View.GONE);


    }

    /**
     * 设置监听器
     */
    private void setListener() {
        //XListView
        mXlistViewRepairService.setXListViewListener(new MyXListListener());
        //Adapter
        mOrderAdapter.setOrderAdapterInterface(new InnerOrderAdapterListener());
        mXlistViewRepairService.setOnItemClickListener(this);
        //no Data View
        mPercentLLNoData.setOnClickListener(this);


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is treated as the list header, so data rows start at 1 and the list index is
        // position minus one; tapping position 3 opens the order at index 2.
        if(position>=1){
            OrderDetails orderDetails = mBiz.getOrderDetailsList().get(position-1);
            Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
            intent.putExtra("EXTRA_ORDER_ID",orderDetails.getId());
            intent.putExtra("EXTRA_PROJECT_ID",orderDetails.getProject_id());
            startActivity(intent);
        }
    }
    /** 监听器 start **/
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.percentLLNoData:
                // Retries with whatever temporary page number is set, and shows no loading dialog.
                getOrderList();
                break;

        }
    }
    /** 监听器 end **/
    /** 逻辑方法 start **/
    /**
     * 发送获取订单列表请求
     */
    private boolean getOrderList() {
        // Nothing is sent without a network or a logged-in user; the false return tells callers to
        // undo their own dialog or indicator, since no callback will run.
        if(!NetworkUtil.checkNetWorkAvailable()
                ||!LoginUtils.checkUserIsLogin()){
            return false;
        }
        // The return value reports whether the biz object sent the request. Both callbacks stop
        // the refresh and load-more indicators, since either gesture may have started the request.
        if(mBiz.sendGetOrderListRequest(1, new HttpRequestResponse() {
            @Override
            public void requestFaild(String pErrMsg) {
                dismissLoadingDialog();
                mXlistViewRepairService.stopRefresh();
                mXlistViewRepairService.stopLoadMore();
                ToastUtil.showToastBottom(String.valueOf(pErrMsg), Toast.LENGTH_SHORT);

            }

            @Override
            public void requestSuccessed() {
                dismissLoadingDialog();
                mXlistViewRepairService.stopRefresh();
                mXlistViewRepairService.stopLoadMore();
                resetData();
            }
        })){
            return true;
        }else {
            return false;
        }
    }
    /**
     * 重置UI数据方法
     */
    private void resetData() {
        List<OrderDetails> orderDetailsList = mBiz.getOrderDetailsList();
        // A null or empty result swaps the list for the no-data panel, whose click handler retries
        // the fetch.
        if(orderDetailsList!=null&&orderDetailsList.size()>0){
            mPercentLLNoData.setVisibility(View.GONE);
            mXlistViewRepairService.setVisibility(View.VISIBLE);
            // Fewer than 10 orders per loaded page means the last page was short, and load-more
            // is turned off. For example, 14 orders after page 2 disables it; 20 keeps it.
            if(orderDetailsList.size()<10*mBiz.getCurrentPageNumber()){
                mXlistViewRepairService.setPullLoadEnable(false);
                ToastUtil.showToastBottom("已加载全部订单！", Toast.LENGTH_SHORT);
            }else {
                mXlistViewRepairService.setPullLoadEnable(true);
            }
        }else {
            mPercentLLNoData.setVisibility(View.VISIBLE);
            mXlistViewRepairService.setVisibility(View.GONE);

        }
        // The adapter receives the list in every case, including null or empty.
        mOrderAdapter.notifyChange(orderDetailsList);
    }
    /**
     * 抢单方法
     */
    private void AcceptOrder(final int position) {
        if(!NetworkUtil.checkNetWorkAvailable()
                ||!LoginUtils.checkUserIsLogin()){
            return;
        }
        // When getIsSign() returns "0", a toast blocks the accept and no request is sent.
        if("0".equals(MyApplication.user.getIsSign()))
            ToastUtil.showToastBottom("未处于上班状态，不可抢单!",Toast.LENGTH_SHORT);
        else{
            // The adapter's position is used directly as a list index, without the header offset
            // that onItemClick subtracts.
            OrderDetails orderDetails = mBiz.getOrderDetailsList().get(position);
            boolean isSend = mBiz.sendAcceptOrderRequest(orderDetails.getId(), new HttpRequestResponse() {
                @Override
                public void requestFaild(String pErrMsg) {
                    dismissLoadingDialog();
                    ToastUtil.showToastBottom(String.valueOf(pErrMsg), Toast.LENGTH_SHORT);
                }

                @Override
                public void requestSuccessed() {
                    //重新获取订单
                    ToastUtil.showToastBottom("抢单成功!",Toast.LENGTH_SHORT);
                    // After an accept the list is reloaded from page 1; the loading dialog stays
                    // up through that reload and is dismissed by its callbacks, or right here if
                    // the reload cannot be sent.
                    mBiz.setTempPageNumber(1);
                    if(!getOrderList())
                        dismissLoadingDialog();
                }
            });
            // The dialog appears only once the accept request has been sent; if sending fails, a
            // toast is shown instead.
            if(isSend){
                showLoadingDialog();
            }else {
                ToastUtil.showToastBottom ("发送抢单请求失败！",Toast.LENGTH_SHORT);
            }
        }
    }
    /**
     * 分配订单方法
     */
    private void distributionOrderTo(int position) {
        if(!NetworkUtil.checkNetWorkAvailable()
                ||!LoginUtils.checkUserIsLogin()){
            return;
        }
        // As in AcceptOrder, position is a direct index into the biz object's list.
        OrderDetails orderDetails = mBiz.getOrderDetailsList().get(position);

        // Type "1" or "8" opens the manager distribution screen and "2" the employee one, each
        // given the order and project ids; any other type does nothing.
        String type = String.valueOf(MyApplication.user.getType());
        if("1".equals(type)){
            Intent managerDistibutionIntent = new Intent(getActivity(), ManagerDistributionOrderActivity.class);
            managerDistibutionIntent.putExtra("EXTRA_ORDER_ID",orderDetails.getId());
            managerDistibutionIntent.putExtra("EXTRA_PROJECT_ID",orderDetails.getProject_id());
            startActivity(managerDistibutionIntent);
        }else if("2".equals(type)){
            Intent employeeDistrbutionIntent = new Intent(getActivity(), EmployeeDistributionOrderActivity.class);
            employeeDistrbutionIntent.putExtra("EXTRA_ORDER_ID",orderDetails.getId());
            employeeDistrbutionIntent.putExtra("EXTRA_PROJECT_ID",orderDetails.getProject_id());
            startActivity(employeeDistrbutionIntent);
        }else if("8".equals(type)){
            Intent managerDistibutionIntent = new Intent(getActivity(), ManagerDistributionOrderActivity.class);
            managerDistibutionIntent.putExtra("EXTRA_ORDER_ID",orderDetails.getId());
            managerDistibutionIntent.putExtra("EXTRA_PROJECT_ID",orderDetails.getProject_id());
            startActivity(managerDistibutionIntent);
        }


    }


    /**
     * 显示等待框
     */
    public void showLoadingDialog() {
        if(mLoadingDialog==null)
            mLoadingDialog = new LoadingDialog(getActivity());
        mLoadingDialog.showDialog();
    }

    public void dismissLoadingDialog() {
        // Does nothing if showLoadingDialog has never created a dialog.
        if(mLoadingDialog!=null)
            mLoadingDialog.dismiss();

    }
    /** 逻辑方法 end **/

    /** OtherClass start **/
    /**
     * XListView监听类
     */
    private class MyXListListener implements XListView.IXListViewListener {

        @Override
        public void onRefresh() {
            // Pull-to-refresh always asks for page 1. When nothing is sent no callback runs, so
            // the indicator is stopped here.
            mBiz.setTempPageNumber(1);
            if(!getOrderList())
                mXlistViewRepairService.stopRefresh();
        }

        @Override
        public void onLoadMore() {
            // Asks for the page after the current one, so current page 2 requests page 3; if
            // nothing is sent, no callback will stop the load-more indicator, so it is stopped
            // here.
            mBiz.setTempPageNumber(mBiz.getCurrentPageNumber()+1);
            if(!getOrderList())
                mXlistViewRepairService.stopLoadMore();
        }
    }
    /**
     * 订单列表适配器监听
     */
    private class InnerOrderAdapterListener implements OrderAdapterHome.OrderAdapterInterface {
        @Override
        public void accept(final int position) {
            // Only the right button of this confirmation dialog goes on to AcceptOrder; the left
            // button just closes it.
            ShowChoiceDialog showChoiceDialog = new ShowChoiceDialog(RepairServiceFragment.this.getContext());
            showChoiceDialog.showDialog("是否确认抢单！", "取消", "确定", new ShowChoiceDialog.ShowChocieDialogInterface() {
                @Override
                public void leftButtonClick() {

                }

                @Override
                public void rightButtonClick() {
                    AcceptOrder(position);
                }
            });
        }

        /**
         * 分配订单
         */
        @Override
        public void distributionTo(int position) {
            // Unlike accept, distribution opens its screen at once, with no confirmation dialog.
            distributionOrderTo(position);
        }
    }
    /** OtherClass end **/

}
