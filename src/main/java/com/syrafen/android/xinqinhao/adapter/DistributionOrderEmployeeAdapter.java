/*
 * Lists employees for order distribution, one row each with a head image, a composed title and a
 * go-into arrow. The title joins the real name with a monitor mark and an availability note. The
 * arrow shows only for employees who can take orders. Rows reuse a ViewHolder from the view tag,
 * and notifyChange swaps the list and redraws.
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

public class DistributionOrderEmployeeAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Never null; a null list becomes an empty one, so an empty list gives zero rows.
     */
    private List<EmployeeEntity> mData;

    public DistributionOrderEmployeeAdapter(Context ctx, List<EmployeeEntity> data){
        this.mContext = ctx;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView  == null){
            viewHolder = new ViewHolder();
            // Inflated without a parent, then the holder is tagged so a reused row skips the
            // lookups.
            convertView = View.inflate(mContext, R.layout.item_employeedistributionorder,null);
            viewHolder.imageViewHead = (ImageView) convertView.findViewById(R.id.imageViewHead);//头像
            viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);//名字
            viewHolder.imageViewGoInto = (ImageView) convertView.findViewById(R.id.imageViewGoInto);//进入
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        EmployeeEntity employeeEntity = mData.get(position);
        String title = employeeEntity.getRealname();
        // Only the string "1" counts; null or any other value adds no mark.
        String haedIsMonitor = employeeEntity.getIszuzhang();
        if("1".equals(haedIsMonitor)){
            title = title + "(班长)";//班长
        }
        // Example: real name "X" with iszuzhang "1" and isSign "1" gives "X(班长)可分配订单" and shows
        // the arrow. With isSign "0" or null it gives "X(班长) 不在工作状态" and hides the arrow. A null
        // real name starts the title with "null".
        String signFlag = employeeEntity.getIsSign();
        if("1".equals(signFlag)){//可排工
            title = title + "可分配订单";
            viewHolder.imageViewGoInto.setVisibility(View.VISIBLE);
        }else{
            title = title + " 不在工作状态";//不可排工
            // Hiding the arrow here matters for recycled rows that had shown it.
            viewHolder.imageViewGoInto.setVisibility(View.GONE);
        }
        viewHolder.textViewTitle.setText(title);
        String headImgUrl = employeeEntity.getIcon();
        // The recycled row's pending load is cancelled and the default logo set first, so a
        // recycled row never keeps the previous employee's picture when the URL is empty.
        Picasso.with(MyApplication.context).cancelRequest(viewHolder.imageViewHead);
        viewHolder.imageViewHead.setImageResource(R.drawable.signin_icon_logo);
        if (headImgUrl != null && headImgUrl.length() > 0) {
            Picasso.with(MyApplication.context).load(headImgUrl).error(R.drawable.signin_icon_logo).into(viewHolder.imageViewHead);
        }
        return convertView;
    }

    /**
     * Holds the three views found once per inflated row.
     */
    private class  ViewHolder{
        //控件
        ImageView imageViewHead;//头像
        TextView textViewTitle;//名字
        ImageView imageViewGoInto;//进入
    }
}
