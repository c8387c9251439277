/*
 * Lists the employees for ids taken from the launching intent and opens a details screen for the
 * employee the user taps. onCreate builds the views, reads the ids, then asks
 * EmployeeDistributionOrderBiz for the list. The callback fills the adapter from the list the biz
 * object keeps and toggles the no-data panel. A tap reads an entity from that same list and passes
 * its user id, name and icon to EmployeePersonalDetailsActivity. The loading dialog opens only
 * when a request was sent, and either callback closes it.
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
import com.syrafen.android.xinqinhao.adapter.EmployeePersonalAdapter;
import com.syrafen.android.xinqinhao.entity.EmployeeEntity;
import com.syrafen.android.xinqinhao.module.EmployeeDistributionOrderBiz;
import com.syrafen.android.xinqinhao.module.HttpRequestResponse;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.NetworkUtil;
import com.syrafen.android.xinqinhao.util.ToastUtil;
import com.zhy.android.percent.support.PercentLinearLayout;

public class EmployeePersonalActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView mImageViewGoBack;
    private XListView mXlistViewTeamEmployees;
    private PercentLinearLayout mPercentLLNoData;
    private LoadingDialog mLoadingDialog;
    /**
     * -1 marks an id missing from the intent, and it is still sent with the request.
     */
    private int mId = -1, mProjectId = -1;
    /**
     * Owns the fetched list that both the adapter and onItemClick read, so list rows and entities
     * stay aligned.
     */
    private EmployeeDistributionOrderBiz mBiz = new EmployeeDistributionOrderBiz();
    private EmployeePersonalAdapter mEmployeePersonalAdapter;

    public static final String EXTRA_ID = "EXTRA_ID", EXTRA_PROJECTID = "EXTRA_PROJECTID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employeepersnal);
        setTop(R.id.topview);
        initView();
        setListener();
        // The ids must be read before getData sends them.
        getExtraData();

        //获取数据
        if (getData()) {
            // The dialog opens only when the send was accepted, so a callback will dismiss it.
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

        // Starts with no data; requestSuccessed supplies it.
        mEmployeePersonalAdapter = new EmployeePersonalAdapter(this, null);
        mXlistViewTeamEmployees.setAdapter(mEmployeePersonalAdapter);
    }

    private void setListener() {
        mImageViewGoBack.setOnClickListener(this);
        mXlistViewTeamEmployees.setOnItemClickListener(this);
        mXlistViewTeamEmployees.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A false return (offline, logged out or send refused) reaches no callback, so the
                // refresh indicator stops here.
                if (!getData()) mXlistViewTeamEmployees.stopRefresh();
            }

            @Override
            public void onLoadMore() {
            }
        });
    }

    private void getExtraData() {
        Intent intent = getIntent();

        if (intent.hasExtra(EXTRA_ID)) {
            mId = intent.getIntExtra(EXTRA_ID, -1);
        }
        if (intent.hasExtra(EXTRA_PROJECTID)) {
            mProjectId = intent.getIntExtra(EXTRA_PROJECTID, -1);
        }
    }

    /**
     * Returns true only when the biz layer accepted the request. Offline or logged-out returns
     * false with no toast, and a refused send shows a toast. Both callbacks dismiss the dialog and
     * stop the refresh.
     */
    private boolean getData() {
        if (!NetworkUtil.checkNetWorkAvailable() || !LoginUtils.checkUserIsLogin()) {
            return false;
        }

        // mProjectId fills both project arguments of the request.
        if (mBiz.sendGetEmployeeListMessageRequest(mId, mProjectId, mProjectId, new HttpRequestResponse() {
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
                mEmployeePersonalAdapter.notifyChange(mBiz.getEmployeeEntities());
                // An empty list shows the no-data panel; one or more employees hides it.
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
        // Position 0 holds no employee; position n reads entity n-1, so position 1 opens the first
        // employee.
        if (position < 1) {
            return;
        }
        // Offline or logged out, the tap is ignored without a message.
        if (!NetworkUtil.checkNetWorkAvailable() || !LoginUtils.checkUserIsLogin()) {
            return;
        }

        EmployeeEntity entity = mBiz.getEmployeeEntities().get(position - 1);
        // These three extras carry what the details screen receives about the chosen employee.
        Intent intent = new Intent(this, EmployeePersonalDetailsActivity.class);
        intent.putExtra("EXTRA_USER_ID", entity.getUserId());
        intent.putExtra("EXTRA_USER_NAME", entity.getRealname());
        intent.putExtra("EXTRA_USER_ICON", entity.getIcon());
        startActivity(intent);
    }

    /**
     * Created on first use and reused by later requests.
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
