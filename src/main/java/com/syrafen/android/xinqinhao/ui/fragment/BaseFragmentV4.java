package com.syrafen.android.xinqinhao.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * ViewPager中订单列表Fragment的基类
 */
public class BaseFragmentV4 extends Fragment {

    /**
     * 是否需要加载数据（当前页被选中时由Activity设为true）
     */
    public boolean needRefreshData = false;

    /**
     * 是否是第一次显示（首次加载后由子类设为false，切换订单类型时由Activity重新设为true）
     */
    public boolean mIsFirstTimeShow = true;

    /**
     * 刷新数据，由子类按needRefreshData和mIsFirstTimeShow决定是否重新加载
     */
    public void refreshData() {
    }
}
