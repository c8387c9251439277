/*
 * Feeds a list widget with order-type rows: each row shows a type, its count in parentheses, and a
 * check mark plus a highlight color when the entry is checked. The list is held by reference and
 * swapped out whole through notifyChange, which also asks the widget to redraw. Row views are
 * recycled through a holder stored as each view's tag, so the child lookups run only when a row is
 * first inflated.
 */
package com.syrafen.android.xinqinhao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.entity.QueryOrderType;

import java.util.ArrayList;
import java.util.List;

public class QueryOrderTypeAdapter extends BaseAdapter {

    private Context mContext;
    private List<QueryOrderType> mData;

    public QueryOrderTypeAdapter(Context context, List<QueryOrderType> data) {
        this.mContext = context;
        // A null list becomes an empty one, so getCount returns 0 and no row is drawn instead of
        // failing on a null list.
        mData = data == null ? new ArrayList<QueryOrderType>() : data;
    }

    public void notifyChange(List<QueryOrderType> data) {
        mData = data == null ? new ArrayList<QueryOrderType>() : data;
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
        // The position doubles as the id, so an id only names the same item while the list is not
        // reordered or replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_queryordertype, null);
            holder.textViewOrderType = (TextView) convertView.findViewById(R.id.textViewOrderType);
            holder.textViewCount = (TextView) convertView.findViewById(R.id.textViewOrderCount);
            holder.imageViewChecked = (ImageView) convertView.findViewById(R.id.imageViewChecked);

            // 给view设置标签
            convertView.setTag(holder);
        } else {
            // 取出保存好的viewholder对象
            holder = (ViewHolder) convertView.getTag();
        }

        // 根据position获取数据
        QueryOrderType queryOrderType = mData.get(position);

        holder.textViewOrderType.setText(String.valueOf(queryOrderType.getType()));
        // The count is joined into the text as is, so a count of 5 shows as (5).
        holder.textViewCount.setText("(" + queryOrderType.getCount() + ")");
        int color = Color.parseColor("#141414");
        // Both branches set the check mark's visibility because a recycled row keeps whatever its
        // previous item left. The color starts as the unchecked value, is switched only for
        // checked items, and is then applied to both texts.
        if (queryOrderType.isChecked()) {
            color = Color.parseColor("#FDCE5E");
            holder.imageViewChecked.setVisibility(View.VISIBLE);
        } else {
            holder.imageViewChecked.setVisibility(View.GONE);
        }
        holder.textViewOrderType.setTextColor(color);
        holder.textViewCount.setTextColor(color);

        return convertView;
    }

    private class ViewHolder {
        TextView textViewOrderType;
        TextView textViewCount;
        ImageView imageViewChecked;
    }
}
