/*
 * Shows orders in five status tabs on a ViewPager, with a side drawer listing four order types and
 * their counts; picking a type sets the code returned by getCurrentOrderType. onCreate builds the
 * fragment, title and type lists, binds them to the pager, tab strip and drawer, adds listeners,
 * then sends one order request through OrderQueryBiz. A successful request rebuilds the drawer
 * rows from the counts held by that biz object, then asks for the refuse-order reasons. Choosing a
 * different drawer row resets every tab fragment and refreshes the visible one. The static
 * currentIndex outlives any one instance, so a new activity opens on the last tab shown.
 */
package com.syrafen.android.xinqinhao.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.adapter.FindTabAdapter;
import com.syrafen.android.xinqinhao.adapter.QueryOrderTypeAdapter;
import com.syrafen.android.xinqinhao.entity.OrderTypeCount;
import com.syrafen.android.xinqinhao.entity.QueryOrderType;
import com.syrafen.android.xinqinhao.module.HttpRequestResponse;
import com.syrafen.android.xinqinhao.module.OrderQueryBiz;
import com.syrafen.android.xinqinhao.ui.fragment.AllOrderFragment;
import com.syrafen.android.xinqinhao.ui.fragment.BaseFragmentV4;
import com.syrafen.android.xinqinhao.ui.fragment.CompleteOrderFragment;
import com.syrafen.android.xinqinhao.ui.fragment.ExceptionOrderFragment;
import com.syrafen.android.xinqinhao.ui.fragment.InPendingOrderFragment;
import com.syrafen.android.xinqinhao.ui.fragment.PendingOrderFragment;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.NetworkUtil;
import com.syrafen.android.xinqinhao.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: OrderQueryActivity
 * @Description: 单查询Activity
 */
