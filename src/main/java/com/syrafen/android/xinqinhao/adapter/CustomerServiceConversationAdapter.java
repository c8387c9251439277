/*
 * Backs a list of conversation messages. For each row it chooses between a right-hand and a
 * left-hand layout by comparing the sender id with the logged-in user held in MyApplication.user.
 * The message list is set in the constructor or replaced by notifyDataChange, and getView reads it
 * by position. Rows are recycled through a ViewHolder kept in the view tag, so every branch resets
 * visibility and the head image before binding. Head images load through Picasso with the
 * application context; mContext is used only for inflating.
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
import com.syrafen.android.xinqinhao.entity.ConversationMessage;
import com.syrafen.android.xinqinhao.entity.User;
import com.zhy.android.percent.support.PercentLinearLayout;
import com.zhy.android.percent.support.PercentRelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class CustomerServiceConversationAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Never null: a null list is replaced by an empty one, so getCount returns 0. The caller's
     * list itself is kept, not copied.
     */
    private List<ConversationMessage> mData;

    public CustomerServiceConversationAdapter(Context context, List<ConversationMessage> data){
        this.mContext = context;
        this.mData = data == null ? new ArrayList<ConversationMessage>() : data;
    }

    /**
     * Replaces the whole list and redraws. Item ids are positions, so they shift with the new
     * list.
     */
    public void notifyDataChange(List<ConversationMessage> mData){
        this.mData = mData == null ? new ArrayList<ConversationMessage>() : mData;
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
            // Inflated without a parent. The holder caches each lookup so that reused rows skip
            // findViewById.
            convertView = View.inflate(mContext, R.layout.item_customer_service_conversation,null);
            viewHolder.percentLLLeft = (PercentLinearLayout) convertView.findViewById(R.id.percentLLLeft);//左边布局
            viewHolder.percentLLRight = (PercentLinearLayout) convertView.findViewById(R.id.percentLLRight);//右边布局
            viewHolder.iamgeViewHeadLeft = (ImageView) convertView.findViewById(R.id.iamgeViewHeadLeft);//头像
            viewHolder.textViewMessageLeft = (TextView) convertView.findViewById(R.id.textViewMessageLeft);
            viewHolder.percentLLButtons = (PercentLinearLayout) convertView.findViewById(R.id.percentLLButtons);//按钮
            viewHolder.percentRLResolved = (PercentRelativeLayout) convertView.findViewById(R.id.percentRLResolved);//已解决
            viewHolder.percentRLNotResolved = (PercentRelativeLayout) convertView.findViewById(R.id.percentRLNotResolved);//未解决

            viewHolder.imageViewHeadRight = (ImageView) convertView.findViewById(R.id.imageViewHeadRight);//头像
            viewHolder.textViewMessageRight = (TextView) convertView.findViewById(R.id.textViewMessageRight);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ConversationMessage messageInfo = mData.get(position);
        int sendId = messageInfo.getSenderId();
        User user = MyApplication.user;
        // Example: with user id 7, a message from sender 3 takes the right layout and a message
        // from sender 7 takes the left one. With no logged-in user, every message takes the left
        // layout. Both visibilities are set on every bind because a recycled row may carry either
        // layout.
        if(user != null && sendId != user.getId()){
            viewHolder.percentLLLeft.setVisibility(View.GONE);
            viewHolder.percentLLRight.setVisibility(View.VISIBLE);
            // String.valueOf shows a null name as the text "null".
            viewHolder.textViewMessageRight.setText(String.valueOf(messageInfo.getName()));
            String receiverIconUrl = messageInfo.getSenderIcon();
            // The recycled row's pending load is cancelled and the default head set first, so an
            // empty or missing URL shows R.drawable.head, as a failed load does.
            Picasso.with(MyApplication.context).cancelRequest(viewHolder.imageViewHeadRight);
            viewHolder.imageViewHeadRight.setImageResource(R.drawable.head);
            if(receiverIconUrl != null && receiverIconUrl.length() > 0){
                 Picasso.with(MyApplication.context).load(receiverIconUrl).error(R.drawable.head).into(viewHolder.imageViewHeadRight);
            }

        }else{
            viewHolder.percentLLLeft.setVisibility(View.VISIBLE);
            viewHolder.percentLLRight.setVisibility(View.GONE);
            viewHolder.textViewMessageLeft.setText(String.valueOf(messageInfo.getName()));
            // The left head is reset and loaded in the same way as the right one.
            String sendIconUrl = messageInfo.getSenderIcon();
            Picasso.with(MyApplication.context).cancelRequest(viewHolder.iamgeViewHeadLeft);
            viewHolder.iamgeViewHeadLeft.setImageResource(R.drawable.head);
            if(sendIconUrl != null && sendIconUrl.length() > 0){
                Picasso.with(MyApplication.context).load(sendIconUrl).error(R.drawable.head).into(viewHolder.iamgeViewHeadLeft);
            }
            String messageType = messageInfo.getType();
            // Only type "2" shows the buttons; a null or any other type hides them. The else
            // branch is needed so that a recycled row does not keep them visible.
            if("2".equals(messageType)){
                viewHolder.percentLLButtons.setVisibility(View.VISIBLE);
            }else{
                viewHolder.percentLLButtons.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    /**
     * Caches the views of one inflated row; it is stored in that row's tag.
     */
    private class ViewHolder{
        //视图
        PercentLinearLayout percentLLLeft;//左边布局
        PercentLinearLayout percentLLRight;//右边布局
        ImageView iamgeViewHeadLeft;//头像
        TextView textViewMessageLeft;
        PercentLinearLayout percentLLButtons;//按钮
        PercentRelativeLayout percentRLResolved;//已解决
        PercentRelativeLayout percentRLNotResolved;//未解决

        ImageView imageViewHeadRight;//头像
        TextView textViewMessageRight;
    }
}
