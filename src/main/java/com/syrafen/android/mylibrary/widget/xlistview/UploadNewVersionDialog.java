/*
 * Shows an update prompt with the current and newest version numbers, plus a cancel button and a
 * download button. showDialog fills the two labels and wires the buttons. Only the download button
 * reaches the LoadNewVersion callback.
 */
package com.syrafen.android.mylibrary.widget.xlistview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syrafen.android.mylibrary.R;

/**
 * 更新新版本对话框
 */
public class UploadNewVersionDialog extends Dialog {

    private LoadNewVersion mLoadNewVersion;

    public UploadNewVersionDialog(Context context) {
        this(context,0);
    }

    public UploadNewVersionDialog(Context context, int themeResId) {
        super(context, R.style.widgetDialog);
    }

    /**
     * Each label gets a "v " prefix, so a currentVersion of "1.2" shows "v 1.2" and a null version
     * shows "v null".
     */
    public void showDialog(String currentVersion,String newVersion){
        show();
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_download_newapp_version);
        TextView textview_currentversion = (TextView) findViewById(R.id.textview_currentversion);
        textview_currentversion.setText("v "+currentVersion);//当前版本号
        TextView textview_newestversion = (TextView) findViewById(R.id.textview_newestversion);
        textview_newestversion.setText("v "+newVersion);//最新版本号
        findViewById(R.id.button_canceupdate_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();//取消更新
            }
        });
        // Unlike the other dialogs' buttons, this one requests dismiss first and then calls
        // loadNewVerison, if a listener is set.
        findViewById(R.id.button_down_new_version).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();//下载最新版
                if (mLoadNewVersion != null){
                    mLoadNewVersion.loadNewVerison();
                }
            }
        });
    }

    public void setLoadNewVersionInterface(LoadNewVersion loadNewVersion){
        this.mLoadNewVersion = loadNewVersion;
    }

    public interface LoadNewVersion{
        void loadNewVerison();
    }
}
