/*
 * Shows a paged, pull-to-refresh list of orders of request type 2 and lets the user open, accept
 * or pass on an order. GetOrderListHomeBiz holds the page numbers and the loaded order list, and
 * every list lookup here reads from it. Each load sets a temporary page number on the biz, then
 * calls getOrderList. The response callbacks stop the list indicators, close the loading dialog
 * and hand the list to resetData. The static isNeedRefresh flag lets other code force a reload
 * from page 1 the next time this fragment resumes.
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

public class ComplaintServiceFragment extends BaseFragmentV4 implements AdapterView.OnItemClickListener,View.OnClickListener{

	private XListView mXlistViewComplaintService;
	private OrderAdapterHome mOrderAdapter;
	/**
	 * Single source of both paging state and order data; the adapter and the click handlers index
	 * into its list.
	 */
	private GetOrderListHomeBiz mBiz = new GetOrderListHomeBiz();
	/**
	 * Read and cleared only in onResume, so setting it true elsewhere takes effect on the next
	 * resume, not at once.
	 */
	public static boolean isNeedRefresh = false;
	private View mParentView;
	/**
	 * Created on first show and reused afterwards.
	 */
	private LoadingDialog mLoadingDialog;

	private PercentLinearLayout mPercentLLNoData;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The inflated root is kept because initView looks up its child views from it.
		mParentView = inflater.inflate(R.layout.fragment_complaintservice,null);
		return mParentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run first, since setListener attaches listeners to the views it finds.
		initView();
		setListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		//要求刷新并且是第一次显示这个页面时，或者被标记需要刷新时，才刷新数据
		if((needRefreshData && mIsFirstTimeShow) || isNeedRefresh){
			// Both flags are cleared before the request, so a request that is not sent is not
			// retried on the next resume.
			mIsFirstTimeShow = false;
			isNeedRefresh = false;
			mBiz.setTempPageNumber(1);
			// The dialog is shown only when a request actually went out; otherwise no callback
			// would ever dismiss it.
			if(getOrderList()){
				showLoadingDialog();
			}
		}
	}

	@Override
	public void refreshData() {
		super.refreshData();
		if(needRefreshData && mIsFirstTimeShow){
			mIsFirstTimeShow = false;
			if(getOrderList()){
				showLoadingDialog();
			}
		}
	}

	private void initView() {
		mXlistViewComplaintService = (XListView)mParentView.findViewById(R.id.xlistViewComplaintService);
		// The adapter starts with no data; resetData later fills it through notifyChange.
		mOrderAdapter = new OrderAdapterHome(getActivity(), 2,null);
		mXlistViewComplaintService.setAdapter(mOrderAdapter);
		mXlistViewComplaintService.setPullRefreshEnable(true);
		mXlistViewComplaintService.setPullLoadEnable(true);

		mPercentLLNoData = (PercentLinearLayout)mParentView.findViewById(R.id.percentLLNoData);
		// The empty-state panel stays hidden until a response brings back an empty or null list.
		mPercentLLNoData.setVisibility(View.GONE);
	}

	private void setListener() {
		mXlistViewComplaintService.setXListViewListener(new MyXListListener());
		mOrderAdapter.setOrderAdapterInterface(new InnerOrderAdapterListener());
		mXlistViewComplaintService.setOnItemClickListener(this);
		mPercentLLNoData.setOnClickListener(this);
	}

	private class MyXListListener implements XListView.IXListViewListener{

		@Override
		public void onRefresh() {
			// Refresh always starts again from page 1. When nothing is sent no callback runs, so
			// the indicator is stopped here.
			mBiz.setTempPageNumber(1);
			if(!getOrderList()){
				mXlistViewComplaintService.stopRefresh();
			}
		}

		@Override
		public void onLoadMore() {
			// Asks for the page after the last loaded one, e.g. current page 2 requests page 3.
			mBiz.setTempPageNumber(mBiz.getCurrentPageNumber() + 1);
			if(!getOrderList()){
				mXlistViewComplaintService.stopLoadMore();
			}
		}
	}

	/** 订单item点击 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//由于有一个头部，所以要减1
		if(position >= 1){
			OrderDetails orderDetails = mBiz.getOrderDetailsList().get(position - 1);
			Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
			intent.putExtra("EXTRA_ORDER_ID", orderDetails.getId());
			intent.putExtra("EXTRA_PROJECT_ID", orderDetails.getProject_id());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.percentLLNoData:
				// Retry from the empty-state panel reuses whatever temporary page number was last
				// set.
				getOrderList();
				break;
		}
	}

	/**
	 * Returns true only when network and login checks pass and the biz reports the request as
	 * sent; callers use that to decide whether to show the dialog or stop indicators themselves.
	 */
	private boolean getOrderList(){
		if(NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()){
			return mBiz.sendGetOrderListRequest(2, new HttpRequestResponse() {
				@Override
				public void requestFaild(String msg) {
					dismissLoadingDialog();
					// Both indicators are stopped because the callback cannot tell whether a
					// refresh or a load-more started the request.
					mXlistViewComplaintService.stopRefresh();
					mXlistViewComplaintService.stopLoadMore();
					ToastUtil.showToastBottom(msg + "", Toast.LENGTH_SHORT);
				}
				@Override
				public void requestSuccessed() {
					dismissLoadingDialog();
					mXlistViewComplaintService.stopRefresh();
					mXlistViewComplaintService.stopLoadMore();
					resetData();
				}
			});
		}
		return false;
	}

	/**
	 * Chooses between the list and the empty-state panel, and also decides whether pull-up loading
	 * stays on.
	 */
	private void resetData() {
		List<OrderDetails> orderDetailsList = mBiz.getOrderDetailsList();
		if(orderDetailsList != null && orderDetailsList.size() > 0){
			mPercentLLNoData.setVisibility(View.GONE);
			mXlistViewComplaintService.setVisibility(View.VISIBLE);
			// Fewer than 10 orders per loaded page is taken to mean there are no more pages, e.g.
			// 14 after page 2 turns pull-up loading off.
			if(orderDetailsList.size() < 10 * mBiz.getCurrentPageNumber()){
				mXlistViewComplaintService.setPullLoadEnable(false);
				ToastUtil.showToastBottom("已加载全部订单！", Toast.LENGTH_SHORT);
			}else{
				mXlistViewComplaintService.setPullLoadEnable(true);
			}
		}else{
			mPercentLLNoData.setVisibility(View.VISIBLE);
			mXlistViewComplaintService.setVisibility(View.GONE);
		}
		// Runs in both branches, so the adapter also receives an empty or null list.
		mOrderAdapter.notifyChange(orderDetailsList);
	}

	private class InnerOrderAdapterListener implements OrderAdapterHome.OrderAdapterInterface{

		@Override
		public void accept(final int position) {
			ShowChoiceDialog showChoiceDialog = new ShowChoiceDialog(getContext());
			// Only the right-hand button goes on to accept the order; the left one just closes the
			// dialog.
			showChoiceDialog.showDialog("是否确认抢单！", "取消", "确定" ,new ShowChoiceDialog.ShowChocieDialogInterface() {

				@Override
				public void rightButtonClick() {
					// The adapter's position is passed through unchanged and used directly as an
					// index into the biz list.
					AcceptOrder(position);
				}

				@Override
				public void leftButtonClick() {

				}
			});
		}

		@Override
		public void distributionTo(int position) {
			distributionOrderTo(position);
		}
	}

	/**
	 * Needs network, a logged-in user and an isSign value other than "0" before the accept request
	 * is sent.
	 */
	private void AcceptOrder(int position) {
		if(NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()){
			if("0".equals(MyApplication.user.getIsSign())){
				ToastUtil.showToastBottom("未处于上班状态，不可抢单!", Toast.LENGTH_SHORT);
			}else{
				OrderDetails orderDetails = mBiz.getOrderDetailsList().get(position);
				if(mBiz.sendAcceptOrderRequest(orderDetails.getId(), new HttpRequestResponse() {
					@Override
					public void requestFaild(String msg) {
						dismissLoadingDialog();
						ToastUtil.showToastBottom(msg + "", Toast.LENGTH_SHORT);
					}
					@Override
					public void requestSuccessed() {
						ToastUtil.showToastBottom("抢单成功!", Toast.LENGTH_SHORT);
						// After a successful accept the list reloads from page 1 while the loading
						// dialog stays open; the list callback closes it, or it is closed here
						// when the reload could not be sent.
						mBiz.setTempPageNumber(1);
						if(!getOrderList()){
							dismissLoadingDialog();
						}
					}
				})){
					showLoadingDialog();
				}else{
					// Reached when the biz does not send the request, so no callback will run and
					// no dialog was shown.
					ToastUtil.showToastBottom("发送抢单请求失败！", Toast.LENGTH_SHORT);
				}
			}
		}
	}

	private void distributionOrderTo(int position) {
		OrderDetails orderDetails = mBiz.getOrderDetailsList().get(position);
		// The type is turned into a string for comparison. Values "1" and "8" open the manager
		// screen, "2" opens the employee screen, and any other value does nothing.
		String type = String.valueOf(MyApplication.user.getType());
		if("1".equals(type)){
			//店长
			Intent managerDistibutionIntent = new Intent(getActivity(),
					ManagerDistributionOrderActivity.class);
			managerDistibutionIntent.putExtra("EXTRA_ORDER_ID", orderDetails.getId());
			managerDistibutionIntent.putExtra("EXTRA_PROJECT_ID", orderDetails.getProject_id());
			startActivity(managerDistibutionIntent);
		}else if("2".equals(type)){
			//员工
			Intent employeeDistrbutionIntent = new Intent(getActivity(),
					EmployeeDistributionOrderActivity.class);
			employeeDistrbutionIntent.putExtra("EXTRA_ORDER_ID", orderDetails.getId());
			employeeDistrbutionIntent.putExtra("EXTRA_PROJECT_ID", orderDetails.getProject_id());
			startActivity(employeeDistrbutionIntent);
		}else if("8".equals(type)){
			Intent managerDistibutionIntent = new Intent(getActivity(),
					ManagerDistributionOrderActivity.class);
			managerDistibutionIntent.putExtra("EXTRA_ORDER_ID", orderDetails.getId());
			managerDistibutionIntent.putExtra("EXTRA_PROJECT_ID", orderDetails.getProject_id());
			startActivity(managerDistibutionIntent);
		}
	}

	public void showLoadingDialog(){
		// Created lazily so repeated loads share one dialog instance.
		if(mLoadingDialog == null){
			mLoadingDialog = new LoadingDialog(getActivity());
		}
		mLoadingDialog.showDialog();
	}
	public void dismissLoadingDialog(){
		// Guard needed because callbacks may dismiss before any dialog was ever shown.
		if(mLoadingDialog != null){
			mLoadingDialog.dismiss();
		}
	}
}
