/*
 * A single-line text-input dialog with a title and two buttons. showDialog shows the window,
 * inflates the layout and binds the title, input field and buttons. setDialogTitle and
 * setMessageInputType use those views, so they only work after showDialog has run. The sure button
 * passes the typed text to the registered callback, clears the field and closes; cancel clears and
 * closes; back closes; touches outside are ignored.
 */
package com.syrafen.android.mylibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syrafen.android.mylibrary.R;

public class InputMessageDialog extends Dialog implements View.OnClickListener{

    /**
     * 点击确定得到输入信息时的Interface回调函数
     */
    private InputMessageDialogInterface mInputMessageDialogInterface;
    private Context mContext;

    public InputMessageDialog(Context context) {
        this(context,R.style.widgetDialog);
    }

    public InputMessageDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * 监听返回键
     */
    @Override
    public void onBackPressed() {
        dismiss();
    }

    /**
     * 显示界面布局
     */
    public void showDialog(){
        show();
        // Set after show(), so a tap outside the window cannot close the dialog; only the buttons
        // and back can.
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_input_message);
        mEditTextInputMessage = (EditText) findViewById(R.id.editTextInputMessage);
        mTextViewTitle = (TextView) findViewById(R.id.textViewTitle);
        mButtonCance = (Button) findViewById(R.id.buttonCance);
        mButtonSure = (Button) findViewById(R.id.buttonSure);
        mButtonCance.setOnClickListener(this);
        mButtonSure.setOnClickListener(this);
    }

    /**
     * 设置对话框的标题
     * @param dialogTitle
     */
    public void setDialogTitle(String dialogTitle){
        // A null or empty title keeps whatever title text the layout already holds.
        if (dialogTitle != null && dialogTitle.length() > 0){
            mTextViewTitle.setText(dialogTitle);
        }
    }

    /**
     * 设置对话框输入的类型
     * @param inputType     InputType.TYPE_CLASS_NUMBER 整型
     *                      InputType.TYPE_NUMBER_FLAG_DECIMAL 小数类型
     *                      InputType.TYPE_CLASS_TEXT 字符类型
     *                      注意在设置完类型之后需要进行下面两个方法的设置
     *                      1、enodit:setInputType(inputType|InputType.TYPE_TEXT_FLAG_MULTI_LINE)
     *                      2、enodit:setSingleLine(false)
     */
    public void setMessageInputType(int inputType){
        // Whatever class the caller passes gets the multi-line bit added; for example,
        // TYPE_CLASS_NUMBER becomes a number type that also has TYPE_TEXT_FLAG_MULTI_LINE.
        // setSingleLine(false) then lets the text wrap instead of scrolling on one line.
        mEditTextInputMessage.setInputType(inputType|InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        mEditTextInputMessage.setSingleLine(false);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == mButtonCance.getId()){
            mEditTextInputMessage.setText("");
            dismiss();
        }else if (viewId == mButtonSure.getId()){
            // With no callback set, the sure button does nothing: the dialog stays open and the
            // typed text is kept.
            if (mInputMessageDialogInterface != null){
                mInputMessageDialogInterface.sureInputMessage(mEditTextInputMessage.getText().toString());
                mEditTextInputMessage.setText("");
                dismiss();
            }
        }
    }

    /**
     * 点击确定得到输入信息时采取Interface回调的方式
     */
    public interface InputMessageDialogInterface{
        void sureInputMessage(String inputMessage);
    }

    public void setInputMessageDialogInterface(InputMessageDialogInterface inputMessageDialogInterface) {
        mInputMessageDialogInterface = inputMessageDialogInterface;
    }

    /**
     * These view fields stay null until showDialog binds them from the inflated layout.
     */
    private TextView mTextViewTitle;
    private EditText mEditTextInputMessage;
    private Button mButtonCance, mButtonSure;

}
