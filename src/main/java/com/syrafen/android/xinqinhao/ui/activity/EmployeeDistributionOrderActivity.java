/*
 * Shows the employees returned for ids taken from the launching intent and assigns an order to the
 * one the user taps. onCreate builds the views, reads the ids, then asks
 * EmployeeDistributionOrderBiz for the employee list. The callback fills the adapter from the list
 * the biz object keeps and shows the no-data panel when that list is empty. A tap looks up the
 * same list and sends the assignment with the order id. On success it sets refresh flags on three
 * service fragments and closes both the manager distribution screen and this one. The loading
 * dialog is shown only when a send was accepted, and either callback dismisses it.
 */
package com.syrafen.android.xinqinhao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.syrafen.android.mylibrary.widget.LoadingDialog;
import com.syrafen.android.mylibrary.widget.xlistview.XListView;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.adapter.DistributionOrderEmployeeAdapter;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.entity.EmployeeEntity;
import com.syrafen.android.xinqinhao.module.EmployeeDistributionOrderBiz;
import com.syrafen.android.xinqinhao.module.HttpRequestResponse;
import com.syrafen.android.xinqinhao.ui.fragment.ComplaintServiceFragment;
import com.syrafen.android.xinqinhao.ui.fragment.RepairServiceFragment;
import com.syrafen.android.xinqinhao.ui.fragment.SpecialServiceFragment;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.NetworkUtil;
import com.syrafen.android.xinqinhao.util.ToastUtil;
import com.zhy.android.percent.support.PercentLinearLayout;

