/*
 * Shows two swipeable message lists, customer-service questions and notifications, in one
 * ViewPager, with a tab button and an underline for each. Both lists are fed by one MessageBiz:
 * the fragment sets a page number on it, sends a request, and in the callback reads the list held
 * by MessageBiz back into the matching adapter. On each new view the customer-service load runs
 * first, and its first success chains the notification load, so one loading dialog covers both.
 * Refresh and load-more on either list reset or advance that list's page number and send again.
 * Tapping a question opens CustomerServiceActivity; tapping an unread notification first sends a
 * read request, then opens OrderDetailsActivity.
 */
package com.syrafen.android.xinqinhao.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.syrafen.android.mylibrary.widget.LoadingDialog;
import com.syrafen.android.mylibrary.widget.xlistview.XListView;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.adapter.MessageAdapter;
import com.syrafen.android.xinqinhao.adapter.MessageCustomerServiceAdapter;
import com.syrafen.android.xinqinhao.adapter.ViewPagerAdapter;
import com.syrafen.android.xinqinhao.entity.MyQuestion;
import com.syrafen.android.xinqinhao.entity.NotificationMessage;
import com.syrafen.android.xinqinhao.module.HttpRequestResponse;
import com.syrafen.android.xinqinhao.module.MessageBiz;
import com.syrafen.android.xinqinhao.ui.activity.CustomerServiceActivity;
import com.syrafen.android.xinqinhao.ui.activity.OrderDetailsActivity;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.NetworkUtil;
import com.syrafen.android.xinqinhao.util.ToastUtil;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息——客户服务、通知消息
 *
 */
