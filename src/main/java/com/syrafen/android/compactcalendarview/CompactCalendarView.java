/*
 * Draws a one-month attendance calendar straight onto the canvas and turns touches into day
 * selection and month changes. setIsCheckeds parses attendance records into a map keyed by
 * year*10000 + month*100 + day, the same number keyOf builds from a Calendar, so onDraw can look
 * up each drawn day directly. mMonth, kept on the 1st at midnight, and mSelectedKey are the shared
 * state. onDraw and onTap derive the grid from them through firstDayOffset, and the gesture
 * callbacks change them through onTap and scrollMonth, which redraw and notify the listener.
 */
package com.syrafen.android.compactcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.syrafen.android.compactcalendarview.entity.CheckWorkInfo;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A one-month calendar drawn on the canvas: a weekday header (Monday first) and up to six rows of
 * days. Days with attendance are marked by a circle in the colour of their state. A tap on a day
 * reports it; a horizontal swipe moves to the next or previous month. It starts on the current
 * month.
 */
public class CompactCalendarView extends View {

    /**
     * Callbacks of the calendar.
     */
    public interface CompactCalendarViewListener {
        void onDayClick(Date dateClicked);

        void onMonthScroll(Date firstDayOfNewMonth);
    }

    /**
     * colorOfState picks one of these from the record's state string, and a result of 0 means no
     * record and no circle, so none of these colours may be 0.
     */
    private static final int COLOR_ATTENDED = Color.parseColor("#4CAF50");// 1 出勤
    private static final int COLOR_LATE = Color.parseColor("#FF9800");// 2 迟到
    private static final int COLOR_NOT_SIGNED_OUT = Color.parseColor("#2196F3");// 3 未签退
    private static final int COLOR_ABSENT = Color.parseColor("#F44336");// 4 缺勤
    private static final int COLOR_TEXT = Color.parseColor("#333333");
    private static final int COLOR_HEADER = Color.parseColor("#969696");
    private static final int COLOR_SELECTED = Color.parseColor("#FDCE5E");

    /**
     * One Paint is shared by every drawing step, so each step resets colour, typeface and style
     * before drawing; the day loop ends each day on FILL so the next header pass is not stroked.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private final GestureDetector mGestureDetector;

    /** First day of the shown month, 00:00. */
    private final Calendar mMonth = Calendar.getInstance();
    /** The tapped day as yyyyMMdd; starts as today. */
    private int mSelectedKey;
    /** Attendance states by day, keyed yyyyMMdd. */
    private final SparseArray<String> mStates = new SparseArray<>();

    private CompactCalendarViewListener mListener;
    private boolean mUseThreeLetterAbbreviation;
    private boolean mNeedDrawBottomDot = true;
    /** Set once a gesture has changed the month, so one swipe moves one month. */
    private boolean mMonthChangedInGesture;

    public CompactCalendarView(Context context) {
        this(context, null);
    }

