/*
 * Lists the user's employees, one row each with a head image, the real name and an attendance-day
 * count. The list is held non-null and replaced by notifyChange, which redraws. getView binds the
 * row at the given position through a ViewHolder kept in the view tag.
 */
package com.syrafen.android.xinqinhao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.entity.EmployeeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的员工Adapter
 */
public class EmployeePersonalAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Never null: a null list is swapped for an empty one, so an empty list gives zero rows.
     */
    private List<EmployeeEntity> mData;

    public EmployeePersonalAdapter(Context context,List<EmployeeEntity> data){
        this.mContext = context;
        this.mData = data == null ? new ArrayList<EmployeeEntity>() : data;
    }

    public void notifyChange(List<EmployeeEntity> data){
        this.mData = data == null ? new ArrayList<EmployeeEntity>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids change when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            // Inflated without a parent; the holder is stored in the tag so recycled rows reuse
            // the lookups.
            convertView = View.inflate(mContext, R.layout.item_employeepersonal,null);
            viewHolder.imageViewHead = (ImageView) convertView.findViewById(R.id.imageViewHead);//头像
            viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);//名字
            viewHolder.textViewDays = (TextView) convertView.findViewById(R.id.textViewDays);//考勤天数
            viewHolder.imageViewGoInto = (ImageView) convertView.findViewById(R.id.imageViewGoInto);//进入
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        EmployeeEntity employeeEntity = mData.get(position);

        // String.valueOf shows a null name as "null".
        viewHolder.textViewTitle.setText(String.valueOf(employeeEntity.getRealname()));
        // Example: a sign count of 12 gives "考勤12天".
        viewHolder.textViewDays.setText("考勤"+employeeEntity.getSignNum()+"天");
        String headImgUrl = employeeEntity.getIcon();
        // The recycled row's pending load is cancelled and the default logo set before loading, so
        // recycled rows drop the old image. A failed load falls back to the same logo.
        Picasso.with(MyApplication.context).cancelRequest(viewHolder.imageViewHead);
        viewHolder.imageViewHead.setImageResource(R.drawable.signin_icon_logo);
        if (headImgUrl != null && headImgUrl.length() > 0) {
            Picasso.with(MyApplication.context).load(headImgUrl).error(R.drawable.signin_icon_logo).into(viewHolder.imageViewHead);
        }
        return convertView;
    }

    /**
     * Views found once per inflated row.
     */
    private class ViewHolder {
        //控件
        ImageView imageViewHead;//头像
        TextView textViewTitle;//名字
        TextView textViewDays;//考勤天数
        ImageView imageViewGoInto;//进入
    }
}
