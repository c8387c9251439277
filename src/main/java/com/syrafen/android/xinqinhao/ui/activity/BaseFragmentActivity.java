package com.syrafen.android.xinqinhao.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.syrafen.android.xinqinhao.app.MyApplication;

/**
 * 带Fragment页面的Activity基类：加入/移出MyApplication的Activity管理容器，并适配透明状态栏
 */
public class BaseFragmentActivity extends FragmentActivity {

    /**
     * 是否是通过返回键回到了系统桌面（Activity仍在后台）
     */
    protected boolean mGoSystemMainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.instance.addActivityToManager(this);
    }

    @Override
    protected void onDestroy() {
        MyApplication.instance.removeActivityFromManager(this);
        super.onDestroy();
    }

    /**
     * 只设置透明状态栏（各Fragment自己适配顶部栏）
     */
    protected void setTop() {
        BaseActivity.fitTopView(this, null);
    }

    /**
     * 设置透明状态栏，并把状态栏高度加到顶部栏上（在setContentView之后调用）
     *
     * @param topViewId 顶部栏的id
     */
    protected void setTop(int topViewId) {
        BaseActivity.fitTopView(this, findViewById(topViewId));
    }
}
