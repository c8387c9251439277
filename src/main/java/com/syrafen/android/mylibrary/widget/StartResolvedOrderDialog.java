/*
 * Shows a modal choice dialog with a close icon and two buttons, and reports the choice through a
 * StartResolvedOrderInterface set beforehand. showDialog shows the window, inflates the layout and
 * wires the clicks. Each button calls its callback, if one is set, and then dismisses.
 */
package com.syrafen.android.mylibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.syrafen.android.mylibrary.R;

/**
 * 开始接单对话框
 */
public class StartResolvedOrderDialog extends Dialog {

    /**
     * Optional listener; while it is null the two buttons only dismiss.
     */
    private StartResolvedOrderInterface mStartResolvedOrderInterface;

    /**
     * Delegates with the library's widgetDialog style.
     */
    public StartResolvedOrderDialog(Context context) {
        this(context,R.style.widgetDialog);
    }

    public StartResolvedOrderDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The views are looked up only after setContentView, so the listeners must be wired after that
     * call. Calling this again reinflates the layout and rewires all three listeners. Outside
     * touches do not close the dialog.
     */
    public void showDialog(){
        show();
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_startresolvedorder);
        // The close icon calls neither callback.
        findViewById(R.id.imageViewCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.buttonDump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStartResolvedOrderInterface != null){
                    mStartResolvedOrderInterface.notUpData();
                }
                dismiss();
            }
        });
        findViewById(R.id.buttonUpdata).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mStartResolvedOrderInterface != null){
                    mStartResolvedOrderInterface.upData();
                }
                dismiss();
            }
        });
    }

    public void setStartResolvedOrderInterface(StartResolvedOrderInterface startResolvedOrderInterface){
        this.mStartResolvedOrderInterface = startResolvedOrderInterface;
    }

    public interface StartResolvedOrderInterface{
        void upData();
        void notUpData();
    }
}
