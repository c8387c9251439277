/*
 * Shows a dialog offering a quick time pick or a full time pick, and reports the choice through
 * ChoiceTimeTypeInterface. showDialog inflates the layout and registers the dialog itself as the
 * click listener for all three views. onClick then routes each click by view id.
 */
package com.syrafen.android.mylibrary.widget.xlistview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.syrafen.android.mylibrary.R;

/**
 * 选择条件对话框
 */
public class ChoiceTimeTypeDialog extends Dialog implements View.OnClickListener{

    /**
     * Set through setChoiceTimeTypeInterface before a click; null means the buttons only dismiss.
     */
    private ChoiceTimeTypeInterface mChoiceTimeTypeInterface;

    public ChoiceTimeTypeDialog(Context context) {
        this(context,0);
    }

    public ChoiceTimeTypeDialog(Context context, int themeResId) {
        super(context, R.style.widgetDialog);
    }

    public void showDialog(){
        show();
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_choicetimetype);
        findViewById(R.id.imageViewCancel).setOnClickListener(this);//取消
        findViewById(R.id.buttonFast).setOnClickListener(this);//快速选择时间
        findViewById(R.id.buttonChoiceTime).setOnClickListener(this);//选择时间
    }

    public void setChoiceTimeTypeInterface(ChoiceTimeTypeInterface choiceTimeTypeInterface){
        this.mChoiceTimeTypeInterface = choiceTimeTypeInterface;
    }

    /**
     * The close icon only dismisses. The two buttons call their callback first and then dismiss.
     * Any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        // 库模块中的 R.id 不是常量，不能用于 switch
        int id = view.getId();
        if (id == R.id.imageViewCancel) {
            dismiss();
        } else if (id == R.id.buttonFast) {
            if(mChoiceTimeTypeInterface != null){
                mChoiceTimeTypeInterface.choiceFast();
            }
            dismiss();
        } else if (id == R.id.buttonChoiceTime) {
            if(mChoiceTimeTypeInterface != null){
                mChoiceTimeTypeInterface.choiceTime();
            }
            dismiss();
        }
    }

    public interface ChoiceTimeTypeInterface{
        void choiceFast();
        void choiceTime();
    }
}