    public CompactCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        // This is taken before the lines below move mMonth to the 1st, so the first selection is
        // today rather than the month's first day.
        mSelectedKey = keyOf(mMonth);
        mMonth.set(Calendar.DAY_OF_MONTH, 1);
        mMonth.set(Calendar.HOUR_OF_DAY, 0);
        mMonth.set(Calendar.MINUTE, 0);
        mMonth.set(Calendar.SECOND, 0);
        mMonth.set(Calendar.MILLISECOND, 0);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector see the rest of the gesture, and
                // clearing the flag lets each new gesture change the month once.
                mMonthChangedInGesture = false;
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                if (Math.abs(dx) > Math.abs(e2.getY() - e1.getY())) {
                    // A horizontal drag is the calendar's, not the scrolling parent's.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The drag must pass a quarter of the width, 270px on a 1080px view. A
                    // leftward drag (dx < 0) shows the next month.
                    if (!mMonthChangedInGesture && Math.abs(dx) > getWidth() / 4f) {
                        scrollMonth(dx < 0 ? 1 : -1);
                    }
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fast horizontal fling changes the month even when the drag was shorter than
                // the scroll threshold, but not if onScroll already changed it in this gesture.
                if (e1 != null && !mMonthChangedInGesture && Math.abs(velocityX) > Math.abs(velocityY)) {
                    scrollMonth(velocityX < 0 ? 1 : -1);
                }
                return true;
            }
        });
    }

    /**
     * 星期标题：true为简称（如“周一”/“Mon”），false为一个字（“一”/“M”）
     */
    public void setUseThreeLetterAbbreviation(boolean useThreeLetterAbbreviation) {
        mUseThreeLetterAbbreviation = useThreeLetterAbbreviation;
        invalidate();
    }

    public void setListener(CompactCalendarViewListener listener) {
        mListener = listener;
    }

    /**
     * 设置考勤记录，按状态给对应日期画圆圈；无法解析的记录忽略
     */
    public void setIsCheckeds(List<CheckWorkInfo> checkWorkInfos) {
        // Old records are dropped first, so each call replaces the whole set. A later record for
        // the same day overwrites an earlier one.
        mStates.clear();
        if (checkWorkInfos != null) {
            for (CheckWorkInfo info : checkWorkInfos) {
                try {
                    // A null record or date, fewer than three parts or a non-number all throw and
                    // end in the catch below. The key matches keyOf, with the 1-based month times
                    // 100: month 3, day 5 adds 305 to year*10000.
                    String[] parts = info.getDate().trim().split("-");
                    mStates.put(Integer.parseInt(parts[0]) * 10000 + Integer.parseInt(parts[1]) * 100
                            + Integer.parseInt(parts[2]), info.getState());
                } catch (Exception e) {
                    // A record without a readable "yyyy-MM-dd" date marks nothing.
                }
            }
        }
        invalidate();
    }

    /**
     * 是否在有考勤记录的日期下面画小圆点
     */
    public void setNeedDrawBottomDot(boolean needDrawBottomDot) {
        mNeedDrawBottomDot = needDrawBottomDot;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size is 7 cells of 44dp across and 7 rows of 40dp down, one header row
        // plus six weeks. resolveSize lets an exact or smaller size from the parent win.
        int width = resolveSize((int) (7 * 44 * mDensity), widthMeasureSpec);
        int height = resolveSize((int) (7 * 40 * mDensity), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The view is a 7x7 grid. Row 0 holds the weekday names and rows 1 to 6 the weeks, and the
        // circle radius follows the smaller cell side.
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / 7f;
        float radius = Math.min(cellWidth, cellHeight) * 0.32f;

        // 星期标题，周一在前
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        mPaint.setTextSize(12 * mDensity * getResources().getConfiguration().fontScale);
        mPaint.setTypeface(Typeface.DEFAULT);
        mPaint.setColor(COLOR_HEADER);
        for (int col = 0; col < 7; col++) {
            // getShortWeekdays is indexed by Calendar constants with Sunday at 1, so this maps
            // column 0 to index 2 (Monday), column 5 to 7 (Saturday) and column 6 to 1 (Sunday).
            String name = weekdays[(col + 1) % 7 + 1];
            if (!mUseThreeLetterAbbreviation && name.length() > 1) {
                // One character: "M" for "Mon", "一" for "周一".
                name = "zh".equals(Locale.getDefault().getLanguage())
                        ? name.substring(name.length() - 1) : name.substring(0, 1);
            }
            drawCentredText(canvas, name, cellWidth * (col + 0.5f), cellHeight * 0.5f);
        }

        // 日期
        Calendar day = (Calendar) mMonth.clone();
        int offset = firstDayOffset();
        int daysInMonth = mMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        int todayKey = keyOf(Calendar.getInstance());
        mPaint.setTextSize(14 * mDensity * getResources().getConfiguration().fontScale);
        for (int d = 1; d <= daysInMonth; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            int key = keyOf(day);
            // The cell index is offset + d - 1. If the 1st falls on a Wednesday (offset 2), day 1
            // sits in column 2 of the first week row and day 6 wraps to column 0 of the next. The
            // 1.5 skips the header row and centres in the cell.
            float cx = cellWidth * ((offset + d - 1) % 7 + 0.5f);
            float cy = cellHeight * ((offset + d - 1) / 7 + 1.5f);
            // A missing or unknown state gives 0, so the day gets no circle and keeps dark text.
            int stateColor = colorOfState(mStates.get(key));
            if (stateColor != 0) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(stateColor);
                canvas.drawCircle(cx, cy, radius, mPaint);
                if (mNeedDrawBottomDot) {
                    // The dot uses the state colour and sits just below the circle.
                    canvas.drawCircle(cx, cy + radius + 3 * mDensity, 2 * mDensity, mPaint);
                }
            }
            // The ring is drawn after the fill, slightly larger, so it outlines a coloured day
            // instead of being covered by it.
            if (key == mSelectedKey) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(2 * mDensity);
                mPaint.setColor(COLOR_SELECTED);
                canvas.drawCircle(cx, cy, radius + mDensity, mPaint);
            }
            mPaint.setStyle(Paint.Style.FILL);
            // Today is compared by key, computed once per draw, and shown in bold whatever its
            // state.
            mPaint.setTypeface(key == todayKey ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            mPaint.setColor(stateColor != 0 ? Color.WHITE : COLOR_TEXT);
            drawCentredText(canvas, String.valueOf(d), cx, cy);
        }
    }

    /**
     * 点击：找出(x, y)所在的日期，选中它并回调onDayClick；点在标题或空格上不回调
     */
    private void onTap(float x, float y) {
        // This inverts the onDraw layout, and subtracting 1 skips the header row. With offset 2, a
        // tap in the first week row at column 2 gives d = 0 + 2 - 2 + 1 = 1.
        int row = (int) (y / (getHeight() / 7f)) - 1;
        int col = (int) (x / (getWidth() / 7f));
        int d = row * 7 + col - firstDayOffset() + 1;
        // Taps on the header row, on blank cells before the 1st or after the last day, or past the
        // right edge select nothing and call nothing.
        if (row < 0 || col > 6 || d < 1 || d > mMonth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return;
        }
        Calendar day = (Calendar) mMonth.clone();
        day.set(Calendar.DAY_OF_MONTH, d);
        mSelectedKey = keyOf(day);
        invalidate();
        if (mListener != null) {
            mListener.onDayClick(day.getTime());
        }
    }

    /**
     * 翻月：1为下个月，-1为上个月；选中新月份的1号并回调onMonthScroll
     */
    private void scrollMonth(int months) {
        // The flag is set first so the rest of the same gesture, scroll or fling, cannot move a
        // second month. Adding months keeps mMonth on the 1st, so the selection lands on the new
        // month's 1st.
        mMonthChangedInGesture = true;
        mMonth.add(Calendar.MONTH, months);
        mSelectedKey = keyOf(mMonth);
        invalidate();
        if (mListener != null) {
            mListener.onMonthScroll(mMonth.getTime());
        }
    }

    /** Columns before the 1st in the first row (Monday = column 0). */
    private int firstDayOffset() {
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so Monday gives 0 and Sunday gives (1 - 2
        // + 7) % 7 = 6.
        return (mMonth.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY + 7) % 7;
    }

    /**
     * Calendar's 0-based month is raised by one, so keys sort in date order and match those built
     * in setIsCheckeds.
     */
    private static int keyOf(Calendar calendar) {
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }

    private static int colorOfState(String state) {
        if ("1".equals(state)) return COLOR_ATTENDED;
        if ("2".equals(state)) return COLOR_LATE;
        if ("3".equals(state)) return COLOR_NOT_SIGNED_OUT;
        if ("4".equals(state)) return COLOR_ABSENT;
        return 0;
    }

    private void drawCentredText(Canvas canvas, String text, float cx, float cy) {
        // ascent is negative and descent positive, so subtracting half their sum moves the
        // baseline down until the text's vertical middle sits on cy.
        canvas.drawText(text, cx, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
    }
}
