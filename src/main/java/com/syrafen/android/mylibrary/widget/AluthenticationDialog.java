/*
 * Shows a confirmation dialog that the user can close or confirm; confirming calls sureCancel on
 * the registered listener, if any, and both paths dismiss the dialog. Tapping outside does not
 * close it.
 */
package com.syrafen.android.mylibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.syrafen.android.mylibrary.R;

public class AluthenticationDialog extends Dialog {
    private CancelAluthentication mCancelAluthentication;

    public AluthenticationDialog(Context context) {
        this(context, R.style.widgetDialog);
    }

    public AluthenticationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void showDialog() {
        // show comes before setContentView, and the click handlers are bound only after the layout
        // is set, since findViewById finds nothing before then; each showDialog call sets layout
        // and handlers afresh.
        show();
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_aluthentication);
        this.findViewById(R.id.imageViewCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.findViewById(R.id.textViewSureCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelAluthentication != null) {
                    mCancelAluthentication.sureCancel();
                }
                dismiss();
            }
        });
    }

    public interface CancelAluthentication {
        public void sureCancel();
    }

    /**
     * The listener is read when the button is tapped, so it may be set before or after showDialog.
     */
    public void setSureCancelInterface(CancelAluthentication CancelInterface) {
        this.mCancelAluthentication = CancelInterface;
    }
}
