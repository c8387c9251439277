/*
 * Star-rating view: draws mStarNumber star bitmaps in a row, each a square as tall as the view and
 * separated by a 10 dp gap. The first mCheckStar stars use a checked image and the rest an
 * unchecked one. When enabled, touches turn their x position into a star count and redraw the
 * view; the setters also redraw. After each draw the listener receives the view, so it fires on
 * every redraw, not only when the count changes.
 */
package com.syrafen.android.mylibrary.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syrafen.android.mylibrary.R;
import com.syrafen.android.mylibrary.utils.DensityUtil;

/**
 * 说明：星级view
 */

public class ScoreView extends View{
    private Paint mPaint;
    private Context mContext;
    //星星的状态描述符
    public static int checkLightState = 2;
    private int mStarState = 0;
    //选中星星的个数
    private int mCheckStar = 0;
    //星星之间的间隙
    private int mStarSpan;
    //星星的总个数
    private int mStarNumber = 5;
    //View的高度，星星的高度就是这个值
    private int mViewHeight;
    private boolean mCanTouch = true;

    public ScoreView(Context context) {
        this(context, null);
    }
    public ScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public ScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        //初始化画笔
        mContext = context;
        mPaint = new Paint();
        mStarSpan = DensityUtil.dip2px(context,10);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the height is kept: it is both the star size and part of the per-star step, and the
        // width is never used.
        mViewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStars(canvas);
        if (mStarNumberChangeListener != null){
            mStarNumberChangeListener.starNumberChange(this);
        }
    }


    /**
     * 绘制默认的小星星
     * @param canvas
     */
    private void drawStars(Canvas canvas) {
        //画选中或白色的星星
        if (mCheckStar > 0){
            int image;
            // Any state other than checkLightState draws the checked stars with the plain
            // details_icon_stars image.
            if (mStarState == checkLightState){
                image = R.drawable.processing_complete_icon_stars;
            }else {
                image = R.drawable.details_icon_stars;
            }

            for (int i = 0; i < mCheckStar; i++) {
                drawStar(canvas, image,i);
            }
        }

        //如果默认星星没有充满
        if (mCheckStar < mStarNumber){
            // Fills the remaining positions up to the total with the unchecked image; if
            // mCheckStar is at or above the total, none are drawn.
            for (int i = mCheckStar; i < mStarNumber; i++) {
                drawStar(canvas,R.drawable.details_icon_stars2, i);
            }
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mCanTouch){
            float tempX = event.getX();
            // Every touch action, including down and move, updates the count, so sliding a finger
            // along the row changes the rating live.
            changeCheckStarNumber(tempX);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 画星星的函数
     * @param canvas
     * @param starBitmapSrc 画的星的图片id
     * @param starPosition  画的星的下标
     */
    private void drawStar(Canvas canvas, int starBitmapSrc,int starPosition) {
        //变化bitmap的尺寸
        Bitmap tempBitmap = BitmapFactory.decodeResource(mContext.getResources(), starBitmapSrc);
        tempBitmap = changeBitmapSize(tempBitmap,mViewHeight,mViewHeight);
        //画星星的方法
        canvas.drawBitmap(tempBitmap, (mViewHeight + mStarSpan)*starPosition, 0,mPaint);
    }

    /**
     * 根据触摸的点改变选中星星的数量
     * @param x 触摸点
     */
    private void changeCheckStarNumber(float x) {
        //超出所有星星的范围时不处理
        if (x > ((mViewHeight + mStarSpan)  * mStarNumber)){
            return;
        }
        // Counts whole star-plus-gap units left of x, plus one if x is not a multiple of that
        // unit. With h = 60 and span = 30, x = 100 and x = 120 both give 1 + 1 = 2.
        int tempStar = (int) x / (mViewHeight + mStarSpan);
        if ((int) x % (mViewHeight + mStarSpan) > 0){
            tempStar ++;
        }
        // A redraw is requested only when the count changes; a touch at x = 0 gives 0 stars.
        if (tempStar != mCheckStar){
            mCheckStar = tempStar;
            invalidate();
        }

    }

    /**
     * 根据指定宽高对bitmap进行尺寸修改
     * @param bm 本地已经获取的bitmap
     * @param newWidth 新的宽度
     * @param newHeight 新的高度
     * @return 缩放后的bitmap
     */
    public  Bitmap changeBitmapSize(Bitmap bm, int newWidth, int newHeight) {
        // 得到图片的宽，高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        // Width and height are scaled separately, so a non-square image is stretched to fill the
        // height-by-height square.
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    /**
     * 用于区分显示的图片，是亮星星还是灰色的星星
     * @param starState
     */
    public void setStarState(int starState){
        mStarState = starState;
        invalidate();
    }

    /**
     * 用于设置星星的总个数
     * @param starNumber
     */
    public void setStarNumber(int starNumber){
        // The new total is used unchecked; the next draw lays out that many slots and the touch
        // bound grows with it.
        mStarNumber = starNumber;
        invalidate();
    }
    /**
     * 用于设置选中星星的个数
     * @param checkStar
     */
    public void setCheckStar(int checkStar){
        // The value is used as given: a count above the total draws that many checked stars and no
        // unchecked ones.
        mCheckStar = checkStar;
        invalidate();
    }
    public int getCheckStar(){
        return mCheckStar;
    }

    public interface StarNumberChangeListener{
        void starNumberChange(ScoreView view);
    }

    public void setStarNumberChangeListener(StarNumberChangeListener starNumberChangeListener) {
        mStarNumberChangeListener = starNumberChangeListener;
    }

    private StarNumberChangeListener mStarNumberChangeListener;

    /**
     * 是否可以响应手指的触摸
     * @param canTouch
     */
    public void setCanTouch(boolean canTouch) {
        // This only gates touch input; the setters still change the stars while touch is off.
        mCanTouch = canTouch;
    }
}
