/*
 * Shows a pull-to-refresh list of teams loaded through ManagerDistributionOrderBiz. A tap opens
 * EmployeeDistributionOrderActivity for that team and forwards the order and project ids this
 * screen received in its intent. getData is the single loader, called on start, on pull-down and
 * on a tap on the no-data panel, and it sends only when the network is available and a user is
 * logged in. Both callbacks close the loading dialog and stop the refresh header; success fills
 * the adapter from the Biz and shows the no-data panel when the list is empty.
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
import com.syrafen.android.xinqinhao.adapter.DistributionOrderManagerAdapter;
import com.syrafen.android.xinqinhao.entity.TeamEntity;
import com.syrafen.android.xinqinhao.module.HttpRequestResponse;
import com.syrafen.android.xinqinhao.module.ManagerDistributionOrderBiz;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.NetworkUtil;
import com.syrafen.android.xinqinhao.util.ToastUtil;
import com.zhy.android.percent.support.PercentLinearLayout;

/**
 * 管理-----派单
 * <p>
 * 网络请求封装类：ManagerDistributionOrderBiz
 */
public class ManagerDistributionOrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView mImageViewGoBack;
    private PercentLinearLayout mPercentLLNoData;
    private XListView mXlistViewManagerTeam;

    private LoadingDialog mLoadingDialog;
    /**
     * The list is read from this object after each successful request, and onItemClick indexes
     * into that same list.
     */
    private ManagerDistributionOrderBiz mBiz = new ManagerDistributionOrderBiz();
    private DistributionOrderManagerAdapter mDistributionOrderManagerAdapter;

    /**
     * Stay 0 when the extra is missing; -1 when the key exists but holds no int.
     */
    private int mOrderId;//任务ID
    private int mProjectId;//项目ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_managerdistributionorder);
        setTop(R.id.topview);
        initView();
        setListener();
        getExtraData();
        // The dialog opens only when a request went out, so a missing network or login never
        // leaves a dialog with no callback to close it.
        if (getData()) {
            showLoadingDialog();
        }
    }

    /**
     * 获取数据
     *
     * @return 请求是否发送成功
     */
    private boolean getData() {
        boolean result = false;
        // When either check fails, nothing is sent and false is returned without a toast from this
        // method.
        if (NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()) {
            if (mBiz.sendGetTeamMessageRequest(new HttpRequestResponse() {
                @Override
                public void requestFaild(String str) {
                    ToastUtil.showToastBottom(String.valueOf(str), Toast.LENGTH_SHORT);
                    dismissLoadingDialog();
                    mXlistViewManagerTeam.stopRefresh();
                }

                @Override
                public void requestSuccessed() {
                    dismissLoadingDialog();
                    mXlistViewManagerTeam.stopRefresh();
                    // The adapter starts with null data in initView and is first filled here.
                    mDistributionOrderManagerAdapter.notifyChange(mBiz.getTeamEntities());
                    // An empty result shows the no-data panel, which can be tapped to retry.
                    mPercentLLNoData.setVisibility(mBiz.getTeamEntities().size() > 0 ? View.GONE : View.VISIBLE);
                }
            })) {
                result = true;
            } else {
                ToastUtil.showToastBottom("发送获取班组信息失败！", Toast.LENGTH_SHORT);
            }
        }
        return result;
    }

    private void initView() {
        mImageViewGoBack = (ImageView) findViewById(R.id.imageViewGoBack);
        mPercentLLNoData = (PercentLinearLayout) findViewById(R.id.percentLLNoData);
        // Hidden until a response arrives, so it does not show during the first load.
        mPercentLLNoData.setVisibility(View.GONE);
        mXlistViewManagerTeam = (XListView) findViewById(R.id.xlistViewManagerTeam);
        mXlistViewManagerTeam.setPullRefreshEnable(true);
        // Only pull-down refresh is used; onLoadMore below is empty.
        mXlistViewManagerTeam.setPullUpMore(false);
        mDistributionOrderManagerAdapter = new DistributionOrderManagerAdapter(this, null);
        mXlistViewManagerTeam.setAdapter(mDistributionOrderManagerAdapter);
    }

    private void setListener() {
        mImageViewGoBack.setOnClickListener(this);
        mPercentLLNoData.setOnClickListener(this);
        mXlistViewManagerTeam.setOnItemClickListener(this);
        mXlistViewManagerTeam.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // If getData sends nothing, no callback will stop the header, so it is stopped
                // here at once.
                if (!getData()) mXlistViewManagerTeam.stopRefresh();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    public static final String EXTRA_ORDER_ID = "EXTRA_ORDER_ID";
    public static final String EXTRA_PROJECT_ID = "EXTRA_PROJECT_ID";

    /**
     * 获取额外的数据
     */
    private void getExtraData() {
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_ORDER_ID)) {
            mOrderId = intent.getIntExtra(EXTRA_ORDER_ID, -1);
        }
        if (intent.hasExtra(EXTRA_PROJECT_ID)) {
            mProjectId = intent.getIntExtra(EXTRA_PROJECT_ID, -1);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewGoBack:
                finish();
                break;
            case R.id.percentLLNoData:
                // A retry from the no-data panel opens no loading dialog, unlike the first load.
                getData();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // 列表第0项为下拉刷新头部
        if (position >= 1) {
            // The header takes position 0, so entry i is at position i + 1; for example position 3
            // reads entity 2.
            TeamEntity teamEntity = mBiz.getTeamEntities().get(position - 1);
            Intent intent = new Intent(ManagerDistributionOrderActivity.this, EmployeeDistributionOrderActivity.class);
            // The order id, team id and team project id go under literal keys and this screen's
            // project id under EXTRA_PROJECT_ID, so the target gets two project values.
            intent.putExtra("EXTRA_ORDER_ID", mOrderId);
            intent.putExtra("EXTRA_ID", teamEntity.getId());
            intent.putExtra("EXTRA_PROJECTID", teamEntity.getProjectId());
            intent.putExtra(EXTRA_PROJECT_ID, mProjectId);
            startActivity(intent);
        }
    }

    private void showLoadingDialog() {
        // Built on first use and reused after that.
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
