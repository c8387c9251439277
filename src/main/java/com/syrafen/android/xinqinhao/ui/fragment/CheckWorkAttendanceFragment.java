/*
 * Runs an attendance screen with three parts: a calendar that marks checked days, a two-page pager
 * showing the sign-in status and the first and second check times and places, and a button that
 * leads the user through signing in, going out, returning to work or signing out. Every server
 * call first waits for a one-shot AMap location fix. A caller stores a request kind in
 * mCurrentRequest and calls startLocation, and the location listener then sends the month, day or
 * state-change request with the longitude and latitude. Responses are read back from the shared
 * CheckWorkAttendaceBiz and passed to setCheckWorkData, which fills both pages and the calendar.
 * Tapping the check-work image sets mNeedShowToastCantCheckWork, so the next filled response also
 * opens the dialog for the current sign state; a successful state change reloads the month data.
 */
package com.syrafen.android.xinqinhao.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.syrafen.android.compactcalendarview.CompactCalendarView;
import com.syrafen.android.mylibrary.utils.DateUtils;
import com.syrafen.android.mylibrary.utils.StringUtils;
import com.syrafen.android.mylibrary.widget.LoadingDialog;
import com.syrafen.android.mylibrary.widget.ShowChoiceDialog;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.adapter.ViewPagerAdapter;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.entity.CheckWorkEntity;
import com.syrafen.android.xinqinhao.entity.User;
import com.syrafen.android.xinqinhao.module.CheckWorkAttendaceBiz;
import com.syrafen.android.xinqinhao.module.HttpRequestResponse;
import com.syrafen.android.xinqinhao.ui.activity.PersonalDataActivity;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.NetworkUtil;
import com.syrafen.android.xinqinhao.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 考勤界面
 */

