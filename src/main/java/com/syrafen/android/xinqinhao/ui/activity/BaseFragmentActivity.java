/*
 * Base class for activities. onCreate registers the activity with the MyApplication manager and
 * onDestroy removes it. setTop turns on the translucent status bar and pushes a top bar down by
 * the status bar height. fitTopView is static so BaseFragment can apply the same fitting from a
 * fragment.
 */
package com.syrafen.android.xinqinhao.ui.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.syrafen.android.xinqinhao.app.MyApplication;

/**
 * Activity基类：加入/移出MyApplication的Activity管理容器，并让顶部栏适配透明状态栏
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * 是否是通过返回键回到了系统桌面（Activity仍在后台）
     */
    protected boolean mGoSystemMainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate, or the activity never enters the manager.
        MyApplication.instance.addActivityToManager(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy runs. A subclass that skips super.onDestroy stays in the
        // manager.
        MyApplication.instance.removeActivityFromManager(this);
        super.onDestroy();
    }

    /**
     * 只设置透明状态栏（各Fragment自己适配顶部栏）
     */
    protected void setTop() {
        fitTopView(this, null);
    }

    /**
     * 设置透明状态栏，并把状态栏高度加到顶部栏上（在setContentView之后调用）
     *
     * @param topViewId 顶部栏的id
     */
    protected void setTop(int topViewId) {
        fitTopView(this, findViewById(topViewId));
    }

    /**
     * API 19及以上：设置透明状态栏，顶部栏的上边距（固定高度时连同高度）加上状态栏高度
     *
     * @param activity 所在的Activity
     * @param topView  顶部栏，为null时只设置透明状态栏
     */
    public static void fitTopView(Activity activity, View topView) {
        // FLAG_TRANSLUCENT_STATUS needs API 19. Below that nothing changes and the top bar keeps
        // its size.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (topView == null) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(activity);
        // Padding is added to, not replaced, so calling this twice on the same view adds the
        // status bar height twice.
        topView.setPadding(topView.getPaddingLeft(), topView.getPaddingTop() + statusBarHeight,
                topView.getPaddingRight(), topView.getPaddingBottom());
        ViewGroup.LayoutParams params = topView.getLayoutParams();
        // Only a fixed height is enlarged. MATCH_PARENT and WRAP_CONTENT are negative and skipped;
        // a wrap_content bar grows by itself from the new padding. Example: a 144px bar with a
        // 72px status bar becomes 216px tall, with 72px more top padding.
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            topView.setLayoutParams(params);
        }
    }

    /**
     * 获取状态栏高度(px)，取不到时为0
     */
    public static int getStatusBarHeight(Activity activity) {
        // Looks up the platform dimension by name. An id of 0 means it is absent, so the height is
        // 0 and the bar is not shifted.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
