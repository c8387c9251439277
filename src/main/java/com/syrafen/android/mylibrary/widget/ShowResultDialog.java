/*
 * Result dialog with a top icon, a title, a body, a close icon and a confirm text. showDialog
 * shows the window and fills in the content. The close icon only dismisses; the confirm text runs
 * the sureCancel callback, if one is set, and then dismisses. The callback is read at click time,
 * so setSureCancelInterface works before or after showDialog.
 */
package com.syrafen.android.mylibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrafen.android.mylibrary.R;

/**
 * 描述：显示结果的界面，可确认取消
 */

public class ShowResultDialog extends Dialog{

    public ShowResultDialog(Context context) {
        this(context,R.style.widgetDialog);
    }

    public ShowResultDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * 显示布局
     * @param messageTitle 展示的信息的标题
     * @param messageBody 展示的消息提醒内容
     * @param imageViewTopId 顶部图标的id
     */
    public void showDialog(String messageTitle,String messageBody,int imageViewTopId){
        show();
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_showresult);
        ImageView imageViewTop = (ImageView) findViewById(R.id.imageViewTop);
        // imageViewTopId must be a drawable resource id; it is passed straight to
        // setImageResource.
        imageViewTop.setImageResource(imageViewTopId);
        TextView textViewTitle = (TextView) findViewById(R.id.textViewMessageTitle);
        // A null title or body is shown as the text "null", because String.valueOf(Object) turns
        // null into that string.
        textViewTitle.setText(String.valueOf(messageTitle));
        TextView textViewBody = (TextView) findViewById(R.id.textViewMessageBody);
        textViewBody.setText(String.valueOf(messageBody));
        findViewById(R.id.imageViewCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.textViewSureCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCancelAluthentication != null){
                    mCancelAluthentication.sureCancel();
                }
                // The dialog closes after the confirm click whether or not a callback was
                // registered.
                dismiss();
            }
        });
    }
    public interface CancelAluthentication{
        void sureCancel();
    }
    public void setSureCancelInterface(CancelAluthentication cancelInterface){
        mCancelAluthentication = cancelInterface;
    }

    private CancelAluthentication mCancelAluthentication;
}
