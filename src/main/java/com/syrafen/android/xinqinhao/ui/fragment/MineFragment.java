/*
 * Shows the user's profile page: the phone number and avatar from the shared MyApplication.user,
 * badge counts for four order states, and entries for order lists, a personnel page, settings and
 * about. In onCreateView, views are looked up once, wired to this fragment as click listener, then
 * filled by setData. Fresh data comes from LoginUtils.loginAgain. That call starts from a
 * pull-to-refresh gesture, or from onResume when the static needRefresh flag has been set. Its
 * callback ends the refresh animation, hides the loading dialog and reruns setData. Order-list
 * taps pass the tab to open through the static OrderQueryActivity.currentIndex before starting
 * that activity.
 */
package com.syrafen.android.xinqinhao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.syrafen.android.mylibrary.widget.LoadingDialog;
import com.syrafen.android.mylibrary.widget.PullToRefreshLayout;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.entity.User;
import com.syrafen.android.xinqinhao.module.HttpRequestResponse;
import com.syrafen.android.xinqinhao.ui.activity.AboutUsActivity;
import com.syrafen.android.xinqinhao.ui.activity.EmployeePersonalActivity;
import com.syrafen.android.xinqinhao.ui.activity.LoginActivity;
import com.syrafen.android.xinqinhao.ui.activity.ManagerPersonalActivity;
import com.syrafen.android.xinqinhao.ui.activity.OrderQueryActivity;
import com.syrafen.android.xinqinhao.ui.activity.PersonalDataActivity;
import com.syrafen.android.xinqinhao.ui.activity.SettingsActivity;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.ToastUtil;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static, so it is shared by every instance; setting it asks the next onResume to reload user
     * data once.
     */
    public static boolean needRefresh = false;
    private View mParentView;
    private ImageView mImageViewCustomerHead;
    private TextView mTextViewCustomerName;
    private PercentRelativeLayout mPercentRLPendingTreatment;
    private TextView mTextViewPendingTreatmentCount;
    private PercentRelativeLayout mPercentRLInTreatment;
    private TextView mTextViewInTreatmentCount;
    private PercentRelativeLayout mPercentRLComplete;
    private TextView mTextViewCompleteCount;
    private PercentRelativeLayout mPercentRLAbnormal;
    private TextView mTextViewAbnormalCount;
    private PercentLinearLayout mPercentLLAllOrders;
    private PercentLinearLayout mPercentLLPersonnel;
    private View mViewPersonal;
    private PercentLinearLayout mPercentLLSettings;
    private PercentLinearLayout mPercentLLAbout;

    private PullToRefreshLayout mPullToRefreshLayout;
    /**
     * Created lazily on the first showLoadingDialog call and reused after that.
     */
    private LoadingDialog mLoadingDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_mine, null);
        // Order matters: initView must fill the view fields before setListener and setData use
        // them.
        initView();
        setListener();
        setData();

        return mParentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the request so a later resume does not start another reload.
        // The dialog is shown only when refreshData reports the request was started, because only
        // then will a callback dismiss it.
        if (needRefresh) {
            needRefresh = false;
            if (refreshData()) {
                showLoadingDialog();
            }
        }
    }

    private void initView() {
        mImageViewCustomerHead = (ImageView) mParentView.findViewById(R.id.imageViewCustomerHead);
        mTextViewCustomerName = (TextView) mParentView.findViewById(R.id.textViewCustomerName);
        mPercentRLPendingTreatment = (PercentRelativeLayout) mParentView.findViewById(R.id.percentRLPendingTreatment);
        mTextViewPendingTreatmentCount = (TextView) mParentView.findViewById(R.id.textViewPendingTreatmentCount);
        mPercentRLInTreatment = (PercentRelativeLayout) mParentView.findViewById(R.id.percentRLInTreatment);
        mTextViewInTreatmentCount = (TextView) mParentView.findViewById(R.id.textViewInTreatmentCount);
        mPercentRLComplete = (PercentRelativeLayout) mParentView.findViewById(R.id.percentRLComplete);
        mTextViewCompleteCount = (TextView) mParentView.findViewById(R.id.textViewCompleteCount);
        mPercentRLAbnormal = (PercentRelativeLayout) mParentView.findViewById(R.id.percentRLAbnormal);
        mTextViewAbnormalCount = (TextView) mParentView.findViewById(R.id.textViewAbnormalCount);
        mPercentLLAllOrders = (PercentLinearLayout) mParentView.findViewById(R.id.percentLLAllOrders);
        mPercentLLPersonnel = (PercentLinearLayout) mParentView.findViewById(R.id.percentLLPersonnel);
        mViewPersonal = mParentView.findViewById(R.id.viewPersonal);
        mPercentLLSettings = (PercentLinearLayout) mParentView.findViewById(R.id.percentLLSettings);
        mPercentLLAbout = (PercentLinearLayout) mParentView.findViewById(R.id.percentLLAbout);
        mPullToRefreshLayout = (PullToRefreshLayout) mParentView.findViewById(R.id.refreshView);
    }

    private void setListener() {
        mImageViewCustomerHead.setOnClickListener(this);
        mTextViewCustomerName.setOnClickListener(this);
        mPercentRLPendingTreatment.setOnClickListener(this);
        mPercentRLInTreatment.setOnClickListener(this);
        mPercentRLComplete.setOnClickListener(this);
        mPercentRLAbnormal.setOnClickListener(this);
        mPercentLLAllOrders.setOnClickListener(this);
        mPercentLLPersonnel.setOnClickListener(this);
        mPercentLLSettings.setOnClickListener(this);
        mPercentLLAbout.setOnClickListener(this);

        mPullToRefreshLayout.setOnRefreshListener(new MyListener());
    }

    private void setData() {
        // When the shared user is null the whole method does nothing, and the views keep whatever
        // they showed before.
        User user = MyApplication.user;
        if (user != null) {
            // A null or empty phone number falls back to a fixed placeholder label.
            if (user.getUserphone() != null && user.getUserphone().length() > 0) {
                mTextViewCustomerName.setText(String.valueOf(user.getUserphone()));
            } else {
                mTextViewCustomerName.setText("未登陆");
            }

            if (user.getIcon() != null && user.getIcon().length() > 0) {
                // Picasso loads the icon URL asynchronously and shows the bundled head drawable if
                // the load fails.
                Picasso.with(MyApplication.context).load(user.getIcon())
                        .error(R.drawable.head).into(mImageViewCustomerHead);
            } else {
                mImageViewCustomerHead.setImageResource(R.drawable.head);
            }

            // Each badge is shown only for a count above zero. For example, needCount 3 shows "3",
            // while needCount 0 hides the badge with GONE so it takes no space.
            if (user.getNeedCount() > 0) {
                mTextViewPendingTreatmentCount.setText(String.valueOf(user.getNeedCount()));
                mTextViewPendingTreatmentCount.setVisibility(View.VISIBLE);
            } else {
                mTextViewPendingTreatmentCount.setVisibility(View.GONE);
            }
            if (user.getProcessCount() > 0) {
                mTextViewInTreatmentCount.setText(String.valueOf(user.getProcessCount()));
                mTextViewInTreatmentCount.setVisibility(View.VISIBLE);
            } else {
                mTextViewInTreatmentCount.setVisibility(View.GONE);
            }
            if (user.getFinishedCount() > 0) {
                mTextViewCompleteCount.setText(String.valueOf(user.getFinishedCount()));
                mTextViewCompleteCount.setVisibility(View.VISIBLE);
            } else {
                mTextViewCompleteCount.setVisibility(View.GONE);
            }
            if (user.getErrorCount() > 0) {
                mTextViewAbnormalCount.setText(String.valueOf(user.getErrorCount()));
                mTextViewAbnormalCount.setVisibility(View.VISIBLE);
            } else {
                mTextViewAbnormalCount.setVisibility(View.GONE);
            }

            String userType = MyApplication.user.getType();
            // The personnel entry and its separate view are shown only for types "1", "2" or "8",
            // the same set goPersonalActivity routes on.
            if ((userType != null && ("1".equals(userType) || "2".equals(userType) || "8".equals(userType)))) {
                mViewPersonal.setVisibility(View.VISIBLE);
                mPercentLLPersonnel.setVisibility(View.VISIBLE);
            } else {
                mViewPersonal.setVisibility(View.GONE);
                mPercentLLPersonnel.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {

        // Head and name share one handler. The four state tiles open the order list at tabs 1 to
        // 4, and the all-orders row at tab 0. Unlisted ids fall through with no action.
        switch (v.getId()) {
            case R.id.imageViewCustomerHead:
            case R.id.textViewCustomerName:
                clickCustomerServiceHead();
                break;
            case R.id.percentRLPendingTreatment:
                goOrderQueryActivity(1);
                break;
            case R.id.percentRLInTreatment:
                goOrderQueryActivity(2);
                break;
            case R.id.percentRLComplete:
                goOrderQueryActivity(3);
                break;
            case R.id.percentRLAbnormal:
                goOrderQueryActivity(4);
                break;
            case R.id.percentLLAllOrders:
                goOrderQueryActivity(0);
                break;
            case R.id.percentLLPersonnel:
                goPersonalActivity();
                break;
            case R.id.percentLLSettings:
                goGivenActivity(SettingsActivity.class);
                break;
            case R.id.percentLLAbout:
                goGivenActivity(AboutUsActivity.class);
                break;
        }
    }

    private void clickCustomerServiceHead() {
        // Login state is taken from the MyApplication.isUserCountLogin flag, not from whether the
        // user object is null.
        if (MyApplication.isUserCountLogin) {
            goGivenActivity(PersonalDataActivity.class);

        } else {
            goGivenActivity(LoginActivity.class);
        }
    }

    /**
     * Returns whether loginAgain accepted the request. True means one of the callbacks below will
     * run later; false shows a toast at once and no callback follows. Both onResume and
     * pull-to-refresh go through here.
     */
    private boolean refreshData() {
        if (LoginUtils.loginAgain(new HttpRequestResponse() {
            @Override
            public void requestFaild(String message) {
                // 1: refresh failed
                mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                // Runs for both triggers. After a pull-to-refresh the dialog may never have been
                // created, which dismissLoadingDialog allows for with its null check.
                dismissLoadingDialog();
            }

            @Override
            public void requestSuccessed() {
                // 0: refresh succeeded
                mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                dismissLoadingDialog();
                // Re-reads MyApplication.user so the views show whatever the request left there.
                setData();
            }
        })) {
            return true;
        } else {
            ToastUtil.showToastBottom("刷新数据失败！", Toast.LENGTH_SHORT);
            return false;
        }
    }

    /**
     * 进入操作员或管理者个人中心
     */
    private void goPersonalActivity() {
        // Types "1" and "8" share the manager screen. Type "2" opens the employee screen with the
        // user's project id as an extra. Any other type, or null, starts nothing.
        String userType = MyApplication.user.getType();
        if (userType != null && ("1".equals(userType) || "8".equals(userType))) {
            Intent intent = new Intent(getActivity(), ManagerPersonalActivity.class);
            startActivity(intent);
        } else if (userType != null && "2".equals(userType)) {
            Intent intent = new Intent(getActivity(), EmployeePersonalActivity.class);
            intent.putExtra("EXTRA_PROJECTID", MyApplication.user.getProjectid());
            startActivity(intent);
        }
    }

    /**
     * 跳入订单查询界面
     *
     * @param orderState 订单查询界面要显示的页签索引
     */
    private void goOrderQueryActivity(int orderState) {
        // The tab index travels through this static field rather than an Intent extra, so it has
        // to be set before the activity is started.
        OrderQueryActivity.currentIndex = orderState;
        goGivenActivity(OrderQueryActivity.class);
    }

    /**
     * Starts the given activity with no extras and no flags. The raw Class parameter accepts any
     * class.
     */
    private void goGivenActivity(Class className) {
        Intent intent = new Intent(getActivity(), className);
        startActivity(intent);
    }

    private class MyListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Reuses refreshData. The returned flag is ignored here, so no loading dialog is
            // shown, and the callbacks finish the pull animation.
            refreshData();
        }
    }

    private void showLoadingDialog() {
        // Built with the host activity the first time it is needed; later calls show the same
        // instance again.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        mLoadingDialog.showDialog();
    }

    private void dismissLoadingDialog() {
        // The null check covers refreshes that never created the dialog, such as a pull-to-refresh
        // before any onResume reload.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }
}