public class EmployeeDistributionOrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView mImageViewGoBack;
    private XListView mXlistViewTeamEmployees;
    private PercentLinearLayout mPercentLLNoData;
    private LoadingDialog mLoadingDialog;
    /**
     * -1 marks an id missing from the intent; mProject_Id and mOrderId instead stay 0 when their
     * extras are absent.
     */
    private int mId = -1, mProjectId = -1;
    private int mProject_Id;
    /**
     * Keeps the list from the last successful fetch; both the adapter and onItemClick read it, so
     * list rows and entities stay aligned.
     */
    private EmployeeDistributionOrderBiz mBiz = new EmployeeDistributionOrderBiz();
    private DistributionOrderEmployeeAdapter mDistributionOrderEmployeeAdapter;
    private int mOrderId;

    /**
     * EXTRA_PROJECTID and EXTRA_PROJECT_ID are separate keys that fill two different fields, and
     * both are sent with the list request.
     */
    public static final String EXTRA_ID = "EXTRA_ID", EXTRA_PROJECTID = "EXTRA_PROJECTID";
    public static final String EXTRA_PROJECT_ID = "EXTRA_PROJECT_ID";
    public static final String EXTRA_ORDER_ID = "EXTRA_ORDER_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employeedistributionorder);
        setTop(R.id.topview);
        initView();
        setListener();
        // The ids must be read before getData, which passes them to the request.
        getExtraData();

        //获取数据
        if (getData()) {
            // The dialog opens only when the request was actually sent; otherwise no callback
            // would ever dismiss it.
            showLoadingDialog();
        }
    }

    private void initView() {
        mImageViewGoBack = (ImageView) findViewById(R.id.imageViewGoBack);
        mPercentLLNoData = (PercentLinearLayout) findViewById(R.id.percentLLNoData);
        // Hidden until a successful fetch returns an empty list.
        mPercentLLNoData.setVisibility(View.GONE);
        mXlistViewTeamEmployees = (XListView) findViewById(R.id.xlistViewEmployeeTeam);

        //设置XListView
        mXlistViewTeamEmployees.setPullRefreshEnable(true);
        // The whole list arrives in one request, so pull-up loading stays off.
        mXlistViewTeamEmployees.setPullUpMore(false);

        // Starts with no data; requestSuccessed supplies the list.
        mDistributionOrderEmployeeAdapter = new DistributionOrderEmployeeAdapter(this, null);
        mXlistViewTeamEmployees.setAdapter(mDistributionOrderEmployeeAdapter);
    }

    private void setListener() {
        mImageViewGoBack.setOnClickListener(this);
        mXlistViewTeamEmployees.setOnItemClickListener(this);
        mXlistViewTeamEmployees.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A false return reaches no callback, so the refresh indicator stops here.
                if (!getData()) mXlistViewTeamEmployees.stopRefresh();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    private void getExtraData() {
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_ORDER_ID)) {
            mOrderId = intent.getIntExtra(EXTRA_ORDER_ID, -1);
        }
        if (intent.hasExtra(EXTRA_ID)) {
            mId = intent.getIntExtra(EXTRA_ID, -1);
        }
        if (intent.hasExtra(EXTRA_PROJECTID)) {
            mProjectId = intent.getIntExtra(EXTRA_PROJECTID, -1);
        }
        if (intent.hasExtra(EXTRA_PROJECT_ID)) {
            mProject_Id = intent.getIntExtra(EXTRA_PROJECT_ID, -1);
        }
    }

    /**
     * Returns true only when the biz layer accepted the list request. Offline or logged-out
     * returns false without a toast, and a refused send returns false with a toast. The result
     * arrives later in the callback, which dismisses the dialog and stops the refresh whether it
     * succeeds or fails.
     */
    private boolean getData() {
        if (!NetworkUtil.checkNetWorkAvailable() || !LoginUtils.checkUserIsLogin()) {
            return false;
        }

        if (mBiz.sendGetEmployeeListMessageRequest(mId, mProjectId, mProject_Id, new HttpRequestResponse() {
            @Override
            public void requestFaild(String message) {
                ToastUtil.showToastBottom(String.valueOf(message), Toast.LENGTH_SHORT);
                dismissLoadingDialog();
                //XListView刷新
                mXlistViewTeamEmployees.stopRefresh();
            }

            @Override
            public void requestSuccessed() {
                dismissLoadingDialog();
                //XListView刷新
                mXlistViewTeamEmployees.stopRefresh();
                //刷新数据
                mDistributionOrderEmployeeAdapter.notifyChange(mBiz.getEmployeeEntities());
                // With zero employees the no-data panel shows; with three it is hidden.
                mPercentLLNoData.setVisibility(mBiz.getEmployeeEntities().size() > 0 ? View.GONE : View.VISIBLE);
            }
        })) {
            return true;
        }

        ToastUtil.showToastBottom("发送获取班组信息失败！", Toast.LENGTH_SHORT);
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewGoBack:  //返回
                this.finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 holds no employee, so row n maps to entity n-1; for example, position 3 picks
        // the third entity.
        if (position < 1) {
            return;
        }
        if (!NetworkUtil.checkNetWorkAvailable() || !LoginUtils.checkUserIsLogin()) {
            return;
        }

        EmployeeEntity entity = mBiz.getEmployeeEntities().get(position - 1);
        // An employee whose sign flag is "0" is refused with a toast, and no request is sent.
        if("0".equals(entity.getIsSign())){
            ToastUtil.showToastBottom("此员工不在工作状态，请分配给其他员工！", Toast.LENGTH_SHORT);
            return;
        }

        // mOrderId is 0 if the intent carried no order id.
        if (!mBiz.sendEmployeeDistributionOrderRequest(entity.getIszuzhang(), entity.getUserId(), mOrderId, new HttpRequestResponse() {
            @Override
            public void requestFaild(String message) {
                ToastUtil.showToastBottom(String.valueOf(message), Toast.LENGTH_SHORT);
                dismissLoadingDialog();

            }

            @Override
            public void requestSuccessed() {
                dismissLoadingDialog();
                // Sets the static refresh flags on the three service fragments before closing the
                // manager distribution screen and this activity.
                RepairServiceFragment.isNeedRefresh = true;
                ComplaintServiceFragment.isNeedRefresh = true;
                SpecialServiceFragment.isNeedRefresh = true;
                MyApplication.instance.finishActivity(ManagerDistributionOrderActivity.class);
                EmployeeDistributionOrderActivity.this.finish();
                ToastUtil.showToastBottom("分配订单成功！", Toast.LENGTH_SHORT);
            }
        })) {
            ToastUtil.showToastBottom("发送分配订单请求失败！", Toast.LENGTH_SHORT);
            return;
        }
        // Shown only after the send was accepted, so one of the callbacks will dismiss it.
        showLoadingDialog();
    }

    /**
     * Created on first use and reused for later requests.
     */
    private void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.showDialog();
    }

    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
