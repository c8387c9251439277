/*
 * Shows one employee's attendance: a calendar, plus a two-page pager with the month's counts and
 * one day's sign-in and sign-out times and places, loaded from the server through
 * EmployeePersonalDetailsBiz. Every request first takes a single location fix, and the field
 * mCurrentRequest tells the shared location listener which request to send once that fix arrives,
 * so it must be set before each startLocation call. Opening the screen or scrolling to a month
 * runs a chain: a fix, the month detail request, then, whatever its outcome, a second fix and the
 * month count request. Tapping a day runs a fix, then the day request, then turns to the second
 * page.
 */
package com.syrafen.android.xinqinhao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.squareup.picasso.Picasso;
import com.syrafen.android.compactcalendarview.CompactCalendarView;
import com.syrafen.android.mylibrary.utils.DateUtils;
import com.syrafen.android.mylibrary.utils.StringUtils;
import com.syrafen.android.mylibrary.widget.LoadingDialog;
import com.syrafen.android.mylibrary.widget.ShowChoiceDialog;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.adapter.ViewPagerAdapter;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.entity.CheckWorkEntity;
import com.syrafen.android.xinqinhao.entity.CheckWorkMonthData;
import com.syrafen.android.xinqinhao.entity.User;
import com.syrafen.android.xinqinhao.module.EmployeePersonalDetailsBiz;
import com.syrafen.android.xinqinhao.module.HttpRequestResponse;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.NetworkUtil;
import com.syrafen.android.xinqinhao.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能：员工详情页
 */
