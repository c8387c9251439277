/*
 * Builds the rows of the user's own order list and decides, for each order, which of five workflow
 * buttons to show. getView reuses rows through a ViewHolder in the view tag. It first hides the
 * button container and all five buttons, then reveals some of them from the order's status, its
 * returnCount, its dealwith_type_id and the type of MyApplication.user. Every button carries its
 * row position in its tag and uses this adapter as click listener. onClick maps the pressed
 * button's id to the matching OrderAdapterMineInterface callback, passing that position.
 * notifyChange swaps in a new list and redraws.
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
import com.syrafen.android.xinqinhao.util.ExceptionUtil;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapterMine extends BaseAdapter implements View.OnClickListener{
    private Context mContext;
    /**
     * Replaced, not copied, by notifyChange; positions passed to the callbacks index this list.
     */
    private List<OrderDetails> mData;
    private OrderAdapterMineInterface mOrderAdapterInterface;

    public OrderAdapterMine(Context context, List<OrderDetails> data) {
        mContext = context;
        // A null list becomes an empty one so getCount returns 0 instead of failing.
        mData = data != null ? data : new ArrayList<OrderDetails>();
    }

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
        // The position doubles as the id, so ids are not stable across notifyChange calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are inflated and looked up only once per row; recycled rows reuse the holder from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = View.inflate(mContext, R.layout.item_orderdetails_mine, null);

            holder.percentLLContainButtons = (PercentLinearLayout)convertView.findViewById(R.id.percentLLContainButtons);

            holder.imageViewOrderHead = (ImageView) convertView.findViewById(R.id.imageViewOrderHead);
            holder.textViewMessage = (TextView) convertView.findViewById(R.id.textViewOrderMessage);
            holder.textViewState = (TextView) convertView.findViewById(R.id.textViewOrderState);
            holder.textViewType = (TextView) convertView.findViewById(R.id.textViewOrderType);

            holder.buttonNotAcceptOrder = (Button) convertView.findViewById(R.id.buttonNotAcceptOrder);
            holder.buttonAcceptOrder = (Button) convertView.findViewById(R.id.buttonAcceptOrder);
            holder.buttonStartResolvedOrder = (Button) convertView.findViewById(R.id.buttonStartResolvedOrder);
            holder.buttonFinishResolvedOrder = (Button) convertView.findViewById(R.id.buttonFinishResolvedOrder);
            holder.buttonResolvedOrderAgain = (Button) convertView.findViewById(R.id.buttonResolvedOrderAgain);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderDetails details = mData.get(position);
        String content = details.getContent();
        // Null or empty content shows a fixed placeholder text.
        content = content != null && content.length() > 0 ? content : "无详细信息";
        holder.textViewMessage.setText(content);
        holder.textViewState.setText(StringUtils.getOrderStatus(details.getStatus()));
        holder.textViewType.setText(StringUtils.getOrderType(details.getDealwith_type_id()));

        // Everything starts hidden because a recycled row may still show the buttons of the order
        // it showed last. The checks below only ever switch views to VISIBLE, so this reset is
        // what hides them again.
        holder.percentLLContainButtons.setVisibility(View.GONE);
        // Tags and listeners are set on every bind so a recycled row reports its current position
        // to onClick.
        holder.buttonNotAcceptOrder.setTag(position);
        holder.buttonNotAcceptOrder.setOnClickListener(this);
        holder.buttonNotAcceptOrder.setVisibility(View.GONE);
        holder.buttonAcceptOrder.setTag(position);
        holder.buttonAcceptOrder.setOnClickListener(this);
        holder.buttonAcceptOrder.setVisibility(View.GONE);
        holder.buttonStartResolvedOrder.setTag(position);
        holder.buttonStartResolvedOrder.setOnClickListener(this);
        holder.buttonStartResolvedOrder.setVisibility(View.GONE);
        holder.buttonFinishResolvedOrder.setTag(position);
        holder.buttonFinishResolvedOrder.setOnClickListener(this);
        holder.buttonFinishResolvedOrder.setVisibility(View.GONE);
        holder.buttonResolvedOrderAgain.setTag(position);
        holder.buttonResolvedOrderAgain.setOnClickListener(this);
        holder.buttonResolvedOrderAgain.setVisibility(View.GONE);

        String orderStatus = details.getStatus();
        String userType = MyApplication.user.getType();
        // Only compared with 2. Counts 0 and 1 leave the action with user type 3. Counts of 2 or
        // more move it to user types 1 and 2 for order type 1, and to type 8 for order types 2 and
        // 3.
        int returnCount = StringUtils.parseIntFromString(details.getReturnCount());
        int orderType = details.getDealwith_type_id();
        // The only case that shows two buttons, and only user type 3 gets them. For any other user
        // type with status "3", none of the later branches match, so the row has no buttons.
        if("3".equals(orderStatus) && "3".equals(userType)){ //待接单 的维修工
            holder.buttonNotAcceptOrder.setVisibility(View.VISIBLE);
            holder.buttonAcceptOrder.setVisibility(View.VISIBLE);
            holder.percentLLContainButtons.setVisibility(View.VISIBLE);
        }else if("4".equals(orderStatus)){ //已接单 的所有用户
            // For example, status "4" with returnCount 1 and user type 3 shows only the start
            // button. With returnCount 2, user type 8 and order type 2, the same button shows for
            // that user while type 3 sees nothing.
            if(returnCount < 2){ //退单次数小于两次
                if("3".equals(userType)){ // 维修工
                    holder.buttonStartResolvedOrder.setVisibility(View.VISIBLE);
                    holder.percentLLContainButtons.setVisibility(View.VISIBLE);
                }
            }else{//退单次数不少于两次
                if (("1".equals(userType) || "2".equals(userType)) && orderType == 1) { // 超级版块管理员,楼栋管理员 内部订单
                    holder.buttonStartResolvedOrder.setVisibility(View.VISIBLE);
                    holder.percentLLContainButtons.setVisibility(View.VISIBLE);
                } else if ("8".equals(userType) && (orderType == 2 || orderType == 3)) {
                    holder.buttonStartResolvedOrder.setVisibility(View.VISIBLE);
                    holder.percentLLContainButtons.setVisibility(View.VISIBLE);
                }
            }
        }else if("6".equals(orderStatus)){ //处理中 的所有用户
            // Same role split as status "4", but for the finish button. Status "6" with
            // returnCount 3, user type 1 and order type 1 shows finish; with order type 2 instead,
            // no button shows.
            if(returnCount < 2){ //退单次数小于两次
                if("3".equals(userType)){ // 维修工
                    holder.buttonFinishResolvedOrder.setVisibility(View.VISIBLE);
                    holder.percentLLContainButtons.setVisibility(View.VISIBLE);
                }
            }else{//退单次数不少于两次
                if (("1".equals(userType) || "2".equals(userType)) && orderType == 1) { // 超级版块管理员,楼栋管理员 内部订单
                    holder.buttonFinishResolvedOrder.setVisibility(View.VISIBLE);
                    holder.percentLLContainButtons.setVisibility(View.VISIBLE);
                } else if ("8".equals(userType) && (orderType == 2 || orderType == 3)) {
                    holder.buttonFinishResolvedOrder.setVisibility(View.VISIBLE);
                    holder.percentLLContainButtons.setVisibility(View.VISIBLE);
                }
            }
        }else if("8".equals(orderStatus)){ //已拒绝 的所有用户
            // Same role split again, for the handle-again button; an unlisted user type or order
            // type leaves the container hidden.
            if(returnCount < 2){ //退单次数小于两次
                if("3".equals(userType)){ // 维修工
                    holder.buttonResolvedOrderAgain.setVisibility(View.VISIBLE);
                    holder.percentLLContainButtons.setVisibility(View.VISIBLE);
                }
            }else{//退单次数不少于两次
                if (("1".equals(userType) || "2".equals(userType)) && orderType == 1) { // 超级版块管理员,楼栋管理员 内部订单
                    holder.buttonResolvedOrderAgain.setVisibility(View.VISIBLE);
                    holder.percentLLContainButtons.setVisibility(View.VISIBLE);
                } else if ("8".equals(userType) && (orderType == 2 || orderType == 3)) {
                    holder.buttonResolvedOrderAgain.setVisibility(View.VISIBLE);
                    holder.percentLLContainButtons.setVisibility(View.VISIBLE);
                }
            }
        }


        //init picture
        // The recycled row's pending load is cancelled before the placeholder is set, so an order
        // without a picture never receives the previous order's one.
        Picasso.with(MyApplication.context).cancelRequest(holder.imageViewOrderHead);
        holder.imageViewOrderHead.setImageResource(R.drawable.ic_nopicture);
        String init_pictureUrl = details.getPicutres();
        // String.split drops trailing empty strings, so "," gives an empty array and ",b.jpg"
        // gives an empty first entry; in both cases the placeholder stays.
        if (init_pictureUrl != null  && init_pictureUrl.length() > 0) {
            String[] pictureArray = init_pictureUrl.split(",");
            if (pictureArray.length > 0) {
                final String headUrl = pictureArray[0];
                if (headUrl != null && headUrl.length() > 0) {
                    // No target size is requested here; a failed load falls back to the
                    // placeholder drawable.
                    Picasso.with(MyApplication.context)
                            .load(headUrl)
                            .error(R.drawable.ic_nopicture)
                            .into(holder.imageViewOrderHead);
                }
            }
        }

        return convertView;
    }


    @Override
    public void onClick(View v) {
        // Exceptions such as a failed unboxing of the tag go to ExceptionUtil rather than ending
        // the click handler abruptly.
        try{
            // Clicks are ignored until setOrderAdapterInterface has been called.
            if(mOrderAdapterInterface != null) {
                // Unboxes the Integer position written by getView.
                int position = (int) v.getTag();
                // Each of the five button ids maps to one callback; any other id does nothing.
                switch (v.getId()) {
                    case R.id.buttonNotAcceptOrder:
                        mOrderAdapterInterface.notAcceptOrder(position);
                        break;
                    case R.id.buttonAcceptOrder:
                        mOrderAdapterInterface.acceptOrder(position);
                        break;
                    case R.id.buttonStartResolvedOrder:
                        mOrderAdapterInterface.startResolvedOrder(position);
                        break;
                    case R.id.buttonFinishResolvedOrder:
                        mOrderAdapterInterface.finishResolvedOrder(position);
                        break;
                    case R.id.buttonResolvedOrderAgain:
                        mOrderAdapterInterface.resolvedOrderAgain(position);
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
        Button buttonNotAcceptOrder;
        Button buttonAcceptOrder;
        Button buttonStartResolvedOrder;
        Button buttonFinishResolvedOrder;
        Button buttonResolvedOrderAgain;
    }

    public void setOrderAdapterInterface(OrderAdapterMineInterface orderAdapterInterface){
        mOrderAdapterInterface = orderAdapterInterface;
    }

    /**
     * Each callback receives the adapter position of the pressed row, which indexes the list last
     * passed to the constructor or notifyChange.
     */
    public interface OrderAdapterMineInterface {
        void notAcceptOrder(int position);
        void acceptOrder(int position);
        void startResolvedOrder(int position);
        void finishResolvedOrder(int position);
        void resolvedOrderAgain(int position);
    }
}
