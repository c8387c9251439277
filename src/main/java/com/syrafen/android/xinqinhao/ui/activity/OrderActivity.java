/*
 * Shows the user's work orders as three tabbed pages (repair, complaint and special service), each
 * a fragment in a ViewPager linked to a TabLayout. onCreate builds the fragment and title lists
 * first, then the views that use them, then the listeners. The static currentIndex outlives the
 * activity, so a new instance reopens on the last settled tab and flags that fragment for refresh.
 * Refreshes come from two places: onResume re-runs the visible fragment's onResume when its
 * class-wide isNeedRefresh flag is set, and the page listener refreshes a page whenever a swipe
 * settles.
 */
package com.syrafen.android.xinqinhao.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.adapter.FindTabAdapter;
import com.syrafen.android.xinqinhao.ui.fragment.BaseFragmentV4;
import com.syrafen.android.xinqinhao.ui.fragment.ComplaintServiceFragment;
import com.syrafen.android.xinqinhao.ui.fragment.RepairServiceFragment;
import com.syrafen.android.xinqinhao.ui.fragment.SpecialServiceFragment;

import java.util.ArrayList;
import java.util.List;

/**
 *  我的工单界面
 */
public class OrderActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mImageViewGoBack;
	private List<Fragment> mFragments;
	private List<String> mTabTitles;
	private ViewPager mViewPagerOrderType;
	/**
	 * These constants serve as both positions in mFragments and ViewPager page indices, so the add
	 * order in initData must match them.
	 */
	public static final int repairService = 0;
	public static final int complaintService = 1;
	public static final int specialService = 2;
	/**
	 * Being static, this persists across activity instances. It is written when a swipe settles
	 * and read when the next instance picks its first page.
	 */
	public static int currentIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		setTop(R.id.topview);
		initData();
		initView();
		setListener();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// This local shadows the static currentIndex and reads the page actually shown; for
		// example, 1 selects the complaint fragment.
		int currentIndex = mViewPagerOrderType.getCurrentItem();
		switch (currentIndex){
			case repairService:
				Fragment fragmentRepairService = mFragments.get(repairService);
				if(RepairServiceFragment.isNeedRefresh){
					fragmentRepairService.onResume();
				}
				break;
			case complaintService:
				Fragment fragmentComplaintService = mFragments.get(complaintService);
				if(ComplaintServiceFragment.isNeedRefresh){
					fragmentComplaintService.onResume();
				}
				break;
			case specialService:
				Fragment fragmentSpecialService = mFragments.get(specialService);
				if(SpecialServiceFragment.isNeedRefresh){
					fragmentSpecialService.onResume();
				}
				break;
		}
	}

	private void initData() {
		mFragments = new ArrayList<Fragment>();
		mTabTitles = new ArrayList<String>();
		//设置mFragment的数据
		mFragments.add(repairService, new RepairServiceFragment());
		mTabTitles.add("报修服务");

		mFragments.add(complaintService, new ComplaintServiceFragment());
		mTabTitles.add("投诉服务");

		mFragments.add(specialService, new SpecialServiceFragment());
		mTabTitles.add("特约服务");
		// This must run after all three adds, and the cast requires every page fragment to extend
		// BaseFragmentV4.
		BaseFragmentV4 tFragment = (BaseFragmentV4) mFragments.get(currentIndex);
		tFragment.needRefreshData = true;

	}

	private void initView() {
		mImageViewGoBack = (ImageView) findViewById(R.id.imageViewGoBack);
		TabLayout tabLayoutOrderType = (TabLayout) findViewById(R.id.tabLayoutOrderType);
		//设置tab的数据
		for (String s : mTabTitles) {
			tabLayoutOrderType.addTab(tabLayoutOrderType.newTab().setText(s));
		}
		//设置viewpager
		mViewPagerOrderType = (ViewPager) findViewById(R.id.viewPagerOrderType);
		//预先加载5个页面
		mViewPagerOrderType.setOffscreenPageLimit(5);
		//设置viewpager的适配器
		FindTabAdapter findTabAdapter = new FindTabAdapter(getSupportFragmentManager(), mFragments, mTabTitles);
		mViewPagerOrderType.setAdapter(findTabAdapter);
		//将tablayout和viewpager关联起来
		tabLayoutOrderType.setupWithViewPager(mViewPagerOrderType);
		// Returns to the last settled tab; 0 shows repair service on first launch.
		mViewPagerOrderType.setCurrentItem(currentIndex);

	}

	private void setListener() {
		mImageViewGoBack.setOnClickListener(this);
		//设置viewpager的监听
		mViewPagerOrderType.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}


			@Override
			public void onPageScrollStateChanged(int state) {
				// By the time SETTLING fires, getCurrentItem already returns the page being
				// animated to, so that page is the one refreshed.
				if (state == ViewPager.SCROLL_STATE_SETTLING) {
					BaseFragmentV4 tFragment = (BaseFragmentV4) mFragments.get(mViewPagerOrderType.getCurrentItem());
					tFragment.needRefreshData = true;
					currentIndex = mViewPagerOrderType.getCurrentItem();
					tFragment.refreshData();
				}

			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageViewGoBack:
				finish();
				break;
		}
	}

}
