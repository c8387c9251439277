/*
 * A ListView with a pull-down header for refresh and a footer for loading more, both reported
 * through IXListViewListener. Touch moves at the top change how much of the header shows by giving
 * it a negative top padding. Releasing past the full header height starts a refresh, which holds
 * until stopRefresh. Scroll callbacks and a footer tap both go through startLoadMore, which sets a
 * loading flag that blocks repeats until stopLoadMore, and no load starts while a refresh runs.
 */
package com.syrafen.android.mylibrary.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrafen.android.mylibrary.R;
import com.syrafen.android.mylibrary.utils.DensityUtil;

/**
 * 描述：可下拉刷新、滑到底部加载更多的 ListView。
 * 第 0 项是下拉刷新的头部，最后一项是加载更多的底部，点击条目时的 position 要减 1。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * 手指移动距离与头部露出高度的比例
     */
    private static final float OFFSET_RADIO = 1.8f;

    private IXListViewListener mListViewListener;
    private float mLastY;
    private int mScrollState = SCROLL_STATE_IDLE;

    // 头部
    private View mHeaderView;
    private TextView mHeaderText;
    /**
     * 头部内容的高度，露出超过它松手即刷新
     */
    private int mHeaderHeight;
    private int mHeaderVisibleHeight = 0;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    // 底部
    private TextView mFooterText;
    private boolean mEnablePullLoad = false;
    /**
     * 为 false 时不使用加载更多（整个列表一次请求完的界面），底部不显示
     */
    private boolean mPullUpMore = true;
    private boolean mPullLoading = false;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The list is its own scroll listener. A listener set later through setOnScrollListener
        // would replace it and stop the automatic load-more checks.
        super.setOnScrollListener(this);
        LayoutInflater inflater = LayoutInflater.from(context);

        mHeaderHeight = DensityUtil.dip2px(context, 60);
        mHeaderView = inflater.inflate(R.layout.mylibrary_xlistview_header, this, false);
        mHeaderText = (TextView) mHeaderView.findViewById(R.id.textViewXListViewHeader);
        // This runs before the header is added, so the list starts with the header hidden.
        setHeaderVisibleHeight(0);
        // 头部和底部不可点击，不会回调 OnItemClickListener
        addHeaderView(mHeaderView, null, false);

        View footerView = inflater.inflate(R.layout.mylibrary_xlistview_footer, this, false);
        mFooterText = (TextView) footerView.findViewById(R.id.textViewXListViewFooter);
        mFooterText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);
        updateFooter();
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    /**
     * 是否还有更多数据可以加载
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        updateFooter();
    }

    /**
     * 是否使用上拉加载更多，false 时底部一直隐藏
     */
    public void setPullUpMore(boolean pullUpMore) {
        mPullUpMore = pullUpMore;
        updateFooter();
    }

    /**
     * 下拉刷新完成，收起头部
     */
    public void stopRefresh() {
        if (mPullRefreshing) {
            mPullRefreshing = false;
            // The header collapses only when a refresh was running; otherwise the call does
            // nothing.
            setHeaderVisibleHeight(0);
        }
    }

    /**
     * 加载更多完成，之后滑到底部可以再次加载
     */
    public void stopLoadMore() {
        if (mPullLoading) {
            mPullLoading = false;
            mFooterText.setText("查看更多");
        }
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListViewListener = listener;
    }

    private void updateFooter() {
        // Only the footer's text view is hidden. The footer row itself stays in the list and in
        // getCount.
        mFooterText.setVisibility(mEnablePullLoad && mPullUpMore ? VISIBLE : GONE);
    }

    /**
     * 用负的上内边距遮住头部内容，只露出 height 的高度
     */
    private void setHeaderVisibleHeight(int height) {
        mHeaderVisibleHeight = Math.max(0, height);
        // With a 150px header, 0 visible gives padding -150 and hides it, and 150 gives 0. Pulling
        // further gives positive padding that stretches the header.
        mHeaderView.setPadding(0, mHeaderVisibleHeight - mHeaderHeight, 0, 0);
        if (mPullRefreshing) {
            mHeaderText.setText("正在加载...");
        } else if (mHeaderVisibleHeight > mHeaderHeight) {
            mHeaderText.setText("松开刷新数据");
        } else {
            mHeaderText.setText("下拉刷新");
        }
    }

    private void startLoadMore() {
        // These flags make a load start once: scroll callbacks keep firing at the bottom, and only
        // stopLoadMore allows the next load.
        if (!mEnablePullLoad || !mPullUpMore || mPullLoading || mPullRefreshing) {
            return;
        }
        mPullLoading = true;
        mFooterText.setText("正在加载...");
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 按下可能落在条目里的按钮上（onTouchEvent 收不到），所以在这里记下起点
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // These are raw screen coordinates, paired with the start point recorded in
                // dispatchTouchEvent.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // 在顶部下拉，或头部已经露出时，改变头部露出的高度
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (mHeaderVisibleHeight > 0 || deltaY > 0)) {
                    setHeaderVisibleHeight(mHeaderVisibleHeight + (int) (deltaY / OFFSET_RADIO));
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mHeaderVisibleHeight > 0 && !mPullRefreshing) {
                    // A release past the full header height starts the refresh and settles at
                    // exactly that height. Anything less collapses the header.
                    if (mEnablePullRefresh && mHeaderVisibleHeight > mHeaderHeight) {
                        // 停在头部高度，开始刷新
                        mPullRefreshing = true;
                        setHeaderVisibleHeight(mHeaderHeight);
                        if (mListViewListener != null) {
                            mListViewListener.onRefresh();
                        }
                    } else {
                        setHeaderVisibleHeight(0);
                    }
                }
                break;
        }
        // The list's own scrolling and item handling still run for every event.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        checkLoadMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        checkLoadMore();
    }

    /**
     * 用户滑动（不是布局变化）时底部露出，且有数据、没有在下拉，就加载更多
     */
    private void checkLoadMore() {
        // Checking for a non-idle state skips onScroll calls caused by layout changes. The count
        // check needs at least one data row besides the header and footer, and the last visible
        // position must be the footer.
        if (mScrollState != SCROLL_STATE_IDLE && mHeaderVisibleHeight == 0
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    /**
     * 下拉刷新和加载更多的回调
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