public class MessageCustomerServiceFragment extends BaseFragment implements View.OnClickListener,
                                                                            AdapterView.OnItemClickListener {
  /** 父视图 */
  private View mParentView;

  /** 客户服务 */
  private Button mButtonCustomerService;
  /**
   * Underline under the customer-service tab; it and the notification underline are swapped in
   * MyPageChangeListener.
   */
  private View mViewLineCustomerService;

  /** 通知 */
  private Button mButtonNotificationMessage;
  private View mViewLineNotification;

  /** 没有数据布局 */
  private PercentLinearLayout mPercentLLNoDataCustomerServiceMessage;
  /**
   * Empty-state layout of the notification page; it and the notification list swap visibility
   * after each successful load.
   */
  private PercentLinearLayout mPercentLLNoDataNotificationMessage;

  /** 两页内容 */
  private ViewPager mViewPagerMessage;

  /** 客服消息列表 */
  private XListView mXListViewCustomerServiceMessage;
  /** 客服消息适配器 */
  private MessageCustomerServiceAdapter mMessageCustomerServiceAdapter;

  /** 通知消息列表 */
  private XListView mXListViewNotificationMessage;
  /** 通知消息适配器 */
  private MessageAdapter mNotificationMessageAdapter;

  /** 业务 */
  private MessageBiz mBiz;

  /** 加载框 */
  private LoadingDialog mLoadingDialog;

  /** 是否第一次获取数据 */
  private boolean isFirstTimeGetData = true;

  /**
   * MessageBiz is created once per fragment instance, so its lists and page numbers outlive a
   * recreated view.
   */
  public MessageCustomerServiceFragment() {
    mBiz = new MessageBiz();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflated without a parent, so the view is not attached here; the returned view becomes the
    // fragment's content.
    mParentView = inflater.inflate(R.layout.fragment_message_customerservice, null);

    setTop(mParentView, R.id.topview);

    // 初始化组件
    initView();
    // Must run after initView, which finds the pager, and before setListener, which wires the two
    // lists created here.
    initViewPager();

    setListener();

    // Each new view starts the customer-service list at page 1 and chains a first notification
    // load again. The notification page number is reset later, when that chained load begins.
    mBiz.setMessageTempPageNumber(1);
    isFirstTimeGetData = true;

    /** 获取客户消息数据 */
    if(getCustomerMessageData()) {
      // The dialog is shown only when a request was really sent, because only the request
      // callbacks dismiss it.
      showLoadingDialog();
    }

    return mParentView;
  }

  /**
   * 初始化组件
   */
  private void initView() {
    mButtonCustomerService = (Button) mParentView.findViewById(R.id.buttonCustomerService);
    mViewLineCustomerService = mParentView.findViewById(R.id.viewLineCustomerService);

    mButtonNotificationMessage = (Button) mParentView.findViewById(R.id.buttonNotificationMessage);
    mViewLineNotification = mParentView.findViewById(R.id.viewLineNotification);

    mViewPagerMessage = (ViewPager) mParentView.findViewById(R.id.viewPagerMessage);
  }

  /**
   * 初始化ViewPager中的View，并显示
   */
  private void initViewPager() {
    // The order of this list fixes the pager indexes: 0 is customer service and 1 is
    // notifications, as onClick and the page listener expect.
    List<View> views = new ArrayList<View>();

    // 客户服务消息列表
    View customerServiceMessageView = View.inflate(getActivity(), R.layout.page_customerservicemessage, null);
    mPercentLLNoDataCustomerServiceMessage =
        (PercentLinearLayout) customerServiceMessageView.findViewById(R.id.percentLLNoData);
    // 默认隐藏无数据布局
    mPercentLLNoDataCustomerServiceMessage.setVisibility(View.GONE);

    mXListViewCustomerServiceMessage =
        (XListView) customerServiceMessageView.findViewById(R.id.xlistViewCustomerServiceMessage);

    // Both adapters start with null data and are filled by notifyDataChange in the success
    // callbacks.
    mMessageCustomerServiceAdapter = new MessageCustomerServiceAdapter(getActivity(), null);
    mXListViewCustomerServiceMessage.setAdapter(mMessageCustomerServiceAdapter);
    mXListViewCustomerServiceMessage.setPullRefreshEnable(true);
    // Load-more starts enabled; the success callback turns it off once the total falls short of
    // the pages fetched.
    mXListViewCustomerServiceMessage.setPullLoadEnable(true);

    views.add(customerServiceMessageView);

    // 通知消息列表
    View notificationMessageView = View.inflate(getActivity(), R.layout.page_notificationmessage, null);
    mPercentLLNoDataNotificationMessage =
        (PercentLinearLayout) notificationMessageView.findViewById(R.id.percentLLNoData);
    // 默认隐藏无数据布局
    mPercentLLNoDataNotificationMessage.setVisibility(View.GONE);

    mXListViewNotificationMessage =
        (XListView) notificationMessageView.findViewById(R.id.xlistViewNotificationMessage);

    mNotificationMessageAdapter = new MessageAdapter(getActivity(), null);
    mXListViewNotificationMessage.setAdapter(mNotificationMessageAdapter);
    mXListViewNotificationMessage.setPullRefreshEnable(true);
    mXListViewNotificationMessage.setPullLoadEnable(true);

    views.add(notificationMessageView);

    // 加载ViewPager数据列表
    ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(views);
    mViewPagerMessage.setAdapter(viewPagerAdapter);
  }

  /**
   * 设置监听
   */
  private void setListener() {
    mButtonCustomerService.setOnClickListener(this);
    mButtonNotificationMessage.setOnClickListener(this);

    // Only this listener restyles the tabs; button clicks just change the page.
    mViewPagerMessage.setOnPageChangeListener(new MyPageChangeListener());

    // Each list gets its own listener, so refresh and load-more move only that list's page number.
    mXListViewCustomerServiceMessage.setXListViewListener(new CustomerMessagerListener());
    mXListViewNotificationMessage.setXListViewListener(new NotifactionMessageListener());

    // Both lists share onItemClick, which tells them apart by the parent's id.
    mXListViewCustomerServiceMessage.setOnItemClickListener(this);
    mXListViewNotificationMessage.setOnItemClickListener(this);
  }

  /**
   * 获取客服消息（我的问题）数据
   * @return true：发送请求成功 false：网络未连接、未登录或发送失败
   */
  private boolean getCustomerMessageData() {
    // Stays false when offline or logged out, so callers handle that case like a refused send and
    // stop their own indicators.
    boolean sendRequestSuccess = false;

    if(NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()) {
      /** 发送获取 我的问题 请求 */
      sendRequestSuccess = mBiz.sendGetMessageDataListRequest(new HttpRequestResponse() {
        // The same callback serves the first load, refresh and load-more and cannot tell which one
        // started it, so it stops both list indicators.
        @Override
        public void requestFaild(String error) {
          dismissLoadingDialog();

          mXListViewCustomerServiceMessage.stopRefresh();
          mXListViewCustomerServiceMessage.stopLoadMore();

          ToastUtil.showToastBottom(String.valueOf(error), Toast.LENGTH_SHORT);
        }

        // The full list held by MessageBiz is passed to the adapter, and the paging test below
        // checks that list's total size against the page number.
        @Override
        public void requestSuccessed() {
          // 数据更新到客服消息列表显示
          List<MyQuestion> myQuestions = mBiz.getMyQuestionsList();

          // 更新数据
          mMessageCustomerServiceAdapter.notifyDataChange(myQuestions);

          mXListViewCustomerServiceMessage.stopRefresh();
          mXListViewCustomerServiceMessage.stopLoadMore();

          // 是否显示无数据
          if(myQuestions.size() > 0) {
            mPercentLLNoDataCustomerServiceMessage.setVisibility(View.GONE);
            mXListViewCustomerServiceMessage.setVisibility(View.VISIBLE);
          } else {
            mPercentLLNoDataCustomerServiceMessage.setVisibility(View.VISIBLE);
            mXListViewCustomerServiceMessage.setVisibility(View.GONE);
          }

          // 判断是否可以上加载更多
          if(myQuestions.size() < 10 * mBiz.getMessageCurrentPageNumber()) {
            // 不可加载更多
            mXListViewCustomerServiceMessage.setPullLoadEnable(false);

            // Reached when the total is below ten per page fetched: on page 2, 15 items is under
            // 20, so load-more turns off, while exactly 20 items keeps it on.
            ToastUtil.showToastBottom("\u5df2\u52a0\u8f7d\u5168\u90e8\u8ba2\u5355\uff01", Toast.LENGTH_SHORT);
          } else {
            // 可加载更多
            mXListViewCustomerServiceMessage.setPullLoadEnable(true);
          }

          // 如果第一次获取我的问题数据，就接着获取通知消息数据，否则隐藏Loading Dialog
          if(isFirstTimeGetData) {
            // Notification paging restarts at 1 only for this chained first load; later
            // notification loads set their own page through the list listener.
            mBiz.setNotificationTempPageNumber(1);
            // 第一次请求通知消息数据；未发送时在这里取消加载框
            if(!getNotificationMessageData()) {
              // With no request sent, no notification callback will close the dialog, so it is
              // closed here.
              dismissLoadingDialog();
            }

            isFirstTimeGetData = false;
          } else {
            // Refresh and load-more after the first load, which run without the dialog, end here.
            dismissLoadingDialog();
          }
        }
      });

      // A refused send gets a toast here; the caller still receives false and stops its own
      // indicator.
      if(!sendRequestSuccess) {
        ToastUtil.showToastBottom("\u53d1\u9001\u83b7\u53d6\u6211\u7684\u95ee\u9898\u5217\u8868\u5931\u8d25\uff01", Toast.LENGTH_SHORT);
      }
    }

    return sendRequestSuccess;
  }

  /**
   * 获取通知消息数据
   * @return true：发送请求成功 false：网络未连接、未登录或发送失败
   */
  private boolean getNotificationMessageData() {
    // Works like getCustomerMessageData for the notification list, but with no paging check and no
    // chained request.
    boolean sendRequestSuccess = false;

    if(NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()) {
      /** 发送获取 通知消息 请求 */
      sendRequestSuccess = mBiz.sendGetNotificationMessageRequest(new HttpRequestResponse() {
        @Override
        public void requestFaild(String error) {
          dismissLoadingDialog();

          mXListViewNotificationMessage.stopRefresh();
          mXListViewNotificationMessage.stopLoadMore();

          ToastUtil.showToastBottom(String.valueOf(error), Toast.LENGTH_SHORT);
        }

        @Override
        public void requestSuccessed() {
          dismissLoadingDialog();

          // 更新数据
          mNotificationMessageAdapter.notifyDataChange(mBiz.getNotificationMessages());

          mXListViewNotificationMessage.stopRefresh();
          mXListViewNotificationMessage.stopLoadMore();

          // 是否显示无数据
          if(mBiz.getNotificationMessages().size() > 0) {
            mPercentLLNoDataNotificationMessage.setVisibility(View.GONE);
            mXListViewNotificationMessage.setVisibility(View.VISIBLE);
          } else {
            mPercentLLNoDataNotificationMessage.setVisibility(View.VISIBLE);
            mXListViewNotificationMessage.setVisibility(View.GONE);
          }
        }
      });

      if(!sendRequestSuccess) {
        ToastUtil.showToastBottom("\u53d1\u9001\u83b7\u53d6\u901a\u77e5\u6d88\u606f\u5931\u8d25!", Toast.LENGTH_SHORT);
      }
    }

    return sendRequestSuccess;
  }

  @Override
  public void onClick(View v) {
    // A click only moves the pager; the tab colors change in MyPageChangeListener once the scroll
    // settles.
    switch(v.getId()) {
      case R.id.buttonCustomerService:
        mViewPagerMessage.setCurrentItem(0);
        break;
      case R.id.buttonNotificationMessage:
        mViewPagerMessage.setCurrentItem(1);
        break;
      default:
        break;
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Position 0 holds no data row; position n reads element n - 1 of the matching MessageBiz
    // list.
    if(position >= 1) {
      switch(parent.getId()) {
        case R.id.xlistViewCustomerServiceMessage: {
          // 保存点击的数据
          MyQuestion myQuestion = mBiz.getMyQuestionsList().get(position - 1);

          // 跳转到客服消息Activity
          Intent customerServiceIntent = new Intent(getActivity(), CustomerServiceActivity.class);

          // 接收者ID
          customerServiceIntent.putExtra("EXTRA_RECEIVER_ID", myQuestion.getUserId());
          // 问题ID
          customerServiceIntent.putExtra("EXTRA_ISSUE_ID", myQuestion.getId());
          // 是否已经解决
          customerServiceIntent.putExtra("EXTRA_IS_RESOLVED", myQuestion.getIsResolve());

          // Question data travels as string-keyed extras, so the receiving activity must read
          // these same key names.
          startActivity(customerServiceIntent);
          break;
        }
        case R.id.xlistViewNotificationMessage: {
          // 保存点击的数据
          NotificationMessage notificationMessage = mBiz.getNotificationMessages().get(position - 1);

          notificationMessageItemClick(notificationMessage);

          break;
        }
        default:
          break;
      }
    }
  }

  /**
   * 当点击通知消息查看详细后，
   * 先判断消息是否已读，如果没读，就发送消息已读请求，
   * 然后跳转到该应急事件的详细内容Activity
   * @param notificationMessage
   */
  private void notificationMessageItemClick(final NotificationMessage notificationMessage) {
    // 判断是否是未读消息
    if(notificationMessage.getValidFlag() == 0) {
      // A validFlag of 0 marks an unread message; navigation waits for the read request to
      // succeed, so a failed request leaves the user on the list.
      boolean sendRequestSuccess = mBiz.sendNotificationReadRequest(notificationMessage.getId(),
          new HttpRequestResponse() {
        @Override
        public void requestFaild(String error) {
          dismissLoadingDialog();

          ToastUtil.showToastBottom(String.valueOf(error), Toast.LENGTH_SHORT);
        }

        @Override
        public void requestSuccessed() {
          dismissLoadingDialog();

          // 跳转到订单详情Activity
          goOrderDetailsActivity(notificationMessage);
        }
      });

      if(sendRequestSuccess) {
        // The dialog covers the wait for the read callback, which dismisses it on success and on
        // failure.
        showLoadingDialog();
      } else {
        ToastUtil.showToastBottom("\u53d1\u9001\u6d88\u606f\u5df2\u8bfb\u8bf7\u6c42\u5931\u8d25\uff01",
            Toast.LENGTH_SHORT);
      }
    } else {
      // 跳转到订单详情Activity
      goOrderDetailsActivity(notificationMessage);
    }
  }

  /**
   * 跳转到应急事件详情Activity
   * @param notificationMessage
   */
  private void goOrderDetailsActivity(NotificationMessage notificationMessage) {
    // 点击Item跳转到订单详情Activity
    Intent orderDetailsIntent = new Intent(getActivity(), OrderDetailsActivity.class);
    // The notification's incident id is sent under the order-id key.
    orderDetailsIntent.putExtra("EXTRA_ORDER_ID", notificationMessage.getIncidentId());
    // 隐藏底部Button
    orderDetailsIntent.putExtra("EXTRA_NEED_HID_BOTTOM_BOTTONS", true);

    // 更新消息已读
    notificationMessage.setValidFlag(1);
    // 保持数据显示一致
    mNotificationMessageAdapter.notifyDataChange(mBiz.getNotificationMessages());

    startActivity(orderDetailsIntent);
  }

  /**
   * 页面切换监听，同步标题样式
   */
  private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

    /**
     * Only scroll-state changes are handled; the other two callbacks are empty.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {}

    @Override
    public void onPageScrollStateChanged(int state) {
      // 当页面自动滑向目标页时更新标题颜色
      if(state == ViewPager.SCROLL_STATE_SETTLING) {
        // At SETTLING the current item already names the target page, so the tabs restyle before
        // the scroll ends.
        int currentItem = mViewPagerMessage.getCurrentItem();

        // Any index other than 0 is treated as the notification page.
        if(currentItem == 0) {
          mViewLineCustomerService.setVisibility(View.VISIBLE);
          mViewLineNotification.setVisibility(View.INVISIBLE);

          // The selected tab's text gets the first color and the other tab's text the second.
          mButtonCustomerService.setTextColor(Color.parseColor("#FDCE5E"));
          mButtonNotificationMessage.setTextColor(Color.parseColor("#141414"));
        } else {
          mViewLineCustomerService.setVisibility(View.INVISIBLE);
          mViewLineNotification.setVisibility(View.VISIBLE);

          mButtonCustomerService.setTextColor(Color.parseColor("#141414"));
          mButtonNotificationMessage.setTextColor(Color.parseColor("#FDCE5E"));
        }
      }
    }
  }

  /**
   * 客服消息list的监听
   */
  private class CustomerMessagerListener implements XListView.IXListViewListener {

    @Override
    public void onRefresh() {
      // Refresh restarts at page 1. The request runs without the dialog, since the list's own
      // indicator shows progress; it is stopped here when nothing is sent.
      mBiz.setMessageTempPageNumber(1);
      if(!getCustomerMessageData()) {
        mXListViewCustomerServiceMessage.stopRefresh();
      }
    }

    @Override
    public void onLoadMore() {
      // Load-more asks for the page after the one MessageBiz reports as current: if current is 3,
      // page 4 is requested.
      mBiz.setMessageTempPageNumber(mBiz.getMessageCurrentPageNumber() + 1);
      if(!getCustomerMessageData()) {
        mXListViewCustomerServiceMessage.stopLoadMore();
      }
    }
  }

  /**
   * 通知消息list的监听
   */
  private class NotifactionMessageListener implements XListView.IXListViewListener {

    @Override
    public void onRefresh() {
      // Refresh restarts notification paging at 1 without the dialog and stops the indicator
      // itself when nothing is sent.
      mBiz.setNotificationTempPageNumber(1);
      if(!getNotificationMessageData()) {
        mXListViewNotificationMessage.stopRefresh();
      }
    }

    @Override
    public void onLoadMore() {
      // Same step as the customer-service load-more: current page 2 requests page 3.
      mBiz.setNotificationTempPageNumber(mBiz.getNotificationCurrentPageNumber() + 1);
      if(!getNotificationMessageData()) {
        mXListViewNotificationMessage.stopLoadMore();
      }
    }
  }

  /*********************************************   加载框   **************************************************/

  /**
   * 显示加载框
   */
  private void showLoadingDialog() {
    // 实例化加载框
    if (mLoadingDialog == null) {
      // The dialog is created on first show and reused after that, so dismissing before any show
      // does nothing.
      mLoadingDialog = new LoadingDialog(getActivity());
    }

    mLoadingDialog.showDialog();
  }

  /**
   * 取消加载框
   */
  private void dismissLoadingDialog() {
    // 取消对话框
    if (mLoadingDialog != null) {
      mLoadingDialog.dismiss();
    }
  }
}
