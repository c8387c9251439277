package com.syrafen.android.xinqinhao.ui.activity;

/**
 * 普通界面的Activity基类：与BaseFragmentActivity相同（Activity管理容器、setTop适配透明状态栏）
 */
public class BaseActivity extends BaseFragmentActivity {
}
