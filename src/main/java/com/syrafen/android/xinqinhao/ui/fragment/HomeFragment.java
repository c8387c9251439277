/*
 * Home screen that shows a slider of logo entries fetched from the network, three service tiles
 * with order counts, and a pull-to-refresh gesture. onResume starts a load when the shared
 * needRefresh flag is set and the network is up: it shows a loading dialog, then refreshData
 * requests the logo list. On success the slides are rebuilt and getOrderMessage requests the order
 * counts, which fill the tile text views. Every branch after a successful logo request ends by
 * closing the loading dialog. Pull-to-refresh runs the same chain without opening the dialog, and
 * tapping a slide or tile opens the matching screen.
 */
package com.syrafen.android.xinqinhao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.syrafen.android.mylibrary.widget.LoadingDialog;
import com.syrafen.android.mylibrary.widget.MySliderLayout;
import com.syrafen.android.mylibrary.widget.PullToRefreshLayout;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.entity.LogoInfomation;
import com.syrafen.android.xinqinhao.entity.User;
import com.syrafen.android.xinqinhao.module.HomeFragmentBiz;
import com.syrafen.android.xinqinhao.module.HttpRequestResponse;
import com.syrafen.android.xinqinhao.ui.activity.OrderActivity;
import com.syrafen.android.xinqinhao.ui.activity.WebViewActivity;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.NetworkUtil;
import com.syrafen.android.xinqinhao.util.ToastUtil;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements MySliderLayout.MySliderLayoutOnclickListener, View.OnClickListener {

    private View mParentView;
    /**
     * Static, so the value is shared by every instance of this fragment; setting it to true makes
     * the next onResume reload both the logos and the order counts.
     */
    public static boolean needRefresh = true;//是否需要刷新

    private HomeFragmentBiz mBiz = new HomeFragmentBiz();//业务逻辑对象
    private MySliderLayout mMySliderLayout;//滑动布局
    private PullToRefreshLayout mPullToRefreshLayout;//下拉刷新布局

    private PercentLinearLayout mPercentLLRepairService;//报修服务布局
    private TextView mTextViewRepairServiceCount;//报修服务文本框

    private PercentLinearLayout mPercentLLComplaintService;//投诉服务布局
    private TextView mTextViewComplaintServiceCount;//投诉服务文本框

    private PercentLinearLayout mPercentLLSpecialService;//专项服务布局
    private TextView mTextViewSpecialServiceCount;//专项服务文本框

    private LoadingDialog mLoadingDialog;
    /**
     * Rebuilt together with the slides on each successful logo load, so it only holds the titles
     * of the current list.
     */
    private List<String> mLogoInfomationTitle = new ArrayList<>();//已添加到滑动布局的标题
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view field is looked up from this root in initView, so initView must run after
        // this line and before setListener, which uses those fields.
        mParentView = inflater.inflate(R.layout.fragment_home, null);
        setTop(mParentView, R.id.topview);

        initView();
        setListener();
        return mParentView;
    }

    /**
     * 当本界面开始可见时调用
     */
    @Override
    public void onResume() {
        // mMySliderLayout is assigned in onCreateView, which the fragment lifecycle runs before
        // onResume, so it is set here.
        mMySliderLayout.startAutoCycle();//开始滑动
        super.onResume();
        // When the network is down the flag stays true, so the next resume tries the load again.
        if (needRefresh && NetworkUtil.checkNetWorkAvailable()) {
            showLoadingDialog();
            refreshData();
            // The flag is cleared once the request is sent, not when it succeeds, so a failed load
            // is not retried on resume; only pull-to-refresh or resetting the flag loads again.
            needRefresh = false;
        }
    }

    /**
     * 当本界面由可见变为不可见调用
     */
    @Override
    public void onPause() {
        mMySliderLayout.stopAutoCycle();//暂停滑动
        super.onPause();
    }

    private void initView(){
        mMySliderLayout = (MySliderLayout) mParentView.findViewById(R.id.mySliderLayout);
        mPullToRefreshLayout = (PullToRefreshLayout) mParentView.findViewById(R.id.refreshView);
        mPullToRefreshLayout.isContineSliderView = true;

        mPercentLLRepairService = (PercentLinearLayout) mParentView.findViewById(R.id.percentLLRepairService);
        mTextViewRepairServiceCount = (TextView) mParentView.findViewById(R.id.textViewRepairServiceCount);

        mPercentLLComplaintService = (PercentLinearLayout) mParentView.findViewById(R.id.percentLLComplaintService);
        mTextViewComplaintServiceCount = (TextView) mParentView.findViewById(R.id.textViewComplaintServiceCount);

        mPercentLLSpecialService = (PercentLinearLayout) mParentView.findViewById(R.id.percentLLSpecialService);
        mTextViewSpecialServiceCount = (TextView) mParentView.findViewById(R.id.textViewSpecialServiceCount);
    }

    private void setListener(){
        mMySliderLayout.setMySliderLayoutOnclickListener(this);//设置点击监听
        mPullToRefreshLayout.setOnRefreshListener(new MyListener());//设置刷新监听

        mPercentLLRepairService.setOnClickListener(this);
        mPercentLLComplaintService.setOnClickListener(this);
        mPercentLLSpecialService.setOnClickListener(this);
    }

    /**
     * Pull-to-refresh reloads without showing the loading dialog; the later dismiss calls are then
     * harmless, since dismissLoadingDialog only acts on an existing dialog.
     */
    private class MyListener implements PullToRefreshLayout.OnRefreshListener{
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            refreshData();
        }
    }

    @Override
    public void OnLayoutClick(MySliderLayout sliderLayout) {
        // Before any logo has loaded (e.g. offline) the slider has no slides and no position.
        if (mBiz.getLogoInfomations().isEmpty()) {
            return;
        }
        Intent webViewActivityIntent = new Intent(getActivity(), WebViewActivity.class);
        // The slider position is used as an index into the latest logo list; resetSliderViewData
        // rebuilds the slides from it in order.
        webViewActivityIntent.putExtra("EXTRA_URL", mBiz.getLogoInfomations().get(sliderLayout.getCurrentPosition()).getContent());
        startActivity(webViewActivityIntent);
    }

    @Override
    public void onClick(View v) {
        // Maps each tile to the tab index handed to OrderActivity: repair is 0, complaint is 1,
        // special is 2. Any other view id is ignored.
        switch (v.getId()) {
            case R.id.percentLLRepairService:
                goOrderActivity(0);
                break;
            case R.id.percentLLComplaintService:
                goOrderActivity(1);
                break;
            case R.id.percentLLSpecialService:
                goOrderActivity(2);
                break;
        }
    }

    //刷新数据
    private void refreshData(){
        // onResume only calls this after the same check has passed, so this branch mainly ends a
        // pull gesture that started while offline.
        if (!NetworkUtil.checkNetWorkAvailable()) {//网络不可用，刷新完成
            mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
        } else {
            mBiz.sendGetLogoInfomationRequest(new HttpRequestResponse() {
                @Override
                public void requestSuccessed() {
                    resetSliderViewData();
                    mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    mMySliderLayout.startAutoCycle();

                    // On success the loading dialog is closed only by getOrderMessage, after the
                    // order counts load or when their request is not sent.
                    getOrderMessage();
                }

                @Override
                public void requestFaild(String msg) {
                    // On failure the order counts are not requested. String.valueOf turns a null
                    // message into the text "null" rather than throwing.
                    mPullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    ToastUtil.showToastBottom(String.valueOf(msg), Toast.LENGTH_SHORT);
                    dismissLoadingDialog();
                }
            });
        }
    }

    /**
     * The loading dialog is closed on each path out of this method: offline, not logged in, no
     * stored user, request not sent, or either response callback.
     */
    public void getOrderMessage() {
        if (NetworkUtil.checkNetWorkAvailable()) {
            if (LoginUtils.checkUserIsLogin()) {//已登陆，获取订单信息
                User user = MyApplication.user;
                if (user == null) {
                    ToastUtil.showToastBottom("请确认已登陆或重新登陆！", Toast.LENGTH_SHORT);
                    dismissLoadingDialog();
                } else {
                    // A false return is treated as "not sent", and the dialog is closed at once
                    // instead of waiting for a callback.
                    if (!mBiz.sendGetOrderMessageRequest(user.getProjectid(), new HttpRequestResponse() {
                        @Override
                        public void requestSuccessed() {
                            resetOrderMessage();
                            dismissLoadingDialog();
                        }

                        @Override
                        public void requestFaild(String msg) {
                            ToastUtil.showToastBottom(String.valueOf(msg), Toast.LENGTH_SHORT);
                            dismissLoadingDialog();
                        }
                    })) {//发送失败
                        dismissLoadingDialog();
                    }
                }
            } else {//未登陆
                dismissLoadingDialog();
            }
        } else {//网络不可用
            dismissLoadingDialog();
        }
    }

    //重置订单消息数量
    private void resetOrderMessage() {
        // The counts are read from mBiz after the order request succeeds, so they show the latest
        // response; before that the text views keep their layout values.
        mTextViewRepairServiceCount.setText(String.valueOf(mBiz.getRepairServiceCount()));
        mTextViewComplaintServiceCount.setText(String.valueOf(mBiz.getComplaintServiceCount()));
        mTextViewSpecialServiceCount.setText(String.valueOf(mBiz.getSpecialServiceCount()));
    }

    /**
     * 重新设置SliderView的数据
     */
    private void resetSliderViewData(){
        // The transformer, indicator, animation and the 5000 ms auto-cycle duration are set again
        // on every rebuild, not once at creation.
        mMySliderLayout.setPresetTransformer(SliderLayout.Transformer.Tablet);
        mMySliderLayout.setPresetIndicator(SliderLayout.PresetIndicators.Right_Bottom);
        mMySliderLayout.setCustomAnimation(new DescriptionAnimation());
        mMySliderLayout.setDuration(5000L);

        List<LogoInfomation> logoInfomations = mBiz.getLogoInfomations();

        // The slides are rebuilt from the latest list, in its order, so the slider position a tap
        // reads indexes that list.
        mMySliderLayout.removeAllSliders();
        mLogoInfomationTitle.clear();
        // A null or empty list leaves the slider with no slides, which OnLayoutClick checks before
        // reading a position.
        if(logoInfomations != null && logoInfomations.size() > 0){
            for(LogoInfomation logoInfomation : logoInfomations){
                // Titles act as the key for slides already shown: a title seen before in this list
                // is not added again.
                if(!mLogoInfomationTitle.contains(logoInfomation.getTitle())){
                    // Worked example: titles A, B, A in the list give two slides, A then B,
                    // because the second A is already recorded.
                    mLogoInfomationTitle.add(logoInfomation.getTitle());

                    TextSliderView textSliderView = new TextSliderView(getActivity());
                    textSliderView.description(logoInfomation.getTitle())
                            .image(logoInfomation.getFilePath())
                            .setScaleType(BaseSliderView.ScaleType.Fit);

                    // Each slide carries its own title in a bundle under the key "extra".
                    textSliderView.bundle(new Bundle());
                    textSliderView.getBundle().putString("extra", logoInfomation.getTitle());

                    mMySliderLayout.addSlider(textSliderView);
                }
            }
        }
    }

    private void goOrderActivity(int index) {
        // The tab index reaches OrderActivity through its static field rather than an intent
        // extra, so it must be set before startActivity.
        OrderActivity.currentIndex = index;
        Intent orderIntent = new Intent(getActivity(), OrderActivity.class);
        startActivity(orderIntent);
    }

    //显示等待加载Dialog
    private void showLoadingDialog(){
        // Created lazily on the first load and reused for every later one.
        if(mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        mLoadingDialog.showDialog();
    }

    //销毁等待加载Dialog
    private void dismissLoadingDialog(){
        // Before the first showLoadingDialog there is no dialog, so this does nothing.
        if(mLoadingDialog != null){
            mLoadingDialog.dismiss();
        }
    }
}
