/*
 * Offers two choices, album or camera, plus a close button; the chosen button calls the matching
 * listener method, if a listener is set, and then dismisses the dialog, while close only
 * dismisses. Outside taps do not close it, and every instance uses the widgetDialog style.
 */
package com.syrafen.android.mylibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.syrafen.android.mylibrary.R;

public class ChoicePictureDialog extends Dialog {

    private ChoicePictureDialogInterface mChoicePictureDialogInterface;

    public ChoicePictureDialog(Context context) {
        this(context, 0);
    }

    public ChoicePictureDialog(Context context, int themeResId) {
        super(context, R.style.widgetDialog);
    }

    public void showDialog() {
        show();
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_choicepicture);
        // Handlers are bound after setContentView because the buttons exist only once that layout
        // is set.
        this.findViewById(R.id.imageViewCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.findViewById(R.id.buttonChoicePictureFromAlbum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChoicePictureDialogInterface != null) {
                    // The callback runs before dismiss, so it is called while the dialog is still
                    // showing.
                    mChoicePictureDialogInterface.choicePictureFromAlbum();
                }
                dismiss();
            }
        });
        this.findViewById(R.id.buttonChoicePictureFromCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChoicePictureDialogInterface != null) {
                    mChoicePictureDialogInterface.choicePictureFromCamera();
                }
                dismiss();
            }
        });

    }

    public interface ChoicePictureDialogInterface {
        public void choicePictureFromAlbum();

        public void choicePictureFromCamera();
    }

    /**
     * Read at tap time, so it may be set before or after showDialog.
     */
    public void setChoicePictureInterface(ChoicePictureDialogInterface choicePictureInterface) {
        this.mChoicePictureDialogInterface = choicePictureInterface;
    }
}