public class CheckWorkAttendanceFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Root view of the screen; the pager's indicator dots are looked up on it each time a swipe
     * settles.
     */
    private View mParentView;
    private ViewPagerAdapter mViewPagerAdapter;

    //获取定位权限的请求码
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_ACCESS_COARSE_LOCATION = 2;

    /**
     * Request kinds stored in mCurrentRequest and matched in MyAMapLocationListener. They share
     * values with the permission request codes, but the two sets are compared in different places
     * and never meet.
     */
    private static final int GET_CHECK_WORK_MONTH_DATA = 1;
    private static final int GET_CHECK_WORK_DAY_DATA = 2;
    private static final int CHANGE_CHECK_WORK_STATE = 3;

    private CompactCalendarView mCompactCalendarView;
    private ViewPager mViewPager;
    private TextView mTextViewChoiceMonth;

    private LoadingDialog mLoadingDialog;
    private ImageView mImageViewCheckWork;
    private TextView mTextViewCheckWorkMessage;
    private TextView mTextViewFirstCheckWorkTime;
    private TextView mTextViewFirstCheckWorkPlace;
    private TextView mTextViewSecondCheckWorkTime;
    private TextView mTextViewSecondCheckWorkPlace;

    /**
     * Set by tapping the check-work image. setCheckWorkData resets it after one use, and a failed
     * month request also resets it, so one tap opens at most one state dialog.
     */
    private boolean mNeedShowToastCantCheckWork;
    /**
     * Status sent by sendSignRequest, set by the dialog buttons: "1" sign in, "2" sign out, "4" go
     * out, "5" back to work.
     */
    private String mIsSign;

    //当前请求标识
    private int mCurrentRequest = -1;

    private CheckWorkAttendaceBiz mBiz = new CheckWorkAttendaceBiz();
    //高德定位
    private AMapLocationClient mLocationClient = null;



    /**
     * The selected date, starting at today. The month is compared with 1 and 12 in onMonthScroll
     * and padded to two digits in the request strings.
     */
    private int mChoiceYear = DateUtils.getCurrentYear();
    private int mChoiceMonth = DateUtils.getCurrentMonth();
    private int mChoiceDay = DateUtils.getCurrentDay();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mParentView = inflater.inflate(R.layout.fragment_checkworkattendance, null);
        setTop(mParentView,R.id.topview);
        initView();
        setListener();
        initGaoDeMap();
        // getData sets mCurrentRequest before it calls startLocation, so that fix goes to the
        // month request. If the user has no bound project, mCurrentRequest keeps its initial -1,
        // and the fix from the next line matches no case in the listener.
        getData();
        startLocation();
        return mParentView;
    }

    /**
     * 视图销毁时停止并释放定位客户端（每次创建视图都会新建一个）
     */
    @Override
    public void onDestroyView() {
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
        super.onDestroyView();
    }

    /**
     * 初始化控件
     */
    private void initView(){
        mCompactCalendarView = (CompactCalendarView) mParentView.findViewById(R.id.compactCalendarView);
        mCompactCalendarView.setUseThreeLetterAbbreviation(true);
        mViewPager = (ViewPager) mParentView.findViewById(R.id.viewPager);
        // The pager has exactly two pages. Page 0 holds the check-work button and status message,
        // and page 1 holds the first and second check times and places.
        List<View> views = new ArrayList<>();
        View view1 = View.inflate(getActivity(),R.layout.page_checkwordattendance,null);
        mImageViewCheckWork = (ImageView) view1.findViewById(R.id.imageViewCheckWork);
        mTextViewCheckWorkMessage = (TextView) view1.findViewById(R.id.textViewCheckWorkMessage);
        views.add(view1);
        View view2 = View.inflate(getActivity(),R.layout.page_checkwordattendance2,null);
        mTextViewFirstCheckWorkTime = (TextView) view2.findViewById(R.id.textViewFirstCheckWorkTime);
        mTextViewFirstCheckWorkPlace = (TextView) view2.findViewById(R.id.textViewFirstCheckWorkPlace);
        mTextViewSecondCheckWorkTime = (TextView) view2.findViewById(R.id.textViewSecondCheckWorkTime);
        mTextViewSecondCheckWorkPlace = (TextView) view2.findViewById(R.id.textViewSecondCheckWorkPlace);
        views.add(view2);
        mViewPagerAdapter = new ViewPagerAdapter(views);
        mViewPager.setAdapter(mViewPagerAdapter);
        mTextViewChoiceMonth = (TextView) mParentView.findViewById(R.id.textViewMonth);
        mTextViewChoiceMonth.setText(mChoiceYear+" 年"+ mChoiceMonth +" 月");
    }

    /**
     * 设置监听事件
     */
    private void setListener(){
        mViewPager.setOnPageChangeListener(new MyPageChangeListener());
        mCompactCalendarView.setListener(new MyCompactCalendarViewListener());
        mImageViewCheckWork.setOnClickListener(this);
    }

    /**
     * 初始化高德定位
     */
    private void initGaoDeMap(){
        mLocationClient = new AMapLocationClient(MyApplication.context);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setNeedAddress(true);
        // One-shot mode means each startLocation call gives one callback, and so sends one
        // request.
        locationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI
        locationOption.setWifiActiveScan(true);
//设置是否允许模拟位置
        locationOption.setMockEnable(false);
//设置定位间隔,单位毫秒
        locationOption.setInterval(1000);
        mLocationClient.setLocationOption(locationOption);

        //设置定位监听
        mLocationClient.setLocationListener(new MyAMapLocationListener());

    }

    /**
     * 开始定位
     */
    private void startLocation() {
        //检查是否开启定位
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            //申请授权
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
        } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Reached only when fine location is granted but coarse is not. On a grant,
            // onRequestPermissionsResult starts locating without checking the other permission
            // again.
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    MY_PERMISSIONS_REQUEST_ACCESS_ACCESS_COARSE_LOCATION);
        } else {
            // Both permissions are held. The fix reaches MyAMapLocationListener, which reads
            // mCurrentRequest at that moment, so callers must set the kind before this call.
            mLocationClient.startLocation();
        }
    }


    /**
     * 申请定位权限回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION:
            case MY_PERMISSIONS_REQUEST_ACCESS_ACCESS_COARSE_LOCATION:
                // An empty grantResults, as from a cancelled prompt, is treated the same as a
                // denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mLocationClient.startLocation();
                } else {
                    // Closes the loading dialog that getData or changeCheckWorkState opened before
                    // the prompt, because no location and so no request will follow.
                    dismissLoadingDialog();
                    //无定位权限，提示
                    Toast.makeText(getActivity(), "定位权限未开启！", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 获取所选月份签到信息
     */
    private void getData() {
        if (LoginUtils.checkUserIsLogin()&& NetworkUtil.checkNetWorkAvailable()) {
            User user = MyApplication.user;
            // A user without a bound project address gets a prompt to open the personal data
            // screen instead of any request.
            if (user != null && user.getUserProjectAddress() != null && user.getUserProjectAddress().length() > 0) {

                // The loading dialog opened here is closed by the response, by a failed location
                // fix or by a permission denial.
                mCurrentRequest = GET_CHECK_WORK_MONTH_DATA;
                startLocation();
                showLoadingDialog();

            } else {
                ShowChoiceDialog choiceDialog = new ShowChoiceDialog(getActivity());
                choiceDialog.showDialog("是否去绑定项目？", "取消", "绑定", new ShowChoiceDialog.ShowChocieDialogInterface() {
                    @Override
                    public void leftButtonClick() {

                    }

                    @Override
                    public void rightButtonClick() {
                        startActivity(new Intent(getActivity(), PersonalDataActivity.class));
                    }
                });
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewCheckWork:
                // Arms the state dialog before reloading; setCheckWorkData opens it when the month
                // data arrives.
                mNeedShowToastCantCheckWork = true;
                showCheckWorkDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 展示签到dialog
     */
    private void showCheckWorkDialog() {
        if (LoginUtils.checkUserIsLogin()&& NetworkUtil.checkNetWorkAvailable()) {
            User user = MyApplication.user;
            if (user != null && user.getUserProjectAddress() != null && user.getUserProjectAddress().length() > 0) {

                // getData repeats these login, network and project checks. The state dialog itself
                // opens later from setCheckWorkData, not here.
                getData();

            } else {
                final ShowChoiceDialog showChoiceDialog = new ShowChoiceDialog(getActivity());
                showChoiceDialog.showDialog("是否去绑定项目？", "取消", "绑定", new ShowChoiceDialog.ShowChocieDialogInterface() {
                    @Override
                    public void leftButtonClick() {

                    }

                    @Override
                    public void rightButtonClick() {
                        startActivity(new Intent(getActivity(), PersonalDataActivity.class));
                        showChoiceDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * 显示可以进行签到dialog
     */
    private void showCanCheckWorkDialog() {
        ShowChoiceDialog canCheckWorkDialog = new ShowChoiceDialog(getActivity());
        canCheckWorkDialog.showDialog("是否签入？", "取消", "签入", new ShowChoiceDialog.ShowChocieDialogInterface() {
            @Override
            public void leftButtonClick() {

            }

            @Override
            public void rightButtonClick() {
                // The sign-in code is sent only after a fresh location fix, when the listener
                // calls sendSignRequest, which reads mIsSign.
                mIsSign = "1";
                changeCheckWorkState();
            }
        });
    }

    /**
     * 展示回到工作状态或者签出选择
     */
    private void showReturnWorkDialog() {
        ShowChoiceDialog workDialog = new ShowChoiceDialog(getActivity());
        // Shown when the user is signed in and the work state is "4". The left button sends "5" to
        // return to work, and the right one sends "2" to sign out.
        workDialog.showDialog("回到工作状态或签出？", "工作", "签出", new ShowChoiceDialog.ShowChocieDialogInterface() {
            @Override
            public void leftButtonClick() {
                mIsSign = "5";
                changeCheckWorkState();
            }

            @Override
            public void rightButtonClick() {
                mIsSign = "2";
                changeCheckWorkState();
            }
        });
    }

    /**
     * 展示外出或者签出状态
     */
    private void showGoOutDialog() {
        ShowChoiceDialog goOutDialog = new ShowChoiceDialog(getActivity());
        // Shown when the user is signed in and the work state is "5". The left button sends "4" to
        // go out, and the right one sends "2" to sign out.
        goOutDialog.showDialog("外出或者签出？", "外出", "签出", new ShowChoiceDialog.ShowChocieDialogInterface() {
            @Override
            public void leftButtonClick() {
                mIsSign = "4";
                changeCheckWorkState();
            }

            @Override
            public void rightButtonClick() {
                mIsSign = "2";
                changeCheckWorkState();
            }
        });
    }

    /**
     * 改变考勤状态，返回结果刷新页面
     */
    private void changeCheckWorkState() {
        if (LoginUtils.checkUserIsLogin()&& NetworkUtil.checkNetWorkAvailable()) {
            // As in getData, the kind is set before startLocation; the listener then calls
            // sendSignRequest with the mIsSign chosen in the dialog.
            mCurrentRequest = CHANGE_CHECK_WORK_STATE;
            startLocation();
            showLoadingDialog();

        }
    }

    /**
     * 获取月份考勤信息
     *
     * @param longTitude
     * @param laTitude
     */
    private void getMonthCheckWorkData(double longTitude, double laTitude) {
        if (LoginUtils.checkUserIsLogin()&& NetworkUtil.checkNetWorkAvailable()) {
            // Builds yyyymm: month 7 appends "07" and month 11 appends "11", so the result is
            // always the year digits plus two month digits.
            String yearmonth = String.valueOf(mChoiceYear);
            if (mChoiceMonth < 10) {
                yearmonth = yearmonth + "0" + mChoiceMonth;
            } else {
                yearmonth = yearmonth + mChoiceMonth;
            }
            boolean result = mBiz.sendGetCheckWorkMonthData(yearmonth, longTitude, laTitude, new HttpRequestResponse() {
                @Override
                public void requestFaild(String message) {
                    dismissLoadingDialog();
                    // Clears the tap flag so a later successful load does not open an outdated
                    // state dialog.
                    mNeedShowToastCantCheckWork = false;
                    ToastUtil.showToastBottom(String.valueOf(message), Toast.LENGTH_SHORT);
                }

                @Override
                public void requestSuccessed() {
                    dismissLoadingDialog();
                    CheckWorkEntity entity = mBiz.getCheckWorkEntity();
                    setCheckWorkData(entity);
                }
            });
            // result only tells whether the request was sent. The loading dialog is shown again
            // here and closed by whichever callback runs.
            if (result) {//发送获取当前月的考勤信息请求成功
                showLoadingDialog();
            } else {
                dismissLoadingDialog();
                ToastUtil.showToastBottom("发送获取月份考勤信息失败！", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 获取某天考勤信息
     * 格式： yyyymmdd
     *
     * @param longTitude
     * @param laTitude
     */
    private void getDayCheckWorkData(double longTitude, double laTitude) {
        if (LoginUtils.checkUserIsLogin()&& NetworkUtil.checkNetWorkAvailable()) {
            String yearmonth = String.valueOf(mChoiceYear);
            if (mChoiceMonth < 10) {
                yearmonth = yearmonth + "0" + mChoiceMonth;
            } else {
                yearmonth = yearmonth + mChoiceMonth;
            }
            // Appends the day in the same way: month 3 and day 9 add "03" and then "09", giving
            // yyyymmdd.
            if (mChoiceDay < 10) {
                yearmonth = yearmonth + "0" + mChoiceDay;
            } else {
                yearmonth = yearmonth + mChoiceDay;
            }
            boolean result = mBiz.sendGetCheckWorkDayDataRequest(yearmonth, longTitude, laTitude, new HttpRequestResponse() {
                @Override
                public void requestFaild(String message) {
                    dismissLoadingDialog();
                    ToastUtil.showToastBottom(String.valueOf(message), Toast.LENGTH_SHORT);
                }

                @Override
                public void requestSuccessed() {
                    dismissLoadingDialog();
                    CheckWorkEntity entity = mBiz.getCheckWorkEntityDay();
                    setCheckWorkData(entity);
                    // Switches to page 1 after a day loads, where that day's times and places are
                    // shown.
                    mViewPager.setCurrentItem(1);
                }
            });
            if (result) {//发送获取某天的考勤信息请求成功
                showLoadingDialog();
            } else {
                dismissLoadingDialog();
                ToastUtil.showToastBottom("发送获取某天考勤信息失败！", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 发送改变签到状态请求
     * @param longTitude
     * @param laTitude
     */
    private void sendSignRequest(double longTitude,double laTitude) {
        if (LoginUtils.checkUserIsLogin()&& NetworkUtil.checkNetWorkAvailable()) {
            boolean result = mBiz.sendChangeCheckWorkStateRequest(mIsSign, longTitude, laTitude, new HttpRequestResponse() {
                @Override
                public void requestFaild(String message) {
                    dismissLoadingDialog();
                    ToastUtil.showToastBottom(String.valueOf(message), Toast.LENGTH_SHORT);
                }

                @Override
                public void requestSuccessed() {
                    // The loading dialog stays open here. getData opens it again, and the month
                    // response closes it once the new state is shown.
                    ToastUtil.showToastBottom("更改考勤状态成功！", Toast.LENGTH_SHORT);
                    getData();
                }
            });
            if (result) {//发送改变考勤状态请求成功
                showLoadingDialog();
            } else {
                dismissLoadingDialog();
                ToastUtil.showToastBottom("发送获取当前考勤状态请求失败！", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 填充考勤信息
     * @param entity
     */
    private void setCheckWorkData(CheckWorkEntity entity) {

        // Chooses the dialog from the sign state held in mBiz. "1" offers sign-in, "2" checks the
        // work state, "3" shows a cannot-check-in toast, and any other value shows an error toast.
        if (mNeedShowToastCantCheckWork) {
            //判断签入状态
            String isSignState = mBiz.getIsSign();
            if ("1".equals(isSignState)) {
                showCanCheckWorkDialog();
            } else if ("2".equals(isSignState)) {
                // The work state comes from the month entity in mBiz, not from the entity
                // argument. "4" and "5" each open a dialog; any other value opens nothing.
                String checkWorkState = mBiz.getCheckWorkEntity().getWokeState();
                if ("4".equals(checkWorkState)) {
                    showReturnWorkDialog();
                } else if ("5".equals(checkWorkState)) {
                    showGoOutDialog();
                }
            } else if ("3".equals(mBiz.getIsSign())) {
                Toast.makeText(getActivity(), "当前处于不可打卡状态！", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), "状态异常！", Toast.LENGTH_LONG).show();
            }
            // Cleared whichever branch ran, so a later refresh only updates the views.
            mNeedShowToastCantCheckWork = false;
        }

        // The status text and calendar marks come from mBiz, while the times and places come from
        // the given entity, which may be the month or the day result.
        mTextViewCheckWorkMessage.setText(StringUtils.getCheckWorkMessageByTag(mBiz.getIsSign()));

        mTextViewFirstCheckWorkTime.setText(StringUtils.changeTime(entity.getSignTime()));
        mTextViewSecondCheckWorkTime.setText(StringUtils.changeTime(entity.getCheckoutTime()));
        // String.valueOf turns a null address into the text "null".
        mTextViewFirstCheckWorkPlace.setText(String.valueOf(entity.getSignAddress()));
        mTextViewSecondCheckWorkPlace.setText(String.valueOf(entity.getCheckoutAddress()));
        mCompactCalendarView.setIsCheckeds(mBiz.getCheckWorkInfos());
    }

    /**
     * 显示等待dialog
     */
    private void showLoadingDialog() {
        // Created once and reused, so every show and dismiss acts on the same dialog.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        mLoadingDialog.showDialog();
    }

    /**
     * 消失等待dialog
     */
    private void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }


    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When a swipe starts settling, colours the two indicator dots from the current item:
            // page 0 makes the first dot yellow and page 1 makes the second dot yellow.
            if (state == ViewPager.SCROLL_STATE_SETTLING) {
                if (mViewPager.getCurrentItem() == 0) {
                    mParentView.findViewById(R.id.viewPointOne).setBackgroundResource(R.drawable.yellow_circle_background);
                    mParentView.findViewById(R.id.viewPointTwo).setBackgroundResource(R.drawable.white_circle_background);
                } else {
                    mParentView.findViewById(R.id.viewPointOne).setBackgroundResource(R.drawable.white_circle_background);
                    mParentView.findViewById(R.id.viewPointTwo).setBackgroundResource(R.drawable.yellow_circle_background);
                }
            }
        }
    }

    /***
     * 高德定位监听
     */
    private class MyAMapLocationListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {

            // A null result or any error code other than success ends the flow. The loading dialog
            // closes and nothing is sent.
            if (aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                //定位成功，按当前请求标识发送请求
                double longTitude = aMapLocation.getLongitude();//获取经度
                double laTitude = aMapLocation.getLatitude();//获取纬度
                // mCurrentRequest is not cleared after dispatch, so a later fix repeats the last
                // kind unless a caller sets a new one. The initial -1 matches no case.
                switch (mCurrentRequest) {
                    case GET_CHECK_WORK_DAY_DATA:
                        getDayCheckWorkData(longTitude, laTitude);
                        break;
                    case GET_CHECK_WORK_MONTH_DATA:
                        getMonthCheckWorkData(longTitude, laTitude);
                        break;
                    case CHANGE_CHECK_WORK_STATE:
                        sendSignRequest(longTitude, laTitude);
                }
            } else {
                dismissLoadingDialog();
                //定位失败
                ToastUtil.showToastBottom("获取经纬度失败！",Toast.LENGTH_SHORT);
            }
        }
    }


    private class MyCompactCalendarViewListener implements CompactCalendarView.CompactCalendarViewListener {
        @Override
        public void onDayClick(Date dateClicked) {
            // Only mChoiceDay comes from the clicked date; the year and month sent are the ones
            // last set by onMonthScroll.
            mChoiceDay = DateUtils.getDay(dateClicked);
            // No loading dialog opens here. getDayCheckWorkData opens it after the fix arrives and
            // the request has been sent.
            mCurrentRequest = GET_CHECK_WORK_DAY_DATA;
            startLocation();
        }

        @Override
        public void onMonthScroll(Date firstDayOfNewMonth) {
            int previousMonth = mChoiceMonth;
            mChoiceMonth = DateUtils.getMonth(firstDayOfNewMonth);
            mChoiceDay = 1;
            // The year follows from the month wrap: 12 to 1 adds a year and 1 to 12 subtracts one,
            // while any other step, such as 5 to 6, keeps the year.
            if (previousMonth == 12 && mChoiceMonth == 1) {
                mChoiceYear += 1;
            } else if (previousMonth == 1 && mChoiceMonth == 12) {
                mChoiceYear -= 1;
            }
            mTextViewChoiceMonth.setText(mChoiceYear + " 年 " + mChoiceMonth + " 月");
            // Clears the old month's marks before the new month's data arrives.
            mCompactCalendarView.setIsCheckeds(new ArrayList<>());
            // The bottom dot is drawn only when the shown month number equals the current month
            // number; the years are not compared.
            mCompactCalendarView.setNeedDrawBottomDot(mChoiceMonth ==DateUtils.getCurrentMonth());
            getData();
        }
    }
}
