/*
 * Shows a list of strings in a dialog and reports the index of the tapped item through
 * ChoicedItemInterface before closing. showDialog rebuilds the content on each call. It wires the
 * cancel image to onClick, which only dismisses, and item taps to the callback. The listener can
 * be set before or after showDialog, because it is read only when an item is tapped.
 */
package com.syrafen.android.mylibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.syrafen.android.mylibrary.R;

import java.util.List;

/**
 * 描述：单列选择对话框，点击一项后回调该项的下标并关闭
 */
public class ChoiceListViewDialog extends Dialog implements View.OnClickListener {

    private ChoicedItemInterface mChoicedItemInterface;
    private Context mContext;

    public ChoiceListViewDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public ChoiceListViewDialog(Context context) {
        this(context, R.style.widgetDialog);
    }

    /**
     * 显示布局
     * @param items 要显示的选项，回调的下标就是在这个列表中的下标
     */
    public void showDialog(List<String> items) {
        // The views are looked up only after the layout is set. Outside taps are turned off, so
        // only the cancel image, an item or the back key closes the dialog.
        show();
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.mylibrary_dialog_choicelistview);
        this.findViewById(R.id.imageViewCancel).setOnClickListener(this);
        ListView listView = (ListView) this.findViewById(R.id.listViewChoice);
        listView.setAdapter(new ArrayAdapter<String>(mContext, R.layout.mylibrary_item_choicelistview, R.id.textView, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mChoicedItemInterface != null) {
                    // This runs before dismiss, so the caller gets the position while the dialog
                    // is still showing. Cancelling never calls it.
                    mChoicedItemInterface.chocedItem(position);
                }
                dismiss();
            }
        });
    }

    public void setChoicedItemInterface(ChoicedItemInterface choicedItemInterface) {
        mChoicedItemInterface = choicedItemInterface;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageViewCancel) {
            dismiss();
        }
    }

    /**
     * position 是点击项在 showDialog 传入列表中的下标
     */
    public interface ChoicedItemInterface {
        public void chocedItem(int position);
    }
}
