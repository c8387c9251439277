/*
 * Base class for fragments built on android.app.Fragment. It fits a top bar inside the fragment's
 * own view by reusing the static fitTopView of BaseFragmentActivity.
 */
package com.syrafen.android.xinqinhao.ui.fragment;

import android.app.Fragment;
import android.view.View;

import com.syrafen.android.xinqinhao.ui.activity.BaseFragmentActivity;

/**
 * 主界面各标签页Fragment的基类
 */
public class BaseFragment extends Fragment {

    /**
     * 顶部栏适配透明状态栏：把状态栏高度加到顶部栏上
     *
     * @param parentView 本Fragment的根View
     * @param topViewId  顶部栏的id
     */
    protected void setTop(View parentView, int topViewId) {
        // Does nothing while detached or without a root view, so call it after the root view has
        // been inflated.
        if (getActivity() != null && parentView != null) {
            BaseFragmentActivity.fitTopView(getActivity(), parentView.findViewById(topViewId));
        }
    }
}
