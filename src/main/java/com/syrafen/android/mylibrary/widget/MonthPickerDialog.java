/*
 * Year-and-month picker dialog. showDialog fills two PickerViews with a hundred years around the
 * current one and the months 01 to 12. The pickers' listeners store each selection in mChoiceYear
 * and mChoiceMonth. On sure, the stored pair goes to the callback and the dialog closes; cancel
 * only closes. A picker the user never moves leaves its field at the default set in the field
 * initialiser, not at a value read from the picker.
 */
package com.syrafen.android.mylibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.syrafen.android.mylibrary.R;
import com.syrafen.android.mylibrary.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择年月的弹窗
 */

public class MonthPickerDialog extends Dialog implements View.OnClickListener {

    public MonthPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MonthPickerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public MonthPickerDialog(Context context) {
        this(context, R.style.widgetDialog);
    }

    /**
     * 显示布局
     */
    public void showDialog() {
        show();
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_monthpicker);
        PickerView pickerViewYear = (PickerView) findViewById(R.id.pickerViewYear);
        PickerView pickerViewMonth = (PickerView) findViewById(R.id.pickerViewMonth);
        findViewById(R.id.buttonCancel).setOnClickListener(this);
        findViewById(R.id.buttonSure).setOnClickListener(this);
        List<String> yearData = new ArrayList<>();
        List<String> monthData = new ArrayList<>();
        int currentYear = DateUtils.getCurrentYear();
        // For a current year Y the list runs from Y-50 through Y+49: exactly 100 entries, with Y
        // at index 50.
        for (int i = 0; i < 100; i++) {
            yearData.add(String.valueOf((currentYear - 50) + i));
        }
        for (int i = 1; i <= 12; i++) {
            // Months are zero-padded to two digits, "01" to "12"; the listener's parseInt turns
            // them back into 1 to 12.
            monthData.add(i < 10 ? "0" + i : "" + i);
        }
        pickerViewYear.setData(yearData);
        pickerViewYear.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mChoiceYear = Integer.parseInt(text.trim());
            }
        });
        pickerViewMonth.setData(monthData);
        pickerViewMonth.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                mChoiceMonth = Integer.parseInt(text.trim());
            }
        });

    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Clicks are matched against the layout's button ids directly; any other view id is
        // ignored.
        if (viewId == R.id.buttonCancel) {//取消选择
            dismiss();
        } else if (viewId == R.id.buttonSure) {//确定选择
            if (mChoiceMonthTimeInterface != null) {
                // The year and month are taken from the fields, not from the pickers, so they
                // reflect only the last onSelect calls.
                mChoiceMonthTimeInterface.choiceTime(mChoiceYear,mChoiceMonth);
            }
            dismiss();
        }
    }

    public interface ChoiceMonthTimeInterface {
        /**
         * 点击选择时间的时候得到的附值
         * @param choiceYear
         * @param choiceMonth
         */
        void choiceTime(int choiceYear, int choiceMonth);
    }

    /**
     * 选择时间确定之后的回调
     */
    private ChoiceMonthTimeInterface mChoiceMonthTimeInterface;

    /**
     * 选择时间确定之后的监听事件回调
     *
     * @param choiceMonthTimeInterface 选择时间确定之后的监听事件
     */
    public void setChoiceMonthTimeInterface(ChoiceMonthTimeInterface choiceMonthTimeInterface) {
        mChoiceMonthTimeInterface = choiceMonthTimeInterface;
    }


    /**
     * 当前选择的年份
     */
    private int mChoiceYear = DateUtils.getCurrentYear();
    /**
     * 当前选择的月份
     */
    private int mChoiceMonth = 7;
}
