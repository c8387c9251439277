/*
 * Feeds a list view with one row per team entity, showing a fixed logo and the team's name. The
 * adapter keeps the list it is given rather than a copy. notifyChange swaps in a new list and asks
 * the view to redraw. A null list becomes an empty one in both the constructor and notifyChange,
 * so getCount gives 0 instead of failing.
 */
package com.syrafen.android.xinqinhao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.entity.TeamEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的班组Adapter
 */
public class ManagerPersonalAdapter extends BaseAdapter {

    private Context mContext;
    private List<TeamEntity> mData;

    public ManagerPersonalAdapter(Context context, List<TeamEntity> data) {
        this.mContext = context;
        this.mData = data == null ? new ArrayList<TeamEntity>() : data;
    }

    public void notifyChange(List<TeamEntity> data) {
        this.mData = data == null ? new ArrayList<TeamEntity>() : data;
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
        // The row position is used as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are recycled. A new row is inflated, its views are looked up once and the holder is
        // stored as the row's tag. A reused convertView returns that holder through getTag, so
        // only the title has to be set on each call.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_managerpersonal, null);
            viewHolder.imageViewHead = (ImageView) convertView.findViewById(R.id.imageViewHead);//班组图标
            viewHolder.textViewTitle = (TextView) convertView.findViewById(R.id.textViewTitle);//班组名称
            viewHolder.imageViewGoInto = (ImageView) convertView.findViewById(R.id.imageViewGoInto);//进入
            // A team has no picture of its own, so every row shows the app logo.
            viewHolder.imageViewHead.setImageResource(R.drawable.signin_icon_logo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A null name shows as the text "null".
        viewHolder.textViewTitle.setText(String.valueOf(mData.get(position).getName()));
        return convertView;
    }

    private class ViewHolder {
        //控件
        ImageView imageViewHead;//班组图标
        TextView textViewTitle;//班组名称
        ImageView imageViewGoInto;//进入
    }
}
