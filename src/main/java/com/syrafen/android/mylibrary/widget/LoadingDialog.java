/*
 * Shows a loading layout in a dialog with the shared dialog theme that ignores outside taps.
 * Callers close it with the dialog's own dismiss.
 */
package com.syrafen.android.mylibrary.widget;

import android.app.Dialog;
import android.content.Context;

import com.syrafen.android.mylibrary.R;

/**
 * 描述：网络请求时的加载对话框，内容为 LoadingView
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        this(context, R.style.widgetDialog);
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 显示加载界面。已经显示时再次调用只重新设置布局
     */
    public void showDialog() {
        show();
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.mylibrary_dialog_loading);
    }
}
