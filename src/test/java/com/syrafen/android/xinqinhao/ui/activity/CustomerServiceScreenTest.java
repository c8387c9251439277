/*
 * Opens CustomerServiceActivity for one question as a back-office user and checks the message list
 * through the adapter wrapped inside the list's HeaderViewListAdapter. setUp waits until at least
 * two messages have loaded. Rows are built with getView and read through mine, which returns a
 * row's left-side text or null. Sends go through the screen's button and are checked by waiting
 * for the row count to grow after the reload. tearDown pauses, stops and destroys the activity, so
 * its polling thread ends before the next test counts pollers.
 */
package com.syrafen.android.xinqinhao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.StandIn;
import com.syrafen.android.xinqinhao.module.CustomerServiceBiz;
import com.syrafen.android.xinqinhao.module.Result;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** A customer-service conversation, read and answered by the back office against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceScreenTest {

    /**
     * Kept so tearDown and the pause test can drive the activity's lifecycle.
     */
    private ActivityController<CustomerServiceActivity> mController;
    private CustomerServiceActivity mActivity;
    /**
     * The wrapped adapter, so positions count only messages and skip the list's header and footer
     * rows.
     */
    private ListAdapter mRows;

    /** Opens question 800 (asked by user 7) as the question list does, once its messages are shown. */
    @Before
    public void setUp() {
        StandIn.login("13800000006", "123456");
        // The extras give receiver 7, issue 800, and an unresolved state.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerServiceActivity.class)
                .putExtra(CustomerServiceActivity.EXTRA_RECEIVER_ID, 7)
                .putExtra(CustomerServiceActivity.EXTRA_ISSUE_ID, 800)
                .putExtra(CustomerServiceActivity.EXTRA_IS_RESOLVED, false);
        mController = Robolectric.buildActivity(CustomerServiceActivity.class, intent).setup();
        mActivity = mController.get();
        mRows = ((HeaderViewListAdapter) ((ListView) mActivity.findViewById(R.id.xlistViewCustomerService)).getAdapter())
                .getWrappedAdapter();
        // Messages arrive asynchronously, so await idles the looper until at least two rows exist.
        StandIn.await(() -> mRows.getCount() >= 2);
    }

    /** Ends the screen, and with it the polling thread. */
    @After
    public void tearDown() {
        mController.pause().stop().destroy();
    }

    private View row(int position) {
        // A null convertView makes every call build a new row.
        return mRows.getView(position, null, null);
    }

    private static String mine(View row) {
        // The left block holds the logged-in user's own messages, as rows 0 and 1 show; any other
        // row gives null.
        return row.findViewById(R.id.percentLLLeft).getVisibility() == View.VISIBLE
                ? ((TextView) row.findViewById(R.id.textViewMessageLeft)).getText().toString() : null;
    }

    @Test
    public void aReplySentInTheConversationAppearsInItAfterTheReload() {
        // The asker's question is drawn in the right-hand block.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.percentLLRight).getVisibility());
        assertEquals("工单完成后客户在哪里给评价？", ((TextView) row(0).findViewById(R.id.textViewMessageRight)).getText().toString());
        assertEquals("客户在工单详情里打分。", mine(row(1)));

        int before = mRows.getCount();
        EditText input = (EditText) mActivity.findViewById(R.id.editTextInputMessage);
        input.setText("评价入口在工单详情页底部。");
        mActivity.findViewById(R.id.buttonSend).performClick();
        // The conversation reloads after a send, so the test waits for exactly one more row.
        StandIn.await(() -> mRows.getCount() == before + 1);
        assertEquals("评价入口在工单详情页底部。", mine(row(before)));
        // A plain reply is drawn with its buttons hidden.
        assertEquals(View.GONE, row(before).findViewById(R.id.percentLLButtons).getVisibility());
        // The input field must be cleared after a send.
        assertEquals("", input.getText().toString());

        // 是否解决 sends the prompt as type "2", drawn with its two buttons
        mActivity.findViewById(R.id.textViewResolved).performClick();
        // The prompt becomes the second new row.
        StandIn.await(() -> mRows.getCount() == before + 2);
        assertEquals("你觉得答案是否解决了您的问题", mine(row(before + 1)));
        assertEquals(View.VISIBLE, row(before + 1).findViewById(R.id.percentLLButtons).getVisibility());
    }

    @Test
    public void aRowRecycledForASenderWithoutAnAvatarShowsTheDefaultHead() {
        // row 2 is a reply of the second back-office user, who has an avatar; the asker of row 0 has none
        View row = row(2);
        // The avatar loads asynchronously, so the test idles 100 ms at a time until a drawable is
        // set.
        ImageView head = (ImageView) row.findViewById(R.id.imageViewHeadRight);
        StandIn.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return head.getDrawable() != null;
        });
        // Reusing that row for row 0, whose sender has no avatar, must replace the loaded image
        // with R.drawable.head.
        mRows.getView(0, row, null);
        assertEquals(R.drawable.head, shadowOf(head.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void anEmptyReplyIsRefusedWithoutARequest() {
        int shown = mRows.getCount();
        ((EditText) mActivity.findViewById(R.id.editTextInputMessage)).setText("   ");
        mActivity.findViewById(R.id.buttonSend).performClick();
        // Text of only spaces is refused with a toast.
        assertEquals("请输入信息再发送！", ShadowToast.getTextOfLatestToast());

        // A separate fetch of question 800 shows that the server still holds the same number of
        // messages, so nothing was sent.
        CustomerServiceBiz biz = new CustomerServiceBiz();
        Result result = new Result();
        biz.sendGetQuestionHistoryRequest(800, result);
        StandIn.await(result::done);
        assertEquals(shown, biz.getConversationMessages().size());
    }

    @Test
    public void aPauseWithoutAStopLeavesOnePollerRunning() {
        // After a pause and resume with no stop, exactly one thread whose class name ends in
        // $GetMessageLoopThread may be running.
        mController.pause().resume();
        StandIn.await(() -> Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getClass().getName().endsWith("$GetMessageLoopThread")).count() == 1);
    }
}
