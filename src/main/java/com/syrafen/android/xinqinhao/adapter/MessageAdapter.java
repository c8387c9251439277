/*
 * Backs a notification list. Each row shows the creation time, title, content, an unread dot and a
 * thumbnail taken from the first picture URL. The list is kept non-null and swapped by
 * notifyDataChange. getView recycles rows through a ViewHolder in the view tag and binds every
 * field each time, so reused rows carry nothing over.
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
import com.syrafen.android.xinqinhao.entity.NotificationMessage;
import com.syrafen.android.xinqinhao.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息Adapter
 */
public class MessageAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Never null; null input becomes an empty list.
     */
    private List<NotificationMessage> mData;

    public MessageAdapter(Context context, List<NotificationMessage> data){
        this.mContext = context;
        this.mData = data == null ? new ArrayList<NotificationMessage>() : data;
    }

    public void notifyDataChange(List<NotificationMessage> data){
        this.mData = data == null ? new ArrayList<NotificationMessage>() : data;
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
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext,R.layout.item_message,null);
            viewHolder.textViewTime = (TextView) convertView.findViewById(R.id.textViewTime);//时间
            viewHolder.textViewMessageType = (TextView) convertView.findViewById(R.id.textViewMessageType);//消息类型
            viewHolder.textViewMessageTitle = (TextView) convertView.findViewById(R.id.textViewMessageTitle);//消息头
            viewHolder.imageViewHead = (ImageView) convertView.findViewById(R.id.imageViewHead);//头像
            // A plain View used as the unread dot.
            viewHolder.viewPoint = convertView.findViewById(R.id.viewPoint);//点
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //绑定数据
        NotificationMessage message = mData.get(position);

        // String.valueOf turns a null time, title or content into the text "null".
        viewHolder.textViewTime.setText(String.valueOf(message.getCharCreateTime()));//设置时间
        viewHolder.textViewMessageType.setText(String.valueOf(message.getTitle()));//标题
        viewHolder.textViewMessageTitle.setText(String.valueOf(message.getContent()));//内容
        // A validFlag of 0 shows the dot; any other value makes it INVISIBLE, which, unlike GONE,
        // keeps its space in the row.
        viewHolder.viewPoint.setVisibility(message.getValidFlag() == 0 ? View.VISIBLE : View.INVISIBLE);//未读设置为显示
        // The logo is reset, and the recycled row's pending load cancelled, before any load
        // because rows are recycled.
        Picasso.with(MyApplication.context).cancelRequest(viewHolder.imageViewHead);
        viewHolder.imageViewHead.setImageResource(R.drawable.signin_icon_logo);
        String pictures = message.getPictures();
        if(pictures != null && pictures.length() > 0){
            // pictures is a comma-separated list, and only the first entry is shown. Example:
            // "a.jpg,b.jpg" loads "a.jpg". ",b.jpg" yields an empty first entry and keeps the
            // logo. "," splits to no entries, so the length check keeps the logo.
            String[] pictureNames = pictures.split(",");
            if(pictureNames.length > 0){
                String pictureUrl = pictureNames[0];
                if(pictureUrl != null && pictureUrl.length() > 0){
                    // The thumbnail is resized to DensityUtil.dip2px(50) on each side, and a
                    // failed load falls back to the logo.
                    Picasso.with(MyApplication.context).load(pictureUrl).error(R.drawable.signin_icon_logo).resize(DensityUtil.dip2px(50),DensityUtil.dip2px(50)).into(viewHolder.imageViewHead);
                }
            }
        }

        return convertView;
    }

    /**
     * Views found once per inflated row.
     */
    private class ViewHolder{
        //控件
        TextView textViewTime;//时间
        TextView textViewMessageType;//消息类型
        TextView textViewMessageTitle;//消息头
        ImageView imageViewHead;//头像
        View viewPoint;
    }
}
