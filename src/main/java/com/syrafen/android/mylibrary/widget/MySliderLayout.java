/*
 * SliderLayout that detects taps by watching each touch on its way to the children. It records
 * where the press started and, on release within 20 px on both axes, calls the click listener.
 * Every event is then still passed to the superclass, so swiping keeps working. A public static
 * flag, isMove, is set while a press is in progress, for code outside this class to read.
 */
package com.syrafen.android.mylibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.daimajia.slider.library.SliderLayout;

/**
 * 描述：重写了自动轮播工具的容器View，监听触摸事件
 */

public class MySliderLayout extends SliderLayout{

    public MySliderLayout(Context context) {
        this(context, null);
    }

    public MySliderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public MySliderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Static, so shared by all instances; true from a press until its release or cancel.
                isMove = true;
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                isMove = false;
                // A tap means less than 20 px of travel on each axis; for example, down at (100,
                // 50) and up at (115, 60) counts, while up at (120, 50) does not.
                if (Math.abs(ev.getX() - mDownX) < 20 && Math.abs(ev.getY() - mDownY) < 20) {//单击事件
                    if (mMySliderLayoutOnclickListener != null) {
                        mMySliderLayoutOnclickListener.OnLayoutClick(this);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A parent took the gesture, so the press ends here without a click.
                isMove = false;
                break;
        }
        // The event is forwarded in every case, so the slider still scrolls, and its return value
        // decides whether this view keeps the gesture.
        return super.dispatchTouchEvent(ev);
    }

    public void setMySliderLayoutOnclickListener(MySliderLayoutOnclickListener mySliderLayoutOnclickListener) {
        mMySliderLayoutOnclickListener = mySliderLayoutOnclickListener;
    }

    private MySliderLayoutOnclickListener mMySliderLayoutOnclickListener;

    public interface MySliderLayoutOnclickListener{
        void OnLayoutClick(MySliderLayout slider);
    }

    /**
     * Being static, this one flag is shared by every instance of the layout.
     */
    public static boolean isMove = false;

    private float mDownX;
    private float mDownY;
}
