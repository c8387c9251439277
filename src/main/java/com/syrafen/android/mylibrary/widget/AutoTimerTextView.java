/*
 * Text view that shows the current time of day as hours, minutes and seconds and keeps it current
 * by redrawing itself.
 */
package com.syrafen.android.mylibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AutoTimerTextView extends TextView {
    public AutoTimerTextView(Context context) {
        this(context, null);
    }

    public AutoTimerTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoTimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示当前时间，并每秒重绘一次
     *
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH 时 mm 分 ss 秒");
        String format = simpleDateFormat.format(new Date());
        setText(format);
        // Each draw schedules the next one a second later, so the loop runs for as long as the
        // view keeps being drawn, and any text set from outside is overwritten on the next draw.
        postInvalidateDelayed(1000);

    }
}
