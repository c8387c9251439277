/*
 * Two-level picker: the left list shows each project's name from the list passed to showDialog,
 * and the right list shows the addresses of the project currently chosen. Tapping a project
 * updates mProjectChoicedItem, highlights that project and swaps the address list; tapping an
 * address reports both indexes through ChoicedItemInterface and closes the dialog. Both lists use
 * InnerAdapter, and mData, the two chosen indexes and the two adapters are shared between
 * showDialog and the click listeners, so showDialog must run before any tap.
 */
package com.syrafen.android.mylibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syrafen.android.mylibrary.R;
import com.syrafen.android.mylibrary.entity.ProjectAddress;

import java.util.ArrayList;
import java.util.List;

public class ChoiceAddressDialog extends Dialog implements View.OnClickListener {

    private List<String> mProjectData;
    private List<String> mAddressData;
    private List<ProjectAddress> mData;
    /**
     * Index into mData and mProjectData of the project whose addresses are listed.
     */
    private int mProjectChoicedItem = 0;
    /**
     * Not reset by showDialog, so it keeps the last tapped address index between showings; the
     * address adapter never highlights, so the value only matters for what is reported.
     */
    private int mAddressChoicedItem = 0;
    private ChoicedItemInterface mChoicedItemInterface;
    private Context mContext;
    private InnerAdapter mAdapterProject;
    private InnerAdapter mAddressAdapter;

    public ChoiceAddressDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Kept for inflating list rows in InnerAdapter.
        mContext = context;
    }

    public ChoiceAddressDialog(Context context) {
        this(context, R.style.widgetDialog);

    }

    /**
     * list must be non-null and not empty. With an empty list, the get call below throws.
     */
    public void showDialog(List<ProjectAddress> list) {
        show();
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_choiceaddress);
        this.findViewById(R.id.imageViewCancel).setOnClickListener(this);
        this.mData = list;
        // The chosen project index belongs to the list shown before, so a new list starts from its
        // first project.
        mProjectChoicedItem = 0;
        mProjectData = new ArrayList<>();
        for (ProjectAddress projectAddress : list) {
            mProjectData.add(projectAddress.getName());
        }
        ListView listViewProject = (ListView) this.findViewById(R.id.listViewProject);
        mAdapterProject = new InnerAdapter(mProjectData, mProjectChoicedItem, true);
        listViewProject.setAdapter(mAdapterProject);
        listViewProject.setOnItemClickListener(new ProjectOnItemClickListener());

        // getUiAddress never returns null, so a project without addresses shows an empty list.
        mAddressData = list.get(mProjectChoicedItem).getUiAddress();
        ListView listViewAddress = (ListView) this.findViewById(R.id.listViewAddress);
        // needChoiced is false here, so no address row is highlighted.
        mAddressAdapter = new InnerAdapter(mAddressData, mAddressChoicedItem, false);
        listViewAddress.setAdapter(mAddressAdapter);
        listViewAddress.setOnItemClickListener(new AddressOnItemClickListener());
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

    public interface ChoicedItemInterface {
        public void chocedItem(int projectItem, int addressItem);
    }

    private class AddressOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mAddressChoicedItem = position;
            if (mChoicedItemInterface != null) {
                // The indexes point into the list passed to showDialog and into that project's
                // getUiAddress list, so the caller resolves the choice against its own list.
                mChoicedItemInterface.chocedItem(mProjectChoicedItem, mAddressChoicedItem);
            }
            dismiss();
        }
    }

    // 项目名称item选择监听事件
    private class ProjectOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Tapping the project already chosen does nothing.
            if (position != mProjectChoicedItem) {
                mProjectChoicedItem = position;
                mAddressData = mData.get(mProjectChoicedItem).getUiAddress();
                mAdapterProject.notifyChange(mProjectData, mProjectChoicedItem);
                // Both adapters are refreshed: the project list to move the highlight, the address
                // list to show the new project's addresses.
                mAddressAdapter.notifyChange(mAddressData, mAddressChoicedItem);
            }
        }
    }

    /**
     * Plain text list adapter; when needChoiced is true it colors the row at mPresseditemPosition
     * differently from the rest.
     */
    private class InnerAdapter extends BaseAdapter {
        private List<String> data;
        private int mPresseditemPosition;
        private boolean needChoiced;

        public InnerAdapter(List<String> data, int pressedItemPosition, boolean needChoiced) {
            // A null list becomes an empty one, so getCount and getView never read null.
            this.data = data == null ? new ArrayList<String>() : data;
            this.mPresseditemPosition = pressedItemPosition;
            this.needChoiced = needChoiced;
        }

        public void notifyChange(List<String> data, int pressedItemPosition) {
            this.data = data == null ? new ArrayList<String>() : data;
            this.mPresseditemPosition = pressedItemPosition;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // Rows are inflated once and then reused through convertView, with the TextView
                // cached in the tag.
                convertView = View.inflate(mContext, R.layout.item_choiceaddress, null);
                holder.textView = (TextView) convertView.findViewById(R.id.textView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // String.valueOf turns a null entry into the text "null" instead of throwing.
            holder.textView.setText(String.valueOf(data.get(position)));

            // Color is set on both branches because a reused row may still carry the highlight
            // color from its previous position.
            if (position == mPresseditemPosition && needChoiced) {
                holder.textView.setTextColor(Color.parseColor("#F44C58"));
            } else {
                holder.textView.setTextColor(Color.parseColor("#141414"));
            }
            return convertView;
        }

        private class ViewHolder {
            TextView textView;
        }
    }
}
