/*
 * Adds a header above its single child and lets a downward drag slide both down to start a
 * refresh, once the child reports it is at the top. dispatchTouchEvent decides when a gesture
 * becomes a pull, tracks mPullDownY and moves through INIT, RELEASE_TO_REFRESH and REFRESHING.
 * onLayout places the header and content from mPullDownY. The OnRefreshListener runs the refresh
 * and must then call refreshFinish, which shows the result, marks DONE and returns to INIT a
 * second later. New pulls start only from INIT.
 */
package com.syrafen.android.mylibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrafen.android.mylibrary.R;

/**
 * 描述：下拉刷新的容器。布局中只放一个实现了 Pullable 的子 View（例如 PullableScrollView），
 * 头部由本类自己加上。内容可以下拉时手指下拉，头部完全露出后松手即开始刷新，
 * 刷新完成后调用 refreshFinish。
 */
public class PullToRefreshLayout extends ViewGroup {

    /**
     * 刷新结果：成功
     */
    public static final int SUCCEED = 0;
    /**
     * 刷新结果：失败
     */
    public static final int FAIL = 1;

    // 状态：初始、释放刷新、正在刷新、刷新完成
    private static final int INIT = 0;
    private static final int RELEASE_TO_REFRESH = 1;
    private static final int REFRESHING = 2;
    private static final int DONE = 3;

    /**
     * 手指移动距离与下拉距离的比例
     */
    private static final float RADIO = 2;

    /**
     * 为 true 时，轮播图（MySliderLayout）正被拖动的过程中不开始下拉
     */
    public boolean isContineSliderView = false;

    private OnRefreshListener mListener;
    private int mState = INIT;
    private View mHeadView;
    private TextView mTextViewState;
    private View mContentView;
    /**
     * 当前下拉的距离
     */
    private float mPullDownY = 0;
    private float mDownY;
    private float mLastY;
    private int mTouchSlop;
    /**
     * 本次手势是否已经变成了下拉
     */
    private boolean mPulling;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child from the layout file must be index 0. The header is added after it, and
        // onLayout relies on both existing.
        mContentView = getChildAt(0);
        mHeadView = LayoutInflater.from(getContext()).inflate(R.layout.mylibrary_pull_refresh_head, this, false);
        mTextViewState = (TextView) mHeadView.findViewById(R.id.textViewPullRefreshState);
        addView(mHeadView);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * 结束刷新
     * @param refreshResult 0 刷新成功，1 刷新失败
     */
    public void refreshFinish(int refreshResult) {
        // The call is ignored unless a refresh is running, so a late or repeated call cannot reset
        // the header during a pull.
        if (mState != REFRESHING) {
            return;
        }
        // DONE is not INIT, so no new pull can start during the second the result text is shown.
        mState = DONE;
        mTextViewState.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
        // 结果显示一秒后收起头部
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullDownY = 0;
                changeState(INIT);
                requestLayout();
            }
        }, 1000);
    }

    private void changeState(int state) {
        mState = state;
        if (state == INIT) {
            mTextViewState.setText("下拉刷新");
        } else if (state == RELEASE_TO_REFRESH) {
            mTextViewState.setText("释放立即刷新");
        } else if (state == REFRESHING) {
            mTextViewState.setText("正在刷新");
        }
    }

    /**
     * 内容已经在顶部，且（需要时）轮播图没有被拖动
     */
    private boolean canPull() {
        if (isContineSliderView && MySliderLayout.isMove) {
            return false;
        }
        // Content that does not implement Pullable is never pulled down.
        return mContentView instanceof Pullable && ((Pullable) mContentView).canPullDown();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mPulling = false;
                // 新的手势开始：轮播图被按下时会在下面的分发中重新置为 true
                MySliderLayout.isMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 向下移动超过 touchSlop 才开始下拉，轻点时的抖动不影响子 View 的点击
                if (!mPulling && mState == INIT && ev.getY() - mDownY > mTouchSlop && canPull()) {
                    mPulling = true;
                    // Measuring from the slop line rather than the down point keeps the content
                    // from jumping by the slop distance when the pull starts.
                    mLastY = mDownY + mTouchSlop;
                    // 子 View 不再处理本次手势
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // The copied event goes through normal dispatch so children drop their pressed
                    // state and their own scrolling. It is recycled because obtain allocated it.
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mPulling) {
                    // Moving back up shrinks the pull but never below 0. With a 60px header the
                    // state flips to release once the pull reaches 60.
                    mPullDownY = Math.max(0, mPullDownY + (ev.getY() - mLastY) / RADIO);
                    mLastY = ev.getY();
                    changeState(mPullDownY >= mHeadView.getMeasuredHeight() ? RELEASE_TO_REFRESH : INIT);
                    requestLayout();
                    // Pull moves are consumed here and never reach the child.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mPulling) {
                    mPulling = false;
                    if (mState == RELEASE_TO_REFRESH) {
                        // 停在头部高度，开始刷新
                        mPullDownY = mHeadView.getMeasuredHeight();
                        changeState(REFRESHING);
                        if (mListener != null) {
                            mListener.onRefresh(this);
                        }
                    } else {
                        // A release short of the header height collapses without a refresh.
                        mPullDownY = 0;
                    }
                    requestLayout();
                    return true;
                }
                break;
        }
        // Returning true even when no child handles the event keeps the rest of the gesture coming
        // here, which pull detection needs.
        super.dispatchTouchEvent(ev);
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both children get the parent's specs. The header's measured height is both the release
        // threshold and the height the header rests at while refreshing.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 头部在内容上方，随下拉距离一起下移
        int top = (int) mPullDownY;
        // At mPullDownY 0 the header lies fully above the top edge, and it moves down with the
        // content as the pull grows.
        mHeadView.layout(0, top - mHeadView.getMeasuredHeight(), mHeadView.getMeasuredWidth(), top);
        mContentView.layout(0, top, mContentView.getMeasuredWidth(), top + mContentView.getMeasuredHeight());
    }

    /**
     * 刷新监听
     */
    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);
    }
}
