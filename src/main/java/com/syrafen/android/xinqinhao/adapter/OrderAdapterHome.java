/*
 * Builds the home-screen order list rows. Each row shows an order's content, status text, type
 * text and first picture, plus an accept button and a distribute button. Which buttons show
 * depends on the logged-in user's type and on the dealWithTypeId fixed in the constructor. getView
 * reuses rows through a ViewHolder kept in the view tag and writes the row position into each
 * button's tag. Clicks come back to this adapter's onClick, which hands that position to the
 * OrderAdapterInterface registered with setOrderAdapterInterface. MyApplication.user must be set
 * before the first row is drawn, because getView reads its type.
 */
package com.syrafen.android.xinqinhao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syrafen.android.mylibrary.utils.StringUtils;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.entity.OrderDetails;
import com.syrafen.android.xinqinhao.entity.User;
import com.syrafen.android.xinqinhao.util.DensityUtil;
import com.syrafen.android.xinqinhao.util.ExceptionUtil;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapterHome extends BaseAdapter implements View.OnClickListener{
    private Context mContext;
    private List<OrderDetails> mData;
    private OrderAdapterInterface mOrderAdapterInterface;
    /**
     * Fixed for the adapter's lifetime; compared only with 1 to decide whether user types 1, 2 and
     * 8 see the distribute button.
     */
    private int mDealWithTypeId;
    public OrderAdapterHome(Context context, int dealWithTypeId, List<OrderDetails> data) {
        mContext = context;
        mDealWithTypeId = dealWithTypeId;
        // A null list becomes an empty one, so getCount and getView never need a null check.
        mData = data != null ? data : new ArrayList<OrderDetails>();
    }

    /**
     * Replaces the backing list reference rather than copying it, then redraws; null again becomes
     * empty.
     */
    public void notifyChange(List<OrderDetails> data){
        mData = data != null ? data : new ArrayList<OrderDetails>();
        this.notifyDataSetChanged();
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
        // The position doubles as the id, so ids shift whenever notifyChange brings a different
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only for a freshly inflated row; recycled rows bring their
        // ViewHolder back through the tag set below.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = View.inflate(mContext, R.layout.item_orderdetails_home, null);

            holder.percentLLContainButtons = (PercentLinearLayout)convertView.findViewById(R.id.percentLLContainButtons);
            holder.imageViewOrderHead = (ImageView) convertView.findViewById(R.id.imageViewOrderHead);
            holder.textViewMessage = (TextView) convertView.findViewById(R.id.textViewOrderMessage);
            holder.textViewState = (TextView) convertView.findViewById(R.id.textViewOrderState);
            holder.textViewType = (TextView) convertView.findViewById(R.id.textViewOrderType);

            holder.buttonAccept = (Button) convertView.findViewById(R.id.buttonAccept);
            holder.buttonDistributionTo = (Button) convertView.findViewById(R.id.buttonDistributionTo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderDetails details = mData.get(position);
        String content = details.getContent();
        // Null or empty content shows a fixed placeholder text instead of a blank line.
        content = content != null && content.length() > 0 ? content : "无详细信息";
        holder.textViewMessage.setText(content);
        holder.textViewState.setText(StringUtils.getOrderStatus(details.getStatus()));
        holder.textViewType.setText(StringUtils.getOrderType(details.getDealwith_type_id()));

        // The tag is rewritten on every bind because a recycled row now stands for a different
        // position, and onClick reads it back.
        holder.buttonAccept.setTag(position);
        holder.buttonAccept.setOnClickListener(this);
        holder.buttonDistributionTo.setTag(position);
        holder.buttonDistributionTo.setOnClickListener(this);

        User user = MyApplication.user;
        String userType = user.getType();
        // User types 1 and 2 see only the distribute button, and only when mDealWithTypeId is 1.
        // Type 3 sees only accept. Type 8 sees distribute only when mDealWithTypeId is not 1, so
        // type 8 with 2 shows the container with the distribute button.
        if ("1".equals(userType) || "2".equals(userType)) {
            holder.buttonAccept.setVisibility(View.GONE);
            holder.buttonDistributionTo.setVisibility(mDealWithTypeId == 1 ? View.VISIBLE : View.GONE);
            holder.percentLLContainButtons.setVisibility(mDealWithTypeId == 1 ? View.VISIBLE : View.GONE);
        } else if ("3".equals(userType)) {
            holder.buttonAccept.setVisibility(View.VISIBLE);
            holder.buttonDistributionTo.setVisibility(View.GONE);
            holder.percentLLContainButtons.setVisibility(View.VISIBLE);
        } else if("8".equals(userType)){
            holder.buttonAccept.setVisibility(View.GONE);
            holder.buttonDistributionTo.setVisibility(mDealWithTypeId == 1 ? View.GONE : View.VISIBLE);
            holder.percentLLContainButtons.setVisibility(mDealWithTypeId == 1 ? View.GONE : View.VISIBLE);
        }

        // Runs after the role checks so that an order with status "3" hides the whole button
        // container whatever the user type.
        if ("3".equals(details.getStatus()))
            holder.percentLLContainButtons.setVisibility(View.GONE);


        //init picture
        // The recycled row's pending load is cancelled before the placeholder is set, so an order
        // without a picture never receives the previous order's one.
        Picasso.with(MyApplication.context).cancelRequest(holder.imageViewOrderHead);
        holder.imageViewOrderHead.setImageResource(R.drawable.ic_nopicture);
        String init_pictureUrl = details.getPicutres();
        // Only the first comma-separated entry is shown. String.split drops trailing empty
        // strings, so "," yields an empty array and ",b.jpg" yields an empty first entry; both
        // keep the placeholder.
        if (init_pictureUrl != null  && init_pictureUrl.length() > 0) {
            String[] pictureArray = init_pictureUrl.split(",");
            if (pictureArray.length > 0) {
                final String headUrl = pictureArray[0];
                if (headUrl != null && headUrl.length() > 0) {
                    // Scaled to 50 by 50 dp through DensityUtil; a failed load falls back to the
                    // same placeholder drawable.
                    Picasso.with(MyApplication.context)
                            .load(headUrl)
                            .error(R.drawable.ic_nopicture)
                            .resize(DensityUtil.dip2px(50), DensityUtil.dip2px(50))
                            .into(holder.imageViewOrderHead);
                }
            }
        }

        return convertView;
    }


    @Override
    public void onClick(View v) {
        // Any exception, such as unboxing a missing tag, goes to ExceptionUtil instead of ending
        // the click handler abruptly.
        try{
            // Clicks do nothing until a listener has been registered.
            if(mOrderAdapterInterface != null) {
                // Unboxes the Integer position stored by getView.
                int position = (int) v.getTag();
                switch (v.getId()) {
                    case R.id.buttonAccept:
                        mOrderAdapterInterface.accept(position);
                        break;
                    case R.id.buttonDistributionTo:
                        mOrderAdapterInterface.distributionTo(position);
                        break;
                }
            }
        }catch (Exception e) {
            ExceptionUtil.handlerException(e);
        }
    }

    private class ViewHolder{
        ImageView imageViewOrderHead;
        TextView textViewMessage;
        TextView textViewState;
        TextView textViewType;
        PercentLinearLayout percentLLContainButtons;
        Button buttonAccept;
        Button buttonDistributionTo;
    }

    public void setOrderAdapterInterface(OrderAdapterInterface orderAdapterInterface){
        mOrderAdapterInterface = orderAdapterInterface;
    }

    /**
     * Both callbacks get the adapter position, which indexes the list last given to the
     * constructor or notifyChange.
     */
    public interface OrderAdapterInterface {
        void accept(int position);
        void distributionTo(int position);
    }
}
