/*
 * Confirmation dialog shown before placing a call. showDialog displays the window, writes the
 * given number into the layout and wires its two buttons. Cancel only closes; sure runs the
 * makeCall callback, if one is set, and then closes. The callback is read when the button is
 * clicked, so it may also be set after showDialog.
 */
package com.syrafen.android.mylibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.syrafen.android.mylibrary.R;

/**
 * 描述：拨打电话前的确认提示界面
 */

public class MakeCallDialog extends Dialog {

    public interface MakeCallInterface {
        /**
         * 拨打电话
         */
        void makeCall();
    }

    /**
     * 拨打电话的interface
     */
    private MakeCallInterface mMakeCallInterface;

    public void setMakeCallInterface(MakeCallInterface makeCallInterface) {
        mMakeCallInterface = makeCallInterface;
    }

    public MakeCallDialog(Context context) {
        this(context, R.style.widgetDialog);
    }

    public MakeCallDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 显示布局并提示电话信息
     *
     * @param customerNumber 客户服务热线
     */
    public void showDialog(String customerNumber) {
        show();
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_makecall);
        TextView textViewCustomerNumber = (TextView) findViewById(R.id.textViewCustomerNumber);
        // A null number passes through String.valueOf(Object) and is shown as the text "null".
        textViewCustomerNumber.setText(String.valueOf(customerNumber));
        findViewById(R.id.buttonCancel).setOnClickListener(new View.OnClickListener() {//取消拨打
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.buttonSure).setOnClickListener(new View.OnClickListener() {//直接拨打该号码
            @Override
            public void onClick(View view) {
                if (mMakeCallInterface != null) {
                    mMakeCallInterface.makeCall();
                }
                // The dialog closes whether or not a callback was registered.
                dismiss();
            }
        });
    }
}
