/*
 * Shows the notification list on its own, with pull-to-refresh, load-more and an empty-state
 * layout that reloads from page 1 when tapped. Requests go through MessageBiz; on success its
 * notification list is put into the adapter and its size decides whether more pages may be loaded.
 * Tapping an unread item first sends a read request behind a loading dialog and navigates only if
 * that succeeds, while read items open OrderDetailsActivity at once.
 */
package com.syrafen.android.xinqinhao.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.syrafen.android.mylibrary.widget.LoadingDialog;
import com.syrafen.android.mylibrary.widget.xlistview.XListView;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.adapter.MessageAdapter;
import com.syrafen.android.xinqinhao.entity.NotificationMessage;
import com.syrafen.android.xinqinhao.module.HttpRequestResponse;
import com.syrafen.android.xinqinhao.module.MessageBiz;
import com.syrafen.android.xinqinhao.ui.activity.OrderDetailsActivity;
import com.syrafen.android.xinqinhao.util.LoginUtils;
import com.syrafen.android.xinqinhao.util.NetworkUtil;
import com.syrafen.android.xinqinhao.util.ToastUtil;
import com.zhy.android.percent.support.PercentLinearLayout;

import java.util.List;

/**
 * 消息——通知
 */
public class MessageFragment extends BaseFragment implements AdapterView.OnItemClickListener,
                                                             View.OnClickListener {
  /** 父视图 */
  private View mParentView;

  /** 没有数据显示布局 */
  private PercentLinearLayout mPercentLLNoData;

  /** 通知消息列表 */
  private XListView mXListViewMessage;

  /** 通知消息适配器 */
  private MessageAdapter mMessageAdapter;

  /** 业务 */
  private MessageBiz mBiz;

  /** 加载框 */
  private LoadingDialog mLoadingDialog;

  /**
   * MessageBiz is created once per fragment instance, so its notification list and page numbers
   * outlive a recreated view.
   */
  public MessageFragment() {
    mBiz = new MessageBiz();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    mParentView = inflater.inflate(R.layout.fragment_message, null);

    setTop(mParentView, R.id.topview);

    // 初始化组件
    initView();

    // Must follow initView, which assigns the empty-state layout and the list that get listeners
    // here.
    setListener();

    // 获取通知消息数据
    if(getNotificationMessageData()) {
      // The dialog is shown only when a request was sent, since only the callbacks dismiss it.
      showLoadingDialog();
    }

    return mParentView;
  }

  /**
   * 初始化组件
   */
  private void initView() {
    mPercentLLNoData = (PercentLinearLayout) mParentView.findViewById(R.id.percentLLNoData);
    // 默认隐藏无数据布局
    mPercentLLNoData.setVisibility(View.GONE);

    mXListViewMessage = (XListView) mParentView.findViewById(R.id.xListViewMessage);
    mXListViewMessage.setPullRefreshEnable(true);
    // Load-more starts enabled; the success callback turns it off when the total falls short of
    // ten per page.
    mXListViewMessage.setPullLoadEnable(true);

    // The adapter starts with null data and is filled in the success callback.
    mMessageAdapter = new MessageAdapter(getActivity(), null);
    mXListViewMessage.setAdapter(mMessageAdapter);
  }

  /**
   * 设置监听
   */
  private void setListener() {
    // The empty-state layout also acts as a retry button; onClick handles its tap.
    mPercentLLNoData.setOnClickListener(this);

    // 消息列表监听：下拉刷新和上拉加载更多
    mXListViewMessage.setXListViewListener(new MyXListListener());
    // 消息列表Item监听
    mXListViewMessage.setOnItemClickListener(this);
  }

  /**
   * 获取通知消息数据
   * @return true：成功发送请求 false：网络未连接、未登录或发送失败
   */
  private boolean getNotificationMessageData() {
    // Stays false when offline or logged out, so callers stop their own indicator, as they do
    // after a refused send.
    boolean sendRequestSuccess = false;

    if(NetworkUtil.checkNetWorkAvailable() && LoginUtils.checkUserIsLogin()) {
      /** 发送获取 通知消息 请求 */
      sendRequestSuccess = mBiz.sendGetNotificationMessageRequest(new HttpRequestResponse() {
        // One callback serves the first load, retry, refresh and load-more, so it stops both
        // indicators and closes the dialog whichever started it.
        @Override
        public void requestFaild(String error) {
          dismissLoadingDialog();

          mXListViewMessage.stopRefresh();
          mXListViewMessage.stopLoadMore();

          ToastUtil.showToastBottom(String.valueOf(error), Toast.LENGTH_SHORT);
        }

        @Override
        public void requestSuccessed() {
          dismissLoadingDialog();

          // 数据更新到通知消息列表显示
          List<NotificationMessage> notificationMessages = mBiz.getNotificationMessages();

          // 更新数据
          mMessageAdapter.notifyDataChange(notificationMessages);

          mXListViewMessage.stopRefresh();
          mXListViewMessage.stopLoadMore();

          // 是否显示无数据
          if(notificationMessages.size() > 0) {
            mPercentLLNoData.setVisibility(View.GONE);
            mXListViewMessage.setVisibility(View.VISIBLE);
          } else {
            mPercentLLNoData.setVisibility(View.VISIBLE);
            mXListViewMessage.setVisibility(View.GONE);
          }

          // 判断是否可以上加载更多
          if(notificationMessages.size() < 10 * mBiz.getNotificationCurrentPageNumber()) {
            // 不可加载更多
            mXListViewMessage.setPullLoadEnable(false);

            // Example: after page 3 with 25 items, 25 is under 30, so load-more turns off; 30
            // items would keep it on.
            ToastUtil.showToastBottom("\u5df2\u52a0\u8f7d\u5168\u90e8\u8ba2\u5355\uff01", Toast.LENGTH_SHORT);
          } else {
            // 可加载更多
            mXListViewMessage.setPullLoadEnable(true);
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
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Position 0 holds no data row; position n maps to element n - 1 of the MessageBiz list.
    if(position > 0) {
      // 保存点击的数据
      final NotificationMessage notificationMessage = mBiz.getNotificationMessages().get(position - 1);

      // 判断是否是已读消息
      boolean isRead = notificationMessage.getValidFlag() != 0;

      // Any validFlag other than 0 counts as read and opens the details at once.
      if(isRead) {
        // 如果是已读消息
        goOrderDetailsActivity(notificationMessage);
      } else {
        // 如果是未读消息，发送设置已读请求
        boolean sendRequestSuccess = mBiz.sendNotificationReadRequest(notificationMessage.getId(), new HttpRequestResponse() {
          @Override
          public void requestFaild(String error) {
            // 加载框取消
            dismissLoadingDialog();

            ToastUtil.showToastBottom(String.valueOf(error), Toast.LENGTH_SHORT);
          }

          @Override
          public void requestSuccessed() {
            // 加载框取消
            dismissLoadingDialog();

            // 跳转订单详情Activity
            goOrderDetailsActivity(notificationMessage);
          }
        });

        // The dialog covers the wait for the read callback, which dismisses it on both outcomes.
        if(sendRequestSuccess) {
          showLoadingDialog();
        } else {
          ToastUtil.showToastBottom("\u53d1\u9001\u6d88\u606f\u5df2\u8bfb\u8bf7\u6c42\u5931\u8d25\uff01",
              Toast.LENGTH_SHORT);
        }
      }
    }
  }

  /**
   * 跳转到应急事件详情Activity
   * @param notificationMessage
   */
  private void goOrderDetailsActivity(NotificationMessage notificationMessage) {
    // 点击Item跳转到订单详情Activity
    Intent orderDetailsIntent = new Intent(getActivity(), OrderDetailsActivity.class);
    // The notification's incident id travels under the order-id key.
    orderDetailsIntent.putExtra("EXTRA_ORDER_ID", notificationMessage.getIncidentId());
    // 隐藏底部Button
    orderDetailsIntent.putExtra("EXTRA_NEED_HID_BOTTOM_BOTTONS", true);

    // 更新消息已读
    notificationMessage.setValidFlag(1);
    // 保持数据显示一致
    mMessageAdapter.notifyDataChange(mBiz.getNotificationMessages());

    startActivity(orderDetailsIntent);
  }

  @Override
  public void onClick(View v) {
    switch(v.getId()) {
      case R.id.percentLLNoData:
        // A retry from the empty state restarts at page 1 and, unlike pull-to-refresh, shows the
        // dialog.
        mBiz.setNotificationTempPageNumber(1);
        // 获取通知消息数据
        if(getNotificationMessageData()) {
          showLoadingDialog();
        }
        break;
      default:
        break;
    }
  }

  /**
   * 消息list的监听
   */
  private class MyXListListener implements XListView.IXListViewListener {

    @Override
    public void onRefresh() {
      // Refresh restarts at page 1, without the dialog; the list's own indicator shows progress
      // and is stopped here when nothing is sent.
      mBiz.setNotificationTempPageNumber(1);
      if(!getNotificationMessageData()) {
        mXListViewMessage.stopRefresh();
      }
    }

    @Override
    public void onLoadMore() {
      // Load-more asks for the page after the current one: if current is 2, page 3 is requested;
      // if nothing is sent, the indicator is stopped here.
      mBiz.setNotificationTempPageNumber(mBiz.getNotificationCurrentPageNumber() + 1);
      if(!getNotificationMessageData()) {
        mXListViewMessage.stopLoadMore();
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
      // The dialog is created on first show and reused after that; dismissing before any show does
      // nothing.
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