public class OrderQueryActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ImageView mImageViewGoBack;
	
	private DrawerLayout mDrawerLayoutOrderState;

	private TextView mTextViewType;

	private ListView mListViewOrderType;

	private ViewPager mViewPagerOrderState;

	/**
	 * Parallel to mFragments: the title at index i labels the fragment at index i, and both lists
	 * are filled together in initData.
	 */
	private List<String> mTabTitles;

	private List<Fragment> mFragments;
	
	private QueryOrderTypeAdapter mQueryOrderTypeAdapter;
	
	private List<QueryOrderType> mQueryOrderTypeData;
	
	/**
	 * Tab indexes, in the same order the fragments are added in initData, so each value can be
	 * used as a ViewPager position or as an index into mFragments.
	 */
	public static final int allOrder = 0;
	public static final int pendingOrder = 1;
	public static final int inPendingOrder = 2;
	public static final int completeOrder = 3;
	public static final int exceptionOrder = 4;

	/*全部订单[allOrder]、待处理订单[pendingOrder]、处理中订单[inPendingOrder]、已完成订单[completeOrder]、异常订单[exceptionOrder]中的哪一个页面*/
	public static int currentIndex = 0;
	
	/*记录完成订单标签加载是哪一种订单类型（报修单、特约单、投诉单）*/
	private String mCurrentOrderType = "";
	
	public static final int repairOrder = 1;
	public static final int specialOrder = 2;
	public static final int complantOrder = 3;
	
	/**
	 * Keeps the results of its requests; resetData reads the order type counts from it after a
	 * successful request.
	 */
	private OrderQueryBiz mBiz = new OrderQueryBiz();
	
	/*当前已经选中了的item*/
	private int mCurrentCheckedItemPosition = 0;
	
	/*临时存储将要选中的item,在resetData()中会把它赋值给mCurrentCheckedItemPosition*/
	private int mTempCheckItemPosition = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views, and initData must run first
		// because initView hands the type and title lists to adapters.
		setContentView(R.layout.activity_orderquery);
		setTop(R.id.topview);

		// 数据
		initData();
		initView();
		setListener();
		/*获取数据*/
		getData("","");
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open type drawer and only leaves the activity when the drawer is
		// already shut.
		if (mDrawerLayoutOrderState != null
				&& mDrawerLayoutOrderState.isDrawerOpen(mListViewOrderType)) {
			mDrawerLayoutOrderState.closeDrawer(mListViewOrderType);
		} else {
			super.onBackPressed();
		}
	}
	
	private void initData() {
		mFragments = new ArrayList<Fragment>();
		mTabTitles = new ArrayList<String>();
		mFragments.add(new AllOrderFragment());
		mTabTitles.add("全部");
		mFragments.add(new PendingOrderFragment());
		mTabTitles.add("待处理");
		mFragments.add(new InPendingOrderFragment());
		mTabTitles.add("处理中");
		mFragments.add(new CompleteOrderFragment());
		mTabTitles.add("已完成");
		mFragments.add(new ExceptionOrderFragment());
		mTabTitles.add("异常");

		// 设置刷新数据
		BaseFragmentV4 baseFragmentV4 = ((BaseFragmentV4) mFragments.get(currentIndex));
		// Every entry of mFragments is cast to BaseFragmentV4, so each page must extend it. Only
		// the page setCurrentItem will show is flagged here.
		baseFragmentV4.needRefreshData = true;
		
		mQueryOrderTypeData = new ArrayList<>();
		// Row 0 starts checked to match mCurrentCheckedItemPosition = 0. Counts stay 0 until a
		// request succeeds.
		mQueryOrderTypeData.add(0,new QueryOrderType("全部单",0, true));
		mQueryOrderTypeData.add(1,new QueryOrderType("报修单",0, false));
		mQueryOrderTypeData.add(2,new QueryOrderType("特约单",0, false));
		mQueryOrderTypeData.add(3,new QueryOrderType("投诉单",0, false));
	}

	/**
	 * @Title: initView
	 * @Description: (初始化View)
	 */
	private void initView() {
		mImageViewGoBack = (ImageView) findViewById(R.id.imageViewGoBack);
		mTextViewType = (TextView) findViewById(R.id.textViewType);
		mDrawerLayoutOrderState = (DrawerLayout) findViewById(R.id.drawerLayoutOrderState);
		mListViewOrderType = (ListView) findViewById(R.id.listViewOrderType);
		mQueryOrderTypeAdapter = new QueryOrderTypeAdapter(this, mQueryOrderTypeData);
		mListViewOrderType.setAdapter(mQueryOrderTypeAdapter);
		// 分页标题
		TabLayout tabLayoutOrderState = (TabLayout) findViewById(R.id.tabLayoutOrderState);
		for (String tabName : mTabTitles) {
			tabLayoutOrderState.addTab(tabLayoutOrderState.newTab().setText(
					tabName));
		}

		mViewPagerOrderState = (ViewPager) findViewById(R.id.viewPagerOrderState);
		// With five pages, a limit of 5 keeps every tab's fragment attached while off screen
		// instead of having it destroyed and rebuilt.
		mViewPagerOrderState.setOffscreenPageLimit(5);
		FindTabAdapter findTabAdapter = new FindTabAdapter(getSupportFragmentManager(), mFragments, mTabTitles);
		mViewPagerOrderState.setAdapter(findTabAdapter);
		// 将ViewPager和TabLayout绑定在一起 要放在setAdapter()之后，否则没有标签显示
		tabLayoutOrderState.setupWithViewPager(mViewPagerOrderState);

		// 设置当前页
		mViewPagerOrderState.setCurrentItem(currentIndex);
	}

	/**
	 * @Title: setListener
	 * @Description: (设置监听)
	 */
	private void setListener() {
		mImageViewGoBack.setOnClickListener(this);
		mTextViewType.setOnClickListener(this);
		mListViewOrderType.setOnItemClickListener(this);
		mViewPagerOrderState
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int state) {
						// 当状态state == 2的时候，说明页面已经切换到当前页了
						if (state == ViewPager.SCROLL_STATE_SETTLING) {
							// 刷新当前选中的Fragment
							final BaseFragmentV4 baseFragmentV4 = (BaseFragmentV4) mFragments
									.get(mViewPagerOrderState
											.getCurrentItem());
							// Runs when a swipe or tab change settles. The page the pager reports
							// as current is flagged, saved to the static currentIndex, and told to
							// reload.
							baseFragmentV4.needRefreshData = true;
							currentIndex = mViewPagerOrderState
									.getCurrentItem();
							baseFragmentV4.refreshData();
						}
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
						
						
					}

					@Override
					public void onPageSelected(int position) {

					}

				});
	}
	
	/**
	 * @Title: getData 
	 * @Description:(发送订单查询数据请求)
	 * @param type
	 * @param dealWithType
	 * @return   true代表发送网络请求成功，false代表发送网络请求失败(登录失败、网络不正常、或者发送网络请求失败)
	 */
	private boolean getData(String type,String dealWithType){
		boolean result = false;
		// Not logged in or no network both return false with no toast; only a failed send below
		// shows one.
		if(!LoginUtils.checkUserIsLogin()){
			return result;
		}
		
		//若网络不正常，返回
		if(!NetworkUtil.checkNetWorkAvailable()){
			return result;
		}
		
		// The returned flag only says whether the request went out; the callbacks run later with
		// the outcome.
		result = mBiz.sendGetOrderMessageRequest(type, dealWithType, new HttpRequestResponse() {
			
			@Override
			public void requestSuccessed() {
				// Counts are rebuilt before the reasons request is sent, and that second request's
				// result is ignored here.
				resetData();
				/*获取拒单原因，每个显示拒单按钮的页签都用它*/
				mBiz.sendGetNotAcceptOrderReasonRequest(new HttpRequestResponse() {
					@Override
					public void requestSuccessed() {
					}

					@Override
					public void requestFaild(String message) {
					}
				});
			}
			
			@Override
			public void requestFaild(String message) {
				// String.valueOf turns a null message into the text "null" instead of throwing.
				ToastUtil.showToastBottom(String.valueOf(message), Toast.LENGTH_SHORT);
			}
		});
		
		if(!result){
			ToastUtil.showToastBottom("发送获取全部订单数据请求失败！", Toast.LENGTH_SHORT);
		}
		
		return result;
	}
	
	/**
	 * @Title: resetData 
	 * @Description:(请求完数据后，重新设置UI数据)
	 */
	private void resetData(){
		OrderTypeCount orderTypeCount = mBiz.getOrderTypeCount();
		// When no counts are available the old list is kept, and only the check mark and drawer
		// are updated.
		if(orderTypeCount != null){
			mQueryOrderTypeData = new ArrayList<>();
			mQueryOrderTypeData.add(0,new QueryOrderType("全部单",orderTypeCount.getCountAll(), false));
			mQueryOrderTypeData.add(1,new QueryOrderType("报修单",orderTypeCount.getCountRepair(), false));
			mQueryOrderTypeData.add(2,new QueryOrderType("特约单",orderTypeCount.getCountSpecial(), false));
			mQueryOrderTypeData.add(3,new QueryOrderType("投诉单",orderTypeCount.getCountComplain(), false));
			
			mQueryOrderTypeAdapter.notifyChange(mQueryOrderTypeData);
		}
		
		// mTempCheckItemPosition must be set before this call and lie in 0..3. Example: it is 2,
		// so the current position becomes 2 and the "特约单" row is checked.
		mCurrentCheckedItemPosition = mTempCheckItemPosition;
		mQueryOrderTypeData.get(mCurrentCheckedItemPosition).setChecked(true);
		mQueryOrderTypeAdapter.notifyChange(mQueryOrderTypeData);
		
		// Closing here means a successful load or any new selection dismisses the drawer.
		mDrawerLayoutOrderState.closeDrawer(mListViewOrderType);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewGoBack:
			finish();
			break;
		case R.id.textViewType:
			changeOrderTypeListViewState();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		/*如果当前点击的item不是已经选中了的item，那么再执行下面的程序*/
		if (position != mCurrentCheckedItemPosition) {
			/*关闭之前已经选中的item*/
			mQueryOrderTypeData.get(mCurrentCheckedItemPosition).setChecked(false);
			/*记录即将选中的item*/
			mTempCheckItemPosition = position;
			// Uses the counts from the last request without sending a new one. Example: row 0
			// checked, row 2 tapped: row 0 is unchecked, row 2 is checked, and the drawer closes.
			// Tapping the checked row does nothing and leaves the drawer open.
			resetData();
			
			// The type codes do not follow the row order: rows 0 to 3 give "", "1", "3" and "2".
			switch (position) {
			case 0:
				mCurrentOrderType = "";
				setFragmentsNeedRefreshData();
				break;
			case 1:
				mCurrentOrderType = "1";
				setFragmentsNeedRefreshData();
				break;
			case 2:
				mCurrentOrderType = "3";
				setFragmentsNeedRefreshData();
				break;
			case 3:
				mCurrentOrderType = "2";
				setFragmentsNeedRefreshData();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * @Title: setFragmentsNeedRefreshData
	 * @Description: (设置刷新数据)
	 */
	private void setFragmentsNeedRefreshData() {
		// mIsFirstTimeShow is reset on every tab, not just the visible one, so no page keeps state
		// from the previous type.
		for (Fragment fragment : mFragments) {
			BaseFragmentV4 baseFragmentV4 = (BaseFragmentV4) fragment;
			baseFragmentV4.mIsFirstTimeShow = true;
		}
		
		// Only the visible page reloads now; the others are left with the reset flag.
		final BaseFragmentV4 currentFragment = ((BaseFragmentV4) mFragments.get(currentIndex));
		currentFragment.needRefreshData = true;
		currentFragment.refreshData();
	}

	/**
	 * @Title: changeOrderTypeListViewState 
	 * @Description:(ListView修改状态：打开或者关闭)
	 */
	private void changeOrderTypeListViewState() {
		// Toggles the same ListView that onBackPressed and resetData close, so all three act on
		// one drawer.
		if(mDrawerLayoutOrderState.isDrawerOpen(mListViewOrderType)){
			mDrawerLayoutOrderState.closeDrawer(mListViewOrderType);
		}else {
			mDrawerLayoutOrderState.openDrawer(mListViewOrderType);
		}
	}
	
	/**
	 * @Title: getCurrentOrderType 
	 * @Description:(完成订单标签使用数据)
	 * @return 当前订单类型
	 */
	public String getCurrentOrderType(){
		// Returns "" until a type row other than the first is picked.
		return mCurrentOrderType;
	}
}
