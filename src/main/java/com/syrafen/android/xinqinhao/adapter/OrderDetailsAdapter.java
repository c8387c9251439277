/*
 * Builds a timeline of an order's incidents. The first row uses a top layout and the rest a middle
 * layout, each showing description, time and a separator line that the last row hides. Each row
 * also carries receiver details (name, call icon, score and head picture), and their container
 * PLReceiverOrderMessage shows only when the status id is 4. Up to five incident pictures appear
 * as thumbnails. Tapping one opens ZoomImageviewActivity with that picture's URL, and tapping the
 * call icon passes the receiver phone to the MakeCallInterface set through setMakeCallInterface.
 * Every row is inflated anew and convertView is ignored, so no view state carries over between
 * rows.
 */
package com.syrafen.android.xinqinhao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syrafen.android.mylibrary.widget.ScoreView;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.entity.OrderIncident;
import com.syrafen.android.xinqinhao.ui.activity.ZoomImageviewActivity;
import com.syrafen.android.xinqinhao.util.DensityUtil;
import com.syrafen.android.xinqinhao.util.ExceptionUtil;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailsAdapter extends BaseAdapter implements View.OnClickListener{
    private Context mContext;
    private MakeCallInterface mMakeCallInterface;
    /**
     * Replaced, not copied, by notifyDataChange; goZoomImageViewActivity re-reads it using the row
     * position stored in a thumbnail's tag.
     */
    private List<OrderIncident> mData;

    public OrderDetailsAdapter (Context context, List<OrderIncident> data) {
        mContext = context;
        // A null list becomes an empty one so getCount returns 0.
        mData = data != null ? data : new ArrayList<OrderIncident>();
    }

    public void notifyDataChange(List<OrderIncident> data) {
        mData = data != null ? data : new ArrayList<OrderIncident>();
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
        OrderIncident item = mData.get(position);
        View view = null;
        // The layout depends only on position. A new view is inflated on every call instead of
        // reusing convertView.
        if (position == 0) {
            view = View.inflate(mContext, R.layout.item_orderdetails_top, null);
        } else {
            view = View.inflate(mContext, R.layout.item_orderdetails_mid, null);
        }

        TextView textViewMessage = (TextView) view.findViewById(R.id.textViewMessage);
        TextView textViewTime = (TextView) view.findViewById(R.id.textViewTime);

        // String.valueOf turns a null description or date into the text "null" instead of
        // throwing.
        textViewMessage.setText(String.valueOf(item.getDescription()));
        textViewTime.setText(String.valueOf(item.getCreateDateString()));

        View viewButtonLine = view.findViewById(R.id.viewButtonLine);
        // Only the last row hides its connecting line; with a single incident that row is both top
        // and last.
        viewButtonLine.setVisibility(position == mData.size() - 1 ? View.GONE : View.VISIBLE);

        //4、已接单，加入维修工信息
        PercentLinearLayout PLReceiverOrderMessage = (PercentLinearLayout)view.findViewById(R.id.PLReceiverOrderMessage);
        // The receiver container appears only for status id 4; the receiver fields below are
        // filled on every row regardless.
        PLReceiverOrderMessage.setVisibility(4 == item.getStatusId() ? View.VISIBLE : View.GONE);

        TextView textViewAcceptOrderName = (TextView)view.findViewById(R.id.textViewPhoneNumber);
        textViewAcceptOrderName.setText(String.valueOf(item.getRecieverName()));

        ImageView imageViewMakeCall = (ImageView)view.findViewById(R.id.imageViewMakeCall);
        // The phone number rides in the icon's tag so onClick can hand it to the callback.
        imageViewMakeCall.setTag(item.getRecieverPhone());
        imageViewMakeCall.setOnClickListener(this);

        ScoreView scoreView = (ScoreView) view.findViewById(R.id.scoreView);
        // Display only. The evaluate value is cast to int, which drops any fractional part before
        // it becomes the star count.
        scoreView.setCanTouch(false);
        scoreView.setCheckStar((int)item.getEvaluate());

        ImageView imageViewHead = (ImageView)view.findViewById(R.id.imageViewHead);
        String headUrl = item.getRecieverPicture();
        // Without a URL the layout's own image stays; a failed load shows the default head
        // drawable.
        if (headUrl != null && headUrl.length() > 0) {
            Picasso.with(mContext)
                    .load(headUrl)
                    .error(R.drawable.head)
                    .into(imageViewHead);
        }

        String pictures = item.getPictures();
        if (pictures != null && pictures.length() > 0) {
            // The five thumbnail slots, in order; the size check below skips any picture beyond
            // the fifth.
            List<ImageView> imageViewList = new ArrayList<>();
            imageViewList.add((ImageView)view.findViewById(R.id.imageViewPicture1));
            imageViewList.add((ImageView)view.findViewById(R.id.imageViewPicture2));
            imageViewList.add((ImageView)view.findViewById(R.id.imageViewPicture3));
            imageViewList.add((ImageView)view.findViewById(R.id.imageViewPicture4));
            imageViewList.add((ImageView)view.findViewById(R.id.imageViewPicture5));


            String[] pictureArray = pictures.split(",");
            if (pictureArray.length > 0) {
                for (int i = 0; i < pictureArray.length; i++) {
                    if (imageViewList.size() > i) {
                        ImageView imageview = imageViewList.get(i);
                        String pictureUrl = pictureArray[i];

                        // An empty entry, such as the middle of "a,,b", leaves its slot untouched.
                        // The index still advances, so "b" goes to the third slot.
                        if (pictureUrl != null && pictureUrl.length() > 0) {
                            imageview.setVisibility(View.VISIBLE);
                            // Thumbnails are scaled to 20 by 20 dp; errors show the no-picture
                            // drawable.
                            Picasso.with(MyApplication.context)
                                    .load(pictureUrl)
                                    .error(R.drawable.ic_nopicture)
                                    .resize(DensityUtil.dip2px(20), DensityUtil.dip2px(20))
                                    .into(imageview);
                            // The tag holds the row position and URL, for example "2,p.jpg", and
                            // goZoomImageViewActivity splits it back apart.
                            imageview.setTag(position +"," + pictureUrl);
                            imageview.setOnClickListener(this);
                        }
                    }
                }
            }
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // The call icon and the five thumbnails share this listener, and the view id tells them
        // apart.
        switch(v.getId()) {
            case R.id.imageViewMakeCall:
                String phoneNumber = (String) v.getTag();
                if (mMakeCallInterface != null) {
                    mMakeCallInterface.makeCall(phoneNumber);
                }
                break;
            // The slot index passed here is used only to check that the incident still has at
            // least that many pictures.
            case R.id.imageViewPicture1:
                goZoomImageViewActivity(0, v);
                break;
            case R.id.imageViewPicture2:
                goZoomImageViewActivity(1, v);
                break;
            case R.id.imageViewPicture3:
                goZoomImageViewActivity(2, v);
                break;
            case R.id.imageViewPicture4:
                goZoomImageViewActivity(3, v);
                break;
            case R.id.imageViewPicture5:
                goZoomImageViewActivity(4, v);
                break;
        }
    }

    /**
     * Splits a tag such as "2,p.jpg" into data position 2 and URL p.jpg, then re-reads that
     * incident's pictures. The zoom screen opens with the tag's URL only when that list has more
     * entries than the slot index. Parsing or indexing failures go to ExceptionUtil.
     */
    private void goZoomImageViewActivity(int position, View v) {
        try {
            String[] tag = ((String) v.getTag()).split(",");
            int dataPosition = Integer.parseInt(tag[0]);
            String pictureUrl = tag[1];
            String initPictures = mData.get(dataPosition).getPictures();
            if (initPictures != null && initPictures.length() > 0) {
                String[] pictureArray = initPictures.split(",");
                if (pictureArray.length > position) {
                    Intent intent = new Intent(mContext, ZoomImageviewActivity.class);
                    // Only the single tapped URL is sent, under the key EXTRA_IMAGE_INTENT_URL.
                    intent.putExtra("EXTRA_IMAGE_INTENT_URL", pictureUrl);
                    mContext.startActivity(intent);
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handlerException(e);
        }
    }

    public void setMakeCallInterface(MakeCallInterface makeCallInterface) {
        mMakeCallInterface = makeCallInterface;
    }

    /**
     * Implemented by the host to place the call; makeCall receives whatever getRecieverPhone
     * returned for the tapped row.
     */
    public interface MakeCallInterface {
        void makeCall(String phoneNumber);
    }
}
