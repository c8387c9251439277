/*
 * Draws a vertical wheel of strings, and a drag moves the selection one row at a time. setData
 * supplies the list and centres the selection. onTouchEvent turns finger movement into mMoveLen
 * and index steps, and onDraw places each row from mCurrentSelected and mMoveLen so the text
 * follows the finger. On release the offset snaps back to 0 and the listener gets the selected
 * string.
 */
package com.syrafen.android.mylibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syrafen.android.mylibrary.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：滚动选择器，竖直显示一列文字，中间一行为选中项，上下拖动换选中项，松手时回调选中的文字
 */
public class PickerView extends View {

    private List<String> mDataList = new ArrayList<>();
    /**
     * 选中项的下标
     */
    private int mCurrentSelected;
    /**
     * 手指拖动的、还不够换一行的距离
     */
    private float mMoveLen = 0;
    private float mLastDownY;
    private int mRowHeight;
    private Paint mPaint;
    private onSelectListener mSelectListener;

    public PickerView(Context context) {
        this(context, null);
    }

    public PickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both the row spacing in onDraw and the half-row step thresholds in onTouchEvent use this
        // pixel height.
        mRowHeight = DensityUtil.dip2px(context, 40);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置数据，默认选中中间的一项
     */
    public void setData(List<String> datas) {
        mDataList = datas;
        // Integer division picks the middle: 5 items select index 2, 4 items select index 2, and
        // an empty list selects 0 and draws nothing.
        mCurrentSelected = datas.size() / 2;
        mMoveLen = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f + mMoveLen;
        // This draws enough rows on each side to fill half the height, plus one spare. A 200px
        // view with 80px rows draws offsets -2 to 2.
        int rows = getHeight() / mRowHeight / 2 + 1;
        for (int i = -rows; i <= rows; i++) {
            int index = mCurrentSelected + i;
            if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            // 选中项红色大字，其余灰色小字
            if (i == 0) {
                mPaint.setColor(Color.parseColor("#F44C58"));
                mPaint.setTextSize(DensityUtil.dip2px(getContext(), 20));
            } else {
                mPaint.setColor(Color.parseColor("#999999"));
                mPaint.setTextSize(DensityUtil.dip2px(getContext(), 15));
            }
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Subtracting the font's middle centres each line on its row, and the selected row
            // sits at the view centre shifted by the drag offset.
            float baseline = centerY + i * mRowHeight - (fm.ascent + fm.descent) / 2;
            canvas.drawText(mDataList.get(index), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                // 向下拖过半行选中上一项，向上拖过半行选中下一项，到两端后不再移动
                while (mMoveLen > mRowHeight / 2f && mCurrentSelected > 0) {
                    mCurrentSelected--;
                    mMoveLen -= mRowHeight;
                }
                while (mMoveLen < -mRowHeight / 2f && mCurrentSelected < mDataList.size() - 1) {
                    mCurrentSelected++;
                    mMoveLen += mRowHeight;
                }
                // At either end the loops stop, so this clamp holds the list at most half a row
                // past its first or last item.
                mMoveLen = Math.max(-mRowHeight / 2f, Math.min(mRowHeight / 2f, mMoveLen));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mMoveLen = 0;
                invalidate();
                // The listener fires on every release or cancel, even when nothing changed. The
                // size check skips it for an empty list.
                if (mSelectListener != null && mCurrentSelected < mDataList.size()) {
                    mSelectListener.onSelect(mDataList.get(mCurrentSelected));
                }
                break;
        }
        // Consuming every event, including the down, keeps the moves and the release coming to
        // this view.
        return true;
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
