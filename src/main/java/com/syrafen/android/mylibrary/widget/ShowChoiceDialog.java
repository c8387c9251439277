/*
 * Message dialog with a close icon and two labelled buttons. showDialog sets the message, the two
 * labels and the callback in one call. Any wired click closes the dialog; onClick dismisses first
 * and then, if a callback was given, reports which button was pressed. The close icon closes the
 * dialog without calling either callback method.
 */
package com.syrafen.android.mylibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syrafen.android.mylibrary.R;

/**
 * 描述：展示你的选择
 */

public class ShowChoiceDialog extends Dialog implements View.OnClickListener {

    public interface ShowChocieDialogInterface {
        void leftButtonClick();

        void rightButtonClick();
    }

    private ShowChocieDialogInterface mShowChocieDialogInterface;

    public ShowChoiceDialog(Context context) {
        this(context, R.style.widgetDialog);
    }

    public ShowChoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void showDialog(String messageBody, String leftButtonText, String rightButtonText, ShowChocieDialogInterface showChocieDialogInterface) {
        show();
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_showchoice);
        // The callback is replaced on each showDialog call and may be null, in which case the
        // buttons only close the dialog.
        mShowChocieDialogInterface = showChocieDialogInterface;
        TextView textMessageBody = (TextView) findViewById(R.id.textViewMessageBody);
        // String.valueOf shows a null message or label as the text "null" instead of failing.
        textMessageBody.setText(String.valueOf(messageBody));
        findViewById(R.id.imageViewCancel).setOnClickListener(this);
        Button buttonLeft = (Button) findViewById(R.id.buttonLeft);
        buttonLeft.setText(String.valueOf(leftButtonText));
        buttonLeft.setOnClickListener(this);
        Button buttonRight = (Button) findViewById(R.id.buttonRight);
        buttonRight.setText(String.valueOf(rightButtonText));
        buttonRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // dismiss() runs before the callback, so the dialog is already closing when either
        // callback method is called.
        dismiss();
        if (mShowChocieDialogInterface != null) {
            int viewId = view.getId();
            if (viewId == R.id.buttonLeft) {
                mShowChocieDialogInterface.leftButtonClick();
            } else if (viewId == R.id.buttonRight) {
                mShowChocieDialogInterface.rightButtonClick();
            }
        }
    }
}
