/*
 * Draws a looping spinner: short round-capped dots travel around a circle inscribed in the view's
 * smaller side, redrawn every 40 ms. onMeasure sets the stroke width from the view width and
 * rebuilds the circle path in init, so the paint and path exist only after the first measure.
 * onDraw centres that square, appends one to four dots at positions derived from the progress
 * value mTime, then advances mTime and schedules the next frame. The view drives its own
 * animation.
 */
package com.syrafen.android.mylibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 说明：路径动画案例
 */

public class LoadingView extends View {

    /**
     * 画笔的宽度
     */
    private int paintSize = 20;

    private Paint mPaint;
    private PathMeasure mPathMeasure;
    private Path mDst = new Path();
    private float mPathLength;//path的长度
    private float mTime = 0;//当前的时间
    private int mWidth;
    private int mHeight;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }



    private void init() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);//设置画笔STYLE为STROKE
        mPaint.setStrokeWidth(paintSize);
        mPaint.setColor(Color.parseColor("#F44C58"));
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);

        Path path = new Path();
        int miniSize = mWidth > mHeight ? mHeight : mWidth;
        // The circle is inset by half the stroke width so the thick stroke stays inside the
        // square; with a 120 px side and a 10 px stroke, it spans 5 to 115.
        RectF oval = new RectF(paintSize /2, paintSize /2, miniSize - paintSize /2, miniSize - paintSize /2);
        // The arc starts at the top (-90 degrees) and sweeps just under a full turn. PathMeasure
        // is built with forceClosed set to true, so it measures the arc as a closed loop.
        path.addArc(oval, -90, 359.9f);
        mPathMeasure = new PathMeasure(path, true);
        mPathLength = mPathMeasure.getLength();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // The stroke is a twelfth of the measured width; for example, 240 px gives 20. A width of
        // 0 also falls back to 20.
        paintSize = mWidth == 0 ? 20 : mWidth/12;
        init();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int translateX = 0,translateY = 0;
        if (mWidth > mHeight){
            translateX = (mWidth - mHeight) / 2;
        }
        if (mHeight > mWidth){
            translateY = (mHeight - mWidth) / 2;
        }
        canvas.translate(translateX,translateY);

        // Near the end of a cycle an extra dot is drawn at the start of the path, so the head
        // appears at the top before the cycle wraps.
        if (mTime >= 0.95){
            mDst.reset();
            setDstPath(0);
            canvas.drawPath(mDst, mPaint);
        }
        mDst.reset();
        // The cases deliberately fall through. The index is mTime divided by 0.05 and truncated,
        // so mTime 0.07 gives index 1 and draws two dots (cases 1 and 0), while mTime 0.2 reaches
        // default and draws four. Each getSegment call appends a separate dot to mDst.
        switch ((int)(mTime / 0.05)){
            default:
                // Each trailing dot uses a progress slightly behind mTime, set back by k times (1
                // - mTime). The lag shrinks to zero as mTime nears 1, so the dots bunch together
                // at the end. For mTime 0.5, this gives 0.5 - 0.15*0.5 = 0.425.
                float tempDefault = mTime - 0.15f * (1 - mTime);
                float distanceDefault = -mPathLength * tempDefault * tempDefault + mPathLength * 2 * tempDefault;    //根据当前进度为临时变量赋值，用于控制两个移动点快慢不同
                setDstPath(distanceDefault);
            case 2:
                float temp2 = mTime - 0.1f * (1 - mTime);
                float distance2 = -mPathLength * temp2 * temp2 + mPathLength * 2 * temp2;    //根据当前进度为临时变量赋值，用于控制两个移动点快慢不同
                setDstPath(distance2);
            case 1:
                float temp1 = mTime - 0.05f * (1 - mTime);
                float distance1 = -mPathLength * temp1 * temp1 + mPathLength * 2 * temp1;    //根据当前进度为临时变量赋值，用于控制两个移动点快慢不同
                setDstPath(distance1);
            case 0:
                float temp0 = mTime;
                // The distance is L*(2t - t*t), which eases out: t = 0.5 gives 0.75L and t = 1
                // gives L. The head therefore slows as it approaches the top.
                float distance0 = -mPathLength * temp0 * temp0 + mPathLength * 2 * temp0;    //根据当前进度为临时变量赋值，用于控制两个移动点快慢不同
                setDstPath(distance0);
                break;
        }
        canvas.drawPath(mDst, mPaint);
        // mTime steps by 0.04 per 40 ms frame, so one cycle from 0 until the reset after reaching
        // 1 takes about 26 frames, roughly a second.
        if (mTime < 1.0f) {
            mTime += 0.04f;
        } else {
            mTime = 0f;
        }
        postInvalidateDelayed(40);
    }

    private void setDstPath(float distance){

        // The segment is only one pixel long, so with the round cap each one shows as a dot about
        // as wide as the stroke.
        mPathMeasure.getSegment(distance, (distance + 1.0f), mDst, true);
    }


}