public class EmployeePersonalDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Intent extra keys read by getExtraData: the employee id passed to every request, the name
	 * shown on page 0, and an avatar URL loaded with Picasso when non-empty.
	 */
	public static final String EXTRA_USER_ID = "EXTRA_USER_ID";
	public static final String EXTRA_USER_NAME = "EXTRA_USER_NAME";
	public static final String EXTRA_USER_ICON = "EXTRA_USER_ICON";

	// 当前的网络请求
	private int mCurrentRequest = -1;
	/**
	 * 返回按钮
	 */
	private ImageView mImageViewGoBack;

	/**
	 * 自定义日历控件
	 */
	private CompactCalendarView mCompactCalendarView;

	/**
	 * ViewPager控件
	 */
	private ViewPager mViewPager;
	/**
	 * ViewPager适配器
	 */
	private ViewPagerAdapter mViewPagerAdapter;

	/**
	 * 头像控件
	 */
	private ImageView mImageViewHead;
	/**
	 * 员工姓名
	 */
	private TextView mTextViewEmployeeName;
	/**
	 * 数据业务类
	 */
	private EmployeePersonalDetailsBiz mBiz = new EmployeePersonalDetailsBiz();
	/**
	 * 迟到天数
	 */
	private TextView mTextViewLaterDays;
	/**
	 * 未签退天数
	 */
	private TextView mTextViewNoCheckOutDays;
	/**
	 * 已签到天数
	 */
	private TextView mTextViewWorkDays;
	/**
	 * 缺勤天数
	 */
	private TextView mTextViewNoWorkDays;

	/**
	 * 第一次签到文本
	 */
	private TextView mTextViewFirstCheckWorkTime;
	/**
	 * 第一次签到地点文本
	 */
	private TextView mTextViewFirstCheckWorkPlace;
	/**
	 * 第二则签到文本
	 */
	private TextView mTextViewSecondCheckWorkTime;
	/**
	 * 第二次签到地点文本
	 */
	private TextView mTextViewSecondCheckWorkPlace;
	/**
	 * 当前选择年
	 */
	private int mChoiceYear = DateUtils.getCurrentYear();
	/**
	 * 当前选择月
	 */
	private int mChoiceMonth = DateUtils.getCurrentMonth();
	/**
	 * 当前选择日
	 */
	private int mChoiceDay = DateUtils.getCurrentDay();

	/**
	 * 用户ID
	 */
	private String mUserId;
	/**
	 * 高德地图定位
	 */
	private AMapLocationClient mLocationClient = null;

	/**
	 * Values for mCurrentRequest. The location listener switches on them to choose the request to
	 * send with the fix; any other value, including the initial -1, sends nothing.
	 */
	private static final int GET_CHECK_WORK_MONTH_DATA = 1;
	private static final int GET_CHECK_WORK_MONTH = 2;
	private static final int GET_ONE_DAY_CHECK_WORKD_DATA = 3;
	/**
	 * 显示月份控件
	 */
	private TextView mTextViewChoiceMonth;
	/**
	 * 加载框
	 */
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_employeepersonaldetails);
		setTop(R.id.topview);
		// Order matters here. initView must run before getExtraData, which writes into the
		// inflated name and avatar views. initGaoDeMap must run before getData, which calls
		// startLocation on the client it creates. getExtraData sets mUserId before any request
		// goes out.
		initView();
		setListener();
		// Starts a fix at once while mCurrentRequest is still -1, so a successful fix sends
		// nothing, but a failed one still shows the location error toast.
		initGaoDeMap();
		getExtraData();
		getData();// 获取数据
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mImageViewGoBack = (ImageView) findViewById(R.id.imageViewGoBack);
		mCompactCalendarView = (CompactCalendarView) findViewById(R.id.compactCalendarView);
		mCompactCalendarView.setUseThreeLetterAbbreviation(true);
		mViewPager = (ViewPager) findViewById(R.id.viewPager);
		// Both pages are inflated and their views looked up before being handed to the adapter.
		// Page 0 holds the avatar, the name and four monthly counts; page 1 holds the day's
		// sign-in and sign-out times and places.
		List<View> views = new ArrayList<View>();
		View view = View.inflate(this, R.layout.page_checkwordattendance1, null);
		mImageViewHead = (ImageView) view.findViewById(R.id.imageViewHead);
		mTextViewEmployeeName = (TextView) view
				.findViewById(R.id.textViewEmployeeName);
		mTextViewLaterDays = (TextView) view
				.findViewById(R.id.textViewLaterDays);
		mTextViewNoCheckOutDays = (TextView) view
				.findViewById(R.id.textViewNoCheckOutDays);
		mTextViewWorkDays = (TextView) view.findViewById(R.id.textViewWorkDays);
		mTextViewNoWorkDays = (TextView) view
				.findViewById(R.id.textViewNoWorkDays);
		views.add(view);
		view = View.inflate(this, R.layout.page_checkwordattendance2, null);
		mTextViewFirstCheckWorkTime = (TextView) view
				.findViewById(R.id.textViewFirstCheckWorkTime);
		mTextViewFirstCheckWorkPlace = (TextView) view
				.findViewById(R.id.textViewFirstCheckWorkPlace);
		mTextViewSecondCheckWorkTime = (TextView) view
				.findViewById(R.id.textViewSecondCheckWorkTime);
		mTextViewSecondCheckWorkPlace = (TextView) view
				.findViewById(R.id.textViewSecondCheckWorkPlace);
		views.add(view);
		mViewPagerAdapter = new ViewPagerAdapter(views);
		mViewPager.setAdapter(mViewPagerAdapter);

		mTextViewChoiceMonth = (TextView) findViewById(R.id.textViewMonth);
		mTextViewChoiceMonth.setText(mChoiceYear + " 年"
				+ mChoiceMonth + " 月");
	}

	/**
	 * 设置控件事件
	 */
	private void setListener() {
		mImageViewGoBack.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(new MyPageChangeListener());
		mCompactCalendarView.setListener(new MyCompactCalendarViewListener());
	}

	/**
	 * 初始化高德地图
	 */
	private void initGaoDeMap() {
		// 初始化client
		mLocationClient = new AMapLocationClient(MyApplication.context);
		// Single-shot mode is used with address lookup and Wi-Fi scanning, and mock locations are
		// refused. Each request below begins with its own startLocation call rather than relying
		// on continuous updates.
		AMapLocationClientOption locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 地址信息
		locationOption.setNeedAddress(true);
		// 单次定位
		locationOption.setOnceLocation(true);
		// 开启wifi扫描
		locationOption.setWifiActiveScan(true);
		// 是否允许模拟位置
		locationOption.setMockEnable(false);
		// 每秒钟一次最新位置
		locationOption.setInterval(1000);
		mLocationClient.setLocationOption(locationOption);
		mLocationClient.setLocationListener(new MyAMapLocationListener());
		mLocationClient.startLocation();
	}

	@Override
	protected void onDestroy() {
		// Releases the location client before the activity is torn down; onCreate always creates
		// it, so it is non-null here.
		mLocationClient.onDestroy();
		super.onDestroy();
	}

	/**
	 * 获取传入的参数
	 */
	private void getExtraData() {
		Intent intent = getIntent();
		// Each extra is optional. Without EXTRA_USER_ID, mUserId stays null and is still passed to
		// every request.
		if (intent.hasExtra(EXTRA_USER_ID)) {
			mUserId = intent.getStringExtra(EXTRA_USER_ID);
		}
		if (intent.hasExtra(EXTRA_USER_NAME)) {
			mTextViewEmployeeName.setText(String.valueOf(intent
					.getStringExtra(EXTRA_USER_NAME)));
		}
		if (intent.hasExtra(EXTRA_USER_ICON)) {
			String headUrl = intent.getStringExtra(EXTRA_USER_ICON);
			// A null or empty URL leaves the layout's default image, and a load error falls back
			// to the head drawable.
			if (headUrl != null && headUrl.length() > 0) {
				Picasso.with(this).load(headUrl).error(R.drawable.head)
						.into(mImageViewHead);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewGoBack:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		// When the user is logged out or offline, nothing is sent and no loading dialog is shown.
		if (LoginUtils.checkUserIsLogin() && NetworkUtil.checkNetWorkAvailable()) {
			User user = MyApplication.user;
			// A user with no project address gets a choice dialog and no request is sent. The
			// right button opens PersonalDataActivity to bind a project; the left one does
			// nothing.
			if (user == null || user.getUserProjectAddress() == null
					|| user.getUserProjectAddress().length() <= 0) {
				// 用户没有绑定项目
				new ShowChoiceDialog(EmployeePersonalDetailsActivity.this)
						.showDialog(
								"是否去绑定项目？",
								"取消",
								"绑定",
								new ShowChoiceDialog.ShowChocieDialogInterface() {

									@Override
									public void rightButtonClick() {
										// 绑定项目
										startActivity(new Intent(
												EmployeePersonalDetailsActivity.this,
												PersonalDataActivity.class));
									}

									@Override
									public void leftButtonClick() {
									}
								});
				return;
			}
			// 定位成功后获取月考勤数据
			mCurrentRequest = GET_CHECK_WORK_MONTH_DATA;
			// The code was set just before this fix so that the listener sends the month detail
			// request. The loading dialog stays up until the chain's last request ends or a check
			// fails.
			mLocationClient.startLocation();
			showLoadingDialog();
		}
	}

	/**
	 * 获取月份考勤数据
	 */
	private void getMonthCheckWorkData(double longTitude, double laTitude) {
		if (LoginUtils.checkUserIsLogin() && NetworkUtil.checkNetWorkAvailable()) {
			// Builds the year plus a zero-padded month: month 3 appends "03" and month 11 appends
			// "11", so a four-digit year gives six digits.
			String yearmonth = String.valueOf(mChoiceYear);
			if (mChoiceMonth < 10) {
				yearmonth += "0" + mChoiceMonth;
			} else {
				yearmonth += mChoiceMonth;
			}
			// The biz call returns whether the request was sent. Success, a failure response and a
			// failed send all go on to getPersonMonthCheckWorkData, so the month counts are
			// fetched even when this request fails.
			if (mBiz.sendGetEmployeeMonthWorkDataRequest(mUserId, yearmonth,
					longTitude, laTitude, new HttpRequestResponse() {

						@Override
						public void requestSuccessed() {
							// The next fix is started before page 1 and the calendar marks are
							// filled from the biz results of this request.
							getPersonMonthCheckWorkData();
							CheckWorkEntity checkWorkEntity = mBiz
									.getCheckWorkEntity();
							setCheckWorkData(checkWorkEntity);
						}

						@Override
						public void requestFaild(String message) {
							getPersonMonthCheckWorkData();
							ToastUtil.showToastBottom(String.valueOf(message),
									Toast.LENGTH_SHORT);
						}
					})) {
				// 发送成功
				showLoadingDialog();
			} else {
				getPersonMonthCheckWorkData();
				ToastUtil.showToastBottom(
						"发送获取员工考勤信息失败！",
						Toast.LENGTH_SHORT);
			}
		} else {
			dismissLoadingDialog();
		}
	}

	/**
	 * 设置考勤信息
	 */
	private void setCheckWorkData(CheckWorkEntity checkWorkEntity) {
		// Fills page 1 from either the month detail entity or a day entity, with times formatted
		// by StringUtils.changeTime. The calendar marks always come from mBiz.getCheckWorkInfos,
		// whichever entity was passed.
		mTextViewFirstCheckWorkTime.setText(StringUtils
				.changeTime(checkWorkEntity.getSignTime()));
		mTextViewSecondCheckWorkTime.setText(StringUtils
				.changeTime(checkWorkEntity.getCheckoutTime()));
		mTextViewFirstCheckWorkPlace.setText(String.valueOf(checkWorkEntity
				.getSignAddress()));
		mTextViewSecondCheckWorkPlace.setText(String.valueOf(checkWorkEntity
				.getCheckoutAddress()));
		mCompactCalendarView.setIsCheckeds(mBiz.getCheckWorkInfos());
	}

	/**
	 * 获取月份考勤信息
	 */
	private void getPersonMonthCheckWorkData() {
		// Second step of the chain: it sets the code so that the next fix sends the month count
		// request. When logged out or offline, it only closes the dialog that getData left open.
		if (LoginUtils.checkUserIsLogin() && NetworkUtil.checkNetWorkAvailable()) {
			// 获取定位信息
			mCurrentRequest = GET_CHECK_WORK_MONTH;
			mLocationClient.startLocation();
		} else {
			dismissLoadingDialog();
		}
	}

	/**
	 * 发送获取个人月考勤数据请求
	 */
	private void sendPersonMonthCheckWorkDataRequest(double longTitude,
			double laTitude) {
		if (LoginUtils.checkUserIsLogin() && NetworkUtil.checkNetWorkAvailable()) {
			String yearmonth = String.valueOf(mChoiceYear);
			if (mChoiceMonth < 10) {
				yearmonth += "0" + mChoiceMonth;
			} else {
				yearmonth += mChoiceMonth;
			}
			// Either response closes the dialog and ends the chain; the counts are shown only on
			// success.
			if (mBiz.sendPersonMonthCheckWorkDataRequest(mUserId, yearmonth,
					longTitude, laTitude, new HttpRequestResponse() {

						@Override
						public void requestSuccessed() {
							dismissLoadingDialog();
							setMonthCheckWorkData(mBiz.getCheckWorkMonthData());
						}

						@Override
						public void requestFaild(String message) {
							dismissLoadingDialog();
							ToastUtil.showToastBottom(String.valueOf(message),
									Toast.LENGTH_SHORT);
						}
					})) {
				showLoadingDialog();
			} else {
				dismissLoadingDialog();
				ToastUtil.showToastBottom(
						"发送获取月份考勤信息失败！",
						Toast.LENGTH_SHORT);
			}
		} else {
			dismissLoadingDialog();
		}
	}

	/**
	 * 设置月考勤信息
	 */
	private void setMonthCheckWorkData(CheckWorkMonthData checkWorkMonthData) {
		// Writes the four counts into page 0: late, not signed out, signed, and absent days.
		mTextViewLaterDays.setText(String.valueOf(checkWorkMonthData
				.getChidao()));
		mTextViewNoCheckOutDays.setText(String.valueOf(checkWorkMonthData
				.getNosign()));
		mTextViewWorkDays
				.setText(String.valueOf(checkWorkMonthData.getSign()));
		mTextViewNoWorkDays.setText(String.valueOf(checkWorkMonthData
				.getQueqin()));
	}

	/**
	 * 页面滑动监听事件
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// Updates the two indicator dots when the pager starts settling: the dot for the item
			// that getCurrentItem reports turns yellow, and the other one turns white.
			if (state == ViewPager.SCROLL_STATE_SETTLING) {
				if (mViewPager.getCurrentItem() == 0) {
					findViewById(R.id.viewPointOne)
							.setBackgroundResource(
									R.drawable.yellow_circle_background);
					findViewById(R.id.viewPointTwo)
							.setBackgroundResource(
									R.drawable.white_circle_background);
				} else {
					findViewById(R.id.viewPointOne)
							.setBackgroundResource(
									R.drawable.white_circle_background);
					findViewById(R.id.viewPointTwo)
							.setBackgroundResource(
									R.drawable.yellow_circle_background);
				}
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

		}

	}

	/**
	 * 高德地图定位监听事件
	 */
	private class MyAMapLocationListener implements AMapLocationListener {
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			// A null location or any error code closes the dialog and shows a toast, which ends
			// whichever chain was waiting on the fix.
			if (aMapLocation != null && aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
				// 解析定位结果
				double longTitude = aMapLocation.getLongitude();
				double laTitude = aMapLocation.getLatitude();
				// mCurrentRequest is not reset after dispatch, so a later fix with no new code set
				// sends the last request again.
				switch (mCurrentRequest) {
				case GET_CHECK_WORK_MONTH_DATA:
					getMonthCheckWorkData(longTitude, laTitude);
					break;
				case GET_CHECK_WORK_MONTH:
					sendPersonMonthCheckWorkDataRequest(longTitude,
							laTitude);
					break;
				case GET_ONE_DAY_CHECK_WORKD_DATA:
					sendGetPersonOneDayCheckWorkDataRequest(longTitude,
							laTitude);
					break;
				default:
					break;
				}
			} else {
				dismissLoadingDialog();
				ToastUtil.showToastBottom(
						"获取经纬度失败！",
						Toast.LENGTH_SHORT);
			}
		}
	}

	/**
	 * 自定义日历控件监听事件
	 */
	private class MyCompactCalendarViewListener implements
			CompactCalendarView.CompactCalendarViewListener {

		@Override
		public void onDayClick(Date dateClicked) {
			mChoiceDay = DateUtils.getDay(dateClicked);
			// Only login is checked here. The network check happens when the request is sent after
			// the fix, and closes the dialog when it fails.
			if (LoginUtils.checkUserIsLogin()) {
				// The day code is set before the fix so that the listener sends the day request
				// for mChoiceDay. The loading dialog is shown only when logged in.
				mCurrentRequest = GET_ONE_DAY_CHECK_WORKD_DATA;
				mLocationClient.startLocation();
				showLoadingDialog();
			}
		}

		@Override
		public void onMonthScroll(Date firstDayOfNewMonth) {
			// The year is worked out from the month change alone: going from 12 to 1 moves year Y
			// to Y+1, going from 1 to 12 moves it to Y-1, and any other change leaves the year as
			// it is.
			int previousMonth = mChoiceMonth;
			mChoiceMonth = DateUtils.getMonth(firstDayOfNewMonth);
			// A new month always starts with day 1 selected, until a day is tapped.
			mChoiceDay = 1;
			if (previousMonth == 12 && mChoiceMonth == 1) {
				mChoiceYear += 1;
			} else if (previousMonth == 1 && mChoiceMonth == 12) {
				mChoiceYear -= 1;
			}
			mTextViewChoiceMonth.setText(mChoiceYear + " 年 "
					+ mChoiceMonth + " 月");
			// The bottom dot is drawn only when the shown month number equals the current month;
			// the year is not compared.
			mCompactCalendarView
					.setNeedDrawBottomDot(mChoiceMonth == DateUtils
							.getCurrentMonth());
			// Restarts the full chain (fix, month details, fix, month counts) for the newly shown
			// month.
			getData();// 获取数据
		}
	}

	/**
	 * 发送获取员工某天考勤信息数据请求
	 */
	private void sendGetPersonOneDayCheckWorkDataRequest(double longTitude,
			double laTitude) {
		if (LoginUtils.checkUserIsLogin() && NetworkUtil.checkNetWorkAvailable()) {
			String yearmonth = String.valueOf(mChoiceYear);
			if (mChoiceMonth < 10) {
				yearmonth += "0" + mChoiceMonth;
			} else {
				yearmonth += mChoiceMonth;
			}
			// The day is padded like the month: day 7 appends "07", so the string holds year,
			// month and day.
			if (mChoiceDay < 10) {
				yearmonth += "0" + mChoiceDay;
			} else {
				yearmonth += mChoiceDay;
			}
			if (mBiz.sendGetCheckWorkDayDataRequest(mUserId, yearmonth,
					longTitude, laTitude, new HttpRequestResponse() {

						@Override
						public void requestSuccessed() {
							dismissLoadingDialog();
							CheckWorkEntity checkWorkEntity = mBiz
									.getCheckWorkEntityDay();
							setCheckWorkData(checkWorkEntity);
							// Turns to page 1, where the day's details were just written.
							mViewPager.setCurrentItem(1);
						}

						@Override
						public void requestFaild(String message) {
							dismissLoadingDialog();
							ToastUtil.showToastBottom(String.valueOf(message),
									Toast.LENGTH_SHORT);
						}
					})) {
				showLoadingDialog();
			} else {
				dismissLoadingDialog();
				ToastUtil
						.showToastBottom("发送获取某天考勤信息失败！", Toast.LENGTH_SHORT);
			}
		} else {
			dismissLoadingDialog();
		}
	}

	/**
	 * 显示加载框
	 */
	private void showLoadingDialog() {
		// Created on first use and reused afterwards; before that, dismissLoadingDialog does
		// nothing.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(EmployeePersonalDetailsActivity.this);
		}
		mLoadingDialog.showDialog();
	}

	/**
	 * 隐藏加载框
	 */
	private void dismissLoadingDialog() {
		if (mLoadingDialog != null) {
			mLoadingDialog.dismiss();
		}
	}
}
