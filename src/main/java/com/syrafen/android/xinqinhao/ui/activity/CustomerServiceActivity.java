/*
 * Runs a chat with a support agent about one issue: it sends typed messages, loads the issue's
 * message history into an XListView and polls for new messages while the screen is visible. Intent
 * extras give the receiver ID, the issue ID and whether the issue is resolved; a resolved issue
 * hides the bottom input layout. With an issue ID, the history is fetched at start, after each
 * successful send, and every 8 seconds by GetMessageLoopThread, which onResume starts and onPause
 * stops. All requests go through CustomerServiceBiz and answer through HttpRequestResponse
 * callbacks, which update the adapter and dismiss the shared loading dialog.
 */
package com.syrafen.android.xinqinhao.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.syrafen.android.mylibrary.widget.LoadingDialog;
import com.syrafen.android.mylibrary.widget.xlistview.XListView;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.adapter.CustomerServiceConversationAdapter;
import com.syrafen.android.xinqinhao.module.CustomerServiceBiz;
import com.syrafen.android.xinqinhao.module.HttpRequestResponse;
import com.syrafen.android.xinqinhao.util.CheckTextEmptyUtil;
import com.syrafen.android.xinqinhao.util.ExceptionUtil;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.NetworkUtil;
import com.syrafen.android.xinqinhao.util.SystemUtil;
import com.syrafen.android.xinqinhao.util.ToastUtil;
import com.zhy.android.percent.support.PercentRelativeLayout;

/**
 * 客服界面
 */
