/*
 * Backs the customer-service question list, one row per MyQuestion. Each row shows the username,
 * the time and body of the last message, and a round user photo. The list is held non-null,
 * replaced by notifyDataChange and read by position in getView, which reuses rows through a
 * ViewHolder in the view tag.
 */
package com.syrafen.android.xinqinhao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.entity.MyQuestion;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息客服Adapter
 */
public class MessageCustomerServiceAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Never null: a null list becomes an empty one, so getCount returns 0 instead of throwing.
     */
    private List<MyQuestion> mData;

    public MessageCustomerServiceAdapter(Context ctx, List<MyQuestion> data){
        this.mContext = ctx;
        this.mData = data == null ? new ArrayList<MyQuestion>() : data;
    }

    /**
     * Replaces the whole list and redraws. Ids are positions, so they follow the new order.
     */
    public void notifyDataChange(List<MyQuestion> data){
        this.mData = data == null ? new ArrayList<MyQuestion>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the MyQuestion at position as an Object, for callers to cast.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            viewHolder = new ViewHolder();
            // Inflated without a parent; the holder is tagged so a recycled row skips the four
            // lookups.
            convertView = View.inflate(mContext, R.layout.item_messagecustomerservice,null);
            viewHolder.textViewName = (TextView) convertView.findViewById(R.id.textViewName);//名字
            viewHolder.textViewTime = (TextView) convertView.findViewById(R.id.textViewTime);//时间
            viewHolder.textViewMessageBody = (TextView) convertView.findViewById(R.id.textViewMessageBody);//消息内容
            viewHolder.circleImageViewHead = (CircleImageView) convertView.findViewById(R.id.circleImageViewHead);//头像
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyQuestion question = mData.get(position);
        // Each text is set on every bind, so a recycled row never keeps old text. String.valueOf
        // shows a null value as "null".
        viewHolder.textViewName.setText(String.valueOf(question.getUsername()));//名字
        viewHolder.textViewTime.setText(String.valueOf(question.getLastCreatedate()));//时间
        viewHolder.textViewMessageBody.setText(String.valueOf(question.getLastMessage()));//消息内容
        String imageUrl = question.getUserPhoto();
        // The recycled row's pending load is cancelled and the default head set first, so an empty
        // URL never leaves the previous user's photo. A failed load also ends on it.
        Picasso.with(MyApplication.context).cancelRequest(viewHolder.circleImageViewHead);
        viewHolder.circleImageViewHead.setImageResource(R.drawable.head);
        if (imageUrl != null && imageUrl.length() > 0) {
            Picasso.with(MyApplication.context).load(imageUrl).error(R.drawable.head).into(viewHolder.circleImageViewHead);
        }

        return convertView;
    }

    /**
     * Caches the four views of one row; the head is a CircleImageView.
     */
    private class ViewHolder{
        //控件
        TextView textViewName;//名字
        TextView textViewTime;//时间
        TextView textViewMessageBody;//消息内容
        CircleImageView circleImageViewHead;//头像
    }
}
