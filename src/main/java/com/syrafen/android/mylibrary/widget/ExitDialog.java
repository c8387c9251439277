/*
 * Dialog with a close icon and two action buttons; each action button calls the matching
 * ExitDialogInterface method when a listener is set and then dismisses, and the close icon only
 * dismisses. Outside taps do not close it, and every instance uses the widgetDialog style.
 */
package com.syrafen.android.mylibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.syrafen.android.mylibrary.R;

public class ExitDialog extends Dialog {

    private ExitDialogInterface mExitDialogInterface;

    public ExitDialog(Context context) {
        this(context, 0);
    }

    public ExitDialog(Context context, int themeResId) {
        super(context, R.style.widgetDialog);
    }

    /**
     * Each call sets the layout and binds the three handlers anew, after show and setContentView,
     * so calling it again rebuilds the content.
     */
    public void showDialog() {
        show();
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_exit);
        this.findViewById(R.id.imageViewCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.findViewById(R.id.buttonExit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExitDialogInterface != null) {
                    mExitDialogInterface.exit();
                }
                dismiss();
            }
        });
        this.findViewById(R.id.buttonLoginAgain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mExitDialogInterface != null) {
                    mExitDialogInterface.loginAgain();
                }
                dismiss();
            }
        });

    }

    /**
     * exit and loginAgain match the exit and login-again buttons, one call per tap.
     */
    public interface ExitDialogInterface {
        public void exit();

        public void loginAgain();
    }

    /**
     * A null argument clears the listener; the action buttons then only dismiss.
     */
    public void setExitInterface(ExitDialogInterface exitDialogInterface) {
        this.mExitDialogInterface = exitDialogInterface;
    }
}