public class CustomerServiceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * EXTRA_IS_RESOLVED 上级界面传递过来的数据，用于判断上级界面中是否问题已经被解决
     * EXTRA_RECEIVER_ID 用户接收消息的客服人员的ID
     * EXTRA_ISSUE_ID 上级界面提交问题后分配的问题ID
     */
    public static final String EXTRA_IS_RESOLVED = "EXTRA_IS_RESOLVED";
    public static final String EXTRA_RECEIVER_ID = "EXTRA_RECEIVER_ID";
    public static final String EXTRA_ISSUE_ID = "EXTRA_ISSUE_ID";

    private ImageView mImageViewGoBack;
    private XListView mXlistViewCustomerService;
    private EditText mEditTextInputMessage;
    private Button mButtonSend;
    private TextView mTextViewResolved;
    private PercentRelativeLayout mPercentRLBottom;

    private CustomerServiceBiz mBiz = new CustomerServiceBiz();
    private CustomerServiceConversationAdapter mAdapter;

    /**
     * -1 means no receiver was passed; getExtraData then warns, but the screen stays open and
     * sends still pass -1.
     */
    private int mCustomerReceiverId = -1;
    /**
     * -1 means no issue yet: history is not fetched, polling skips its request and sends pass an
     * empty issue string.
     */
    private int mIssueId = -1;
    /**
     * Defaults to true, but the bottom layout is hidden only when the extra is present and true.
     */
    private boolean mQuestionIsResolved = true;
    private LoadingDialog mLoadingDialog;
    /**
     * A new thread is made on each onResume; onPause stops it and drops the reference.
     */
    private GetMessageLoopThread mGetMessageLoopThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customerservice);
        SystemUtil.setMeizuStatusBarDarkIcon(this, true);
        SystemUtil.setMiuiStatusBarDarkMode(this, true);

        initView();

        setListener();

        getExtraData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGetMessageLoopThread = new GetMessageLoopThread();
        mGetMessageLoopThread.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // needLoop ends the loop after the current pass, and interrupt wakes the 8 second sleep so
        // the thread exits without waiting for it.
        mGetMessageLoopThread.needLoop = false;
        mGetMessageLoopThread.interrupt();
        mGetMessageLoopThread = null;

    }

    /**
     * 初始化View
     */
    private void initView() {
        mImageViewGoBack = (ImageView) findViewById(R.id.imageViewGoBack);
        mXlistViewCustomerService = (XListView) findViewById(R.id.xlistViewCustomerService);
        // Both pull actions are off, so the list only changes through the history requests.
        mXlistViewCustomerService.setPullRefreshEnable(false);
        mXlistViewCustomerService.setPullLoadEnable(false);
        // Starts with no data; notifyDataChange fills it once the history arrives.
        mAdapter = new CustomerServiceConversationAdapter(this, null);
        mXlistViewCustomerService.setAdapter(mAdapter);
        mEditTextInputMessage = (EditText) findViewById(R.id.editTextInputMessage);
        mButtonSend = (Button) findViewById(R.id.buttonSend);
        mTextViewResolved = (TextView) findViewById(R.id.textViewResolved);
        mPercentRLBottom = (PercentRelativeLayout) findViewById(R.id.percentRLBottom);
    }

    /**
     * 设置监听器
     */
    private void setListener() {
        mImageViewGoBack.setOnClickListener(this);
        mButtonSend.setOnClickListener(this);
        mTextViewResolved.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewGoBack:
                finish();
                break;
            case R.id.textViewResolved:
                // The resolved link fills the input with a fixed question and sends it as type
                // "2", which sendMessage lets through without the empty check.
                mEditTextInputMessage.setText("你觉得答案是否解决了您的问题");
                sendMessage("2");
                break;
            case R.id.buttonSend:
                sendMessage("1");
                break;

        }
    }

    /**
     * 获取上个页面传递过来的数据
     */
    private void getExtraData() {
        Intent mIntent = getIntent();
        if (mIntent.hasExtra(EXTRA_IS_RESOLVED)) {
            mQuestionIsResolved = mIntent.getBooleanExtra(EXTRA_IS_RESOLVED, true);
            if (mQuestionIsResolved) {
                mPercentRLBottom.setVisibility(View.GONE);
            }

        }
        if (mIntent.hasExtra(EXTRA_RECEIVER_ID)) {
            mCustomerReceiverId = mIntent.getIntExtra(EXTRA_RECEIVER_ID, -1);
        }
        // Only warns; the screen stays usable with -1 as the receiver.
        if (mCustomerReceiverId == -1) {
            ToastUtil.showToastBottom("客服信息为空，请联系服务商！", Toast.LENGTH_SHORT);
        }

        if (mIntent.hasExtra(EXTRA_ISSUE_ID)) {
            mIssueId = mIntent.getIntExtra(EXTRA_ISSUE_ID, -1);

            // 如果有问题ID 那么去获取问题历史记录
            if (mIssueId != -1) {
                // The dialog shows only when the request was sent, so a false return leaves no
                // dialog open.
                if (sendGetQuestionHistoryRequest()) {
                    showLoadingDialog();
                }
            }
        }
    }

    /**
     * 发送获取问题历史记录请求
     */
    private boolean sendGetQuestionHistoryRequest() {
        // True only when login and network checks pass and the biz accepts the request; the
        // failure toast covers only that last case.
        boolean mRequestResult = false;
        if (LoginUtils.checkUserIsLogin() && NetworkUtil.checkNetWorkAvailable()) {
            if (mBiz.sendGetQuestionHistoryRequest(mIssueId, new HttpRequestResponse() {
                @Override
                public void requestFaild(String errorMessage) {
                    dismissLoadingDialog();
                    ToastUtil.showToastBottom(String.valueOf(errorMessage), Toast.LENGTH_SHORT);
                }

                @Override
                public void requestSuccessed() {
                    // Replaces the adapter's data with the biz's current conversation and scrolls
                    // to the last row, e.g. 12 messages select index 11.
                    mAdapter.notifyDataChange(mBiz.getConversationMessages());
                    mXlistViewCustomerService.setSelection(mAdapter.getCount() - 1);
                    dismissLoadingDialog();
                }
            })) {
                mRequestResult = true;
            } else {
                ToastUtil.showToastBottom("发送获取问题历史记录请求失败！", Toast.LENGTH_SHORT);
            }
        }

        return mRequestResult;
    }

    /**
     * 发送消息到客服
     */
    private void sendMessage(String messageType) {
        if (LoginUtils.checkUserIsLogin() && NetworkUtil.checkNetWorkAvailable()) {
            String mMessage = mEditTextInputMessage.getText().toString().trim();
            // Type "2" is sent even with empty text; other types go out only when
            // checkStringIsEmpty returns false.
            if("2".equals(messageType) || !CheckTextEmptyUtil.checkStringIsEmpty(mMessage, "请输入信息再发送！")){
                // The issue ID goes out as a string, e.g. 57 becomes "57", and -1 becomes empty.
                // No dialog is shown here, yet both callbacks dismiss it, closing any dialog left
                // by a history request.
                mBiz.sendMessageToCustomerService(mMessage, mIssueId == -1 ? "" : mIssueId + "", messageType,mCustomerReceiverId,new HttpRequestResponse() {
                    @Override
                    public void requestFaild(String errorMessage) {
                        dismissLoadingDialog();
                        ToastUtil.showToastBottom(String.valueOf(errorMessage), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void requestSuccessed() {
                        dismissLoadingDialog();
                        mEditTextInputMessage.setText("");
                        // 如果有问题ID，那么重新获取问题历史记录
                        if(mIssueId != -1){
                            sendGetQuestionHistoryRequest();
                        }
                    }
                });

            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only finger-up events are checked, and every event is still passed to super, so normal
        // touch handling goes on.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // 如果点击的区域不在listview和发送按钮区域内 那么设置listview选中最后一项
                if (!isEventInView(ev, mXlistViewCustomerService) && !isEventInView(ev, mButtonSend)) {
                    mXlistViewCustomerService.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mXlistViewCustomerService.setSelection(mAdapter.getCount() - 1);
                        }
                    }, 200);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断点击事件触发的坐标是否在指定的View上
     */
    private boolean isEventInView(MotionEvent ev, View view) {
        boolean isInView = false;
        if (view != null) {
            int[] mLV_location = {0, 0};
            // Window coordinates are compared with the event's getX and getY, which at the
            // activity's dispatch are relative to the window as well.
            view.getLocationInWindow(mLV_location);
            int left = mLV_location[0];
            int top = mLV_location[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // Strict comparisons count a touch exactly on an edge as outside, e.g. left 0 and
            // width 100 accepts x only strictly between 0 and 100.
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                isInView = true;
            }
        }
        return isInView;
    }

    /**
     * 显示loading对话框
     */
    private void showLoadingDialog() {
        // Created on first use and reused for every later request.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(this);
        }
        mLoadingDialog.showDialog();
    }

    /**
     * 隐藏loading对话框
     */
    private void dismissLoadingDialog() {
        // Null until the first showLoadingDialog, so early callbacks skip it.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 获取消息的轮询线程
     */
    private class GetMessageLoopThread extends Thread{
        /**
         * Set false from onPause and read by this loop; the interrupt is what ends a pending
         * sleep.
         */
        public boolean needLoop = true;

        @Override
        public void run() {
            super.run();
            try {
                while (needLoop) {
                    // Sleeps first, so the first poll comes 8 seconds after onResume; an interrupt
                    // jumps to the catch and ends the thread.
                    sleep(8000);
                    // 有问题ID且网络可用时去发送获取问题历史记录的请求
                    if (mIssueId != -1 && NetworkUtil.isNetworkAvailable()) {
                        sendGetQuestionHistoryRequest();
                    }
                }
            } catch (InterruptedException e) {
                ExceptionUtil.handlerException(e);
            }
        }
    }
}
