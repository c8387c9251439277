/*
 * Robolectric tests that walk orders through the details, remark, query-tab, start and finish
 * screens against the server reached through StandIn, reading each result back from the screens.
 * setUp logs a repairman in before each test and tearDown clears MyApplication.isLogin, which one
 * test sets. query sets OrderQueryActivity.currentIndex to pick the opening tab: 0 all, 1 pending,
 * 2 in process, 3 complete, 4 exception. list, adapter, position, row and openFromList find an
 * order by id inside a tab and wait until it appears. detailsController and awaitTimeline open an
 * order's details and wait for its timeline, whose item 0 is the newest step. MediaScanner is
 * registered under the media-store authority for the camera paths.
 */
package com.syrafen.android.xinqinhao.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.syrafen.android.mylibrary.widget.xlistview.XListView;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.StandIn;
import com.syrafen.android.xinqinhao.adapter.OrderAdapterMine;
import com.syrafen.android.xinqinhao.adapter.OrderDetailsAdapter;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.entity.OrderDetails;
import com.syrafen.android.xinqinhao.entity.OrderIncident;
import com.syrafen.android.xinqinhao.ui.fragment.AllOrderFragment;
import com.syrafen.android.xinqinhao.ui.fragment.CompleteOrderFragment;
import com.syrafen.android.xinqinhao.ui.fragment.ExceptionOrderFragment;
import com.syrafen.android.xinqinhao.ui.fragment.InPendingOrderFragment;
import com.syrafen.android.xinqinhao.ui.fragment.PendingOrderFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * An order's life on the real screens against the stand-in server: details and timeline, remarks, the order query tabs,
 * accept / reject / start / finish. Orders 601-604 belong to repairman 13800000600 and only these tests change them.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderLifeScreensTest {

    @Before
    public void setUp() {
        StandIn.server();
        StandIn.login("13800000600", "123456");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        // MyApplication.isLogin is static, so a value set by one test would otherwise carry into
        // the next.
        MyApplication.isLogin = false;
    }

    @Test
    public void detailsShowTheOrderItsTimelineAndPicturesAndCallTheContact() {
        // This test logs in another account and marks it logged in; tearDown undoes the flag.
        StandIn.login("13800000003", "123456");
        MyApplication.isLogin = true;
        OrderDetailsActivity activity = details(143);
        assertEquals("GD5143", text(activity, R.id.textViewOrderNumber));
        assertEquals("厨房水槽漏水", text(activity, R.id.textViewOrderTitle));
        assertEquals("已接单", text(activity, R.id.textViewOrderState));
        assertEquals("陈先生", text(activity, R.id.textViewMakeOrderContactName));
        assertEquals("星城花园2栋1058", text(activity, R.id.textViewOrderDetailAddress));
        // Only the second picture is shown, not the third, and this account gets no remark button
        // on this order.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageViewPicture2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imageViewPicture3).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.buttonRemarks).getVisibility());

        // newest step first; the accepting step names the repairman
        assertEquals(3, timeline(activity).getCount());
        View top = timeline(activity).getView(0, null, null);
        assertEquals("已接单：王师傅", text(top, R.id.textViewMessage));
        assertEquals(View.VISIBLE, top.findViewById(R.id.PLReceiverOrderMessage).getVisibility());
        assertEquals("王师傅", text(top, R.id.textViewPhoneNumber));
        assertEquals("生成工单", text(timeline(activity).getView(2, null, null), R.id.textViewMessage));

        // Tapping a picture opens ZoomImageviewActivity with that picture's full URL as an extra.
        activity.findViewById(R.id.imageViewPicture2).performClick();
        Intent zoom = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZoomImageviewActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(StandIn.server().getPictureBaseUrl() + "files/order2.png", zoom.getStringExtra("EXTRA_IMAGE_INTENT_URL"));

        // without CALL_PHONE the app asks for it; once granted the dialog comes back and 确定 calls
        activity.findViewById(R.id.PLContact).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("13907310323", text(dialog.findViewById(R.id.textViewCustomerNumber)));
        dialog.findViewById(R.id.buttonSure).performClick();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The permission is granted, and the grant is delivered straight to
        // onRequestPermissionsResult with request code 1; the dialog then shows again and
        // confirming places an ACTION_CALL to the tel: Uri.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSure).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13907310323", call.getDataString());

        // The call icon in the top timeline row opens the dialog with the number from that step,
        // here the logged-in account's.
        top.findViewById(R.id.imageViewMakeCall).performClick();
        assertEquals("13800000003", text(ShadowDialog.getLatestDialog().findViewById(R.id.textViewCustomerNumber)));
    }

    @Test
    public void aRemarkIsAddedToTheTimelineAndAnEmptyOneIsRefused() {
        // Order 604 is kept by these tests for remarks, and the step count is noted to show
        // exactly one step is added.
        ActivityController<OrderDetailsActivity> controller = detailsController(604);
        OrderDetailsActivity activity = controller.get();
        int steps = timeline(activity).getCount();
        activity.findViewById(R.id.buttonRemarks).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(604, intent.getIntExtra("EXTRA_ORDER_ID", -1));
        AddRemarkActivity remark = Robolectric.buildActivity(AddRemarkActivity.class, intent).setup().get();
        // Details is paused while the remark screen is in front; resuming it below is what reloads
        // the timeline.
        controller.pause();

        ((EditText) remark.findViewById(R.id.editTextInputMessage)).setText("   ");
        remark.findViewById(R.id.buttonSubmitRemarks).performClick();
        assertEquals("请输入备注信息！", ShadowToast.getTextOfLatestToast());
        // After about 300 ms the toast is still the refusal, so no request was sent and no answer
        // came back.
        idleAWhile();
        assertEquals("no request, so no answer", "请输入备注信息！", ShadowToast.getTextOfLatestToast());
        assertFalse(remark.isFinishing());

        ((EditText) remark.findViewById(R.id.editTextInputMessage)).setText("已更换密封圈");
        remark.findViewById(R.id.buttonSubmitRemarks).performClick();
        StandIn.await(remark::isFinishing);
        assertEquals("添加备注成功！", ShadowToast.getTextOfLatestToast());

        controller.resume();
        // Waits until the timeline has grown by one, with the remark as the new top step.
        StandIn.await(() -> timeline(activity).getCount() == steps + 1);
        assertEquals("备注：已更换密封圈", text(timeline(activity).getView(0, null, null), R.id.textViewMessage));
    }

    @Test
    public void theTypeDrawerCountsTheOrdersAndFiltersTheTab() {
        OrderQueryActivity activity = query(0);
        XListView all = list(activity, AllOrderFragment.class);
        ListView types = (ListView) activity.findViewById(R.id.listViewOrderType);
        // The drawer counts come from the server, so the wait is on the first row's count being
        // "(4)".
        StandIn.await(() -> "(4)".equals(text(types.getAdapter().getView(0, null, types), R.id.textViewOrderCount)));
        assertEquals("投诉单", text(types.getAdapter().getView(3, null, types), R.id.textViewOrderType));
        assertEquals("(1)", text(types.getAdapter().getView(3, null, types), R.id.textViewOrderCount));
        assertEquals("(2)", text(types.getAdapter().getView(1, null, types), R.id.textViewOrderCount));
        // Waits for order 601 to arrive before counting the four rows of the all tab.
        row(all, 601);
        assertEquals(4, adapter(all).getCount());

        activity.findViewById(R.id.textViewType).performClick();
        // Picking type row 3 filters the all tab down to one order, 602.
        types.performItemClick(types.getAdapter().getView(3, null, types), 3, 3);
        StandIn.await(() -> adapter(all).getCount() == 1);
        assertEquals(602, ((OrderDetails) adapter(all).getItem(0)).getId());
    }

    @Test
    public void aRowRecycledWhileItsPictureLoadsForAnOrderWithoutOneKeepsThePlaceholder() {
        StandIn.login("13800000003", "123456");
        XListView all = list(query(0), AllOrderFragment.class);
        // The picture is dropped from Picasso's cache so both rows below must load it anew.
        Picasso.with(RuntimeEnvironment.getApplication()).invalidate(StandIn.server().getPictureBaseUrl() + "files/order1.png");
        View other = row(all, 144);
        View recycled = row(all, 143);
        // The row drawn for 143 is reused for 144, which has no picture, while 143's picture load
        // is still pending.
        adapter(all).getView(position(all, 144), recycled, all);
        // another row asks for the same picture and gets it with, or after, the recycled row's load
        adapter(all).getView(position(all, 143), other, all);
        // The main looper is advanced 100 ms at a time until the other row gets its picture, so
        // the reused row's old load has had its chance to land.
        StandIn.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return picture(other).getDrawable() != null;
        });
        // The reused row must still show the ic_nopicture placeholder, not 143's picture.
        assertEquals(R.drawable.ic_nopicture, shadowOf(picture(recycled).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void acceptingStartingAndRejectingMoveOrdersBetweenTabs() {
        OrderQueryActivity pending = query(1);
        XListView list = list(pending, PendingOrderFragment.class);

        // Accepting keeps 601 on the pending tab but swaps its accept button for the start button
        // once redrawn.
        row(list, 601).findViewById(R.id.buttonAcceptOrder).performClick();
        StandIn.await(() -> ShadowToast.showedToast("接单成功，"));
        StandIn.await(() -> row(list, 601).findViewById(R.id.buttonStartResolvedOrder).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, row(list, 601).findViewById(R.id.buttonAcceptOrder).getVisibility());

        // 开始处理 → 直接开始: the order leaves the pending tab for the in-process one
        row(list, 601).findViewById(R.id.buttonStartResolvedOrder).performClick();
        // The start dialog's direct-start button starts the order with no remark or photo.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonDump).performClick();
        StandIn.await(() -> ShadowToast.showedToast("订单状态已更改成功！"));
        // Leaving the pending tab, the order shows on the in-process tab with a finish button.
        StandIn.await(() -> position(list, 601) < 0);
        XListView inPending = list(query(2), InPendingOrderFragment.class);
        assertEquals(View.VISIBLE, row(inPending, 601).findViewById(R.id.buttonFinishResolvedOrder).getVisibility());
        OrderDetailsActivity details = openFromList(inPending, 601);
        assertEquals("开始处理", top(details).getDescription());
        // In the details the start step is newest, with the accepting step right below it.
        assertEquals("已接单：刘师傅", ((OrderIncident) timeline(details).getItem(1)).getDescription());

        // 拒单 with a reason from the server's list: the order goes to the exception tab
        row(list, 602).findViewById(R.id.buttonNotAcceptOrder).performClick();
        ListView reasons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listViewChoice);
        // The reject dialog lists four reasons from the server; picking index 1 puts its text into
        // the new top step.
        assertEquals(4, reasons.getAdapter().getCount());
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 1);
        StandIn.await(() -> ShadowToast.showedToast("拒单成功!"));
        StandIn.await(() -> position(list, 602) < 0);
        XListView exception = list(query(4), ExceptionOrderFragment.class);
        assertEquals("已拒绝", text(row(exception, 602), R.id.textViewOrderState));
        assertEquals("拒单原因：时间冲突", top(openFromList(exception, 602)).getDescription());
    }

    @Test
    public void offlineAPullOrALoadMoreOfEachTabSendsNothingAndStopsItsIndicator() {
        // Takes the server offline as OrderListsScreenTest does, then checks each of the five
        // tabs' lists.
        OrderListsScreenTest.offline();
        OrderQueryActivity activity = query(0);
        for (Class<? extends Fragment> tab : List.of(AllOrderFragment.class, PendingOrderFragment.class,
                InPendingOrderFragment.class, CompleteOrderFragment.class, ExceptionOrderFragment.class)) {
            OrderListsScreenTest.assertLoadMoreAndPullStop(list(activity, tab));
        }
    }

    @Test
    public void startingWithARemarkAndAPhotoThenFinishingMoveTheOrderOnAndServeThePhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // currentIndex is set by hand because a controller, not query, is needed to pause and
        // resume this screen.
        OrderQueryActivity.currentIndex = 1;
        ActivityController<OrderQueryActivity> controller = Robolectric.buildActivity(OrderQueryActivity.class).setup();
        XListView pending = list(controller.get(), PendingOrderFragment.class);

        row(pending, 603).findViewById(R.id.buttonStartResolvedOrder).performClick();
        // This button opens StartResolvedOrderActivity, which receives the order id as a String
        // extra, unlike the int extra of the details screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonUpdata).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("5603", intent.getStringExtra("EXTRA_ORDER_ID"));
        controller.pause();
        StartResolvedOrderActivity start = Robolectric.buildActivity(StartResolvedOrderActivity.class, intent).setup().get();

        ((EditText) start.findViewById(R.id.editTextInputMessage)).setText("到场检查线路");
        start.findViewById(R.id.buttonStartResolvedOrder).performClick();
        // A start with text but no picture is refused.
        assertEquals("图片不能为空！", ShadowToast.getTextOfLatestToast());

        // the camera writes its photo to the file the app names
        start.findViewById(R.id.imageViewInputImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonChoicePictureFromCamera).performClick();
        Intent camera = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera's photo is written to the file named in EXTRA_OUTPUT, and its bytes are kept
        // to compare with what the server serves.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(start).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(View.VISIBLE, start.findViewById(R.id.percentRLInputImage1).getVisibility());
        byte[] uploaded = Files.readAllBytes(photo.toPath());

        start.findViewById(R.id.buttonStartResolvedOrder).performClick();
        StandIn.await(start::isFinishing);
        assertEquals("订单状态已更改成功！", ShadowToast.getTextOfLatestToast());
        // Resuming the pending screen reloads it, after which 603 leaves the list.
        controller.resume();
        StandIn.await(() -> position(pending, 603) < 0);

        XListView inPending = list(query(2), InPendingOrderFragment.class);
        OrderIncident started = top(openFromList(inPending, 603));
        assertEquals("到场检查线路", started.getDescription());
        // The picture URL of the start step must serve exactly the bytes of the photo taken.
        try (InputStream served = new URL(started.getPictures()).openStream()) {
            assertArrayEquals(uploaded, served.readAllBytes());
        }

        // 完成 with a photo from the album
        OrderQueryActivity inPendingScreen = (OrderQueryActivity) inPending.getContext();
        row(inPending, 603).findViewById(R.id.buttonFinishResolvedOrder).performClick();
        FinishResolvedOrderActivity finish = Robolectric.buildActivity(FinishResolvedOrderActivity.class,
                shadowOf(inPendingScreen).getNextStartedActivity()).setup().get();
        finish.findViewById(R.id.imageViewInputImage).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonChoicePictureFromAlbum).performClick();
        Intent album = shadowOf(finish).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The album result reuses the same photo file as a file Uri.
        shadowOf(finish).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((EditText) finish.findViewById(R.id.editTextInputMessage)).setText("线路已修复");
        finish.findViewById(R.id.buttonFinishResolvedOrder).performClick();
        StandIn.await(finish::isFinishing);

        XListView complete = list(query(3), CompleteOrderFragment.class);
        assertEquals("已处理", text(row(complete, 603), R.id.textViewOrderState));
        OrderIncident done = top(openFromList(complete, 603));
        assertEquals("线路已修复", done.getDescription());
        // The finished order shows as handled on the complete tab, with the finish text and a
        // picture under the server's files path as its top step.
        assertTrue(done.getPictures(), done.getPictures().startsWith(StandIn.server().getPictureBaseUrl() + "files/"));
    }

    @Test
    public void aCameraPhotoForTheStartOrTheFinishReachesItsSlotWhenTheScreenWasRecreatedMeanwhile() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // Both screens take their camera photo the same way; each must place it in slot 1 even
        // after recreation while the camera was in front.
        for (Class<? extends Activity> type : List.of(StartResolvedOrderActivity.class, FinishResolvedOrderActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
            controller.get().findViewById(R.id.imageViewInputImage).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.buttonChoicePictureFromCamera).performClick();
            Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
            File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);

            // the system recreates the screen while the camera is in front
            controller.recreate();
            shadowOf(controller.get()).receiveResult(camera, Activity.RESULT_OK, new Intent());
            assertEquals(type.getName(), View.VISIBLE, controller.get().findViewById(R.id.percentRLInputImage1).getVisibility());
        }
    }

    /** The host's media store, through which a camera intent's file Uri passes when the app targets an SDK below 30. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers any call with a Bundle whose EXTRA_STREAM is a file Uri for the path argument;
         * the other overrides return null or 0, so queries, inserts, deletes and updates through
         * it have no effect.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static OrderQueryActivity query(int tab) {
        // currentIndex is static and set before the build, so the new screen opens on that tab,
        // e.g. 3 for the complete tab.
        OrderQueryActivity.currentIndex = tab;
        return Robolectric.setupActivity(OrderQueryActivity.class);
    }

    /** The list of one tab of the order query screen. */
    private static XListView list(OrderQueryActivity activity, Class<? extends Fragment> tab) {
        // Scans the support fragment manager for the fragment of the given class; all five tabs
        // share the list id.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(fragment)) {
                return (XListView) fragment.getView().findViewById(R.id.xlistViewAllOrder);
            }
        }
        // Fails with the tab's class name when that tab isn't among the screen's fragments.
        throw new AssertionError(tab.getName());
    }

    private static OrderAdapterMine adapter(XListView list) {
        // XListView wraps its adapter in a HeaderViewListAdapter for its header, so the order
        // adapter is unwrapped here.
        return (OrderAdapterMine) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /** The order's index in the list, -1 when it is not there. */
    private static int position(XListView list, int orderId) {
        // Linear search by order id over the adapter's items, not over list positions, so the
        // header is not counted.
        OrderAdapterMine adapter = adapter(list);
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((OrderDetails) adapter.getItem(i)).getId() == orderId) {
                return i;
            }
        }
        return -1;
    }

    /** The order's row as the adapter draws it, once the list has it. */
    private static View row(XListView list, int orderId) {
        // Waits until the order is listed, then draws a fresh row with no reused view.
        StandIn.await(() -> position(list, orderId) >= 0);
        return adapter(list).getView(position(list, orderId), null, list);
    }

    /** Taps the order's row (the list's header is row 0) and opens the details screen it starts. */
    private static OrderDetailsActivity openFromList(XListView list, int orderId) {
        View row = row(list, orderId);
        int index = position(list, orderId);
        // Adds one to skip the header: the order at adapter index 0 is list position 1.
        list.performItemClick(row, index + 1, index + 1);
        Intent intent = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(orderId, intent.getIntExtra("EXTRA_ORDER_ID", -1));
        // The details screen is built from the recorded intent, and the call returns only once its
        // timeline has loaded.
        return awaitTimeline(Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup()).get();
    }

    private static ImageView picture(View row) {
        return (ImageView) row.findViewById(R.id.imageViewOrderHead);
    }

    private static OrderDetailsActivity details(int orderId) {
        return detailsController(orderId).get();
    }

    private static ActivityController<OrderDetailsActivity> detailsController(int orderId) {
        // The order id goes in as an int extra, as the list's own tap sends it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class);
        intent.putExtra("EXTRA_ORDER_ID", orderId);
        return awaitTimeline(Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup());
    }

    private static ActivityController<OrderDetailsActivity> awaitTimeline(ActivityController<OrderDetailsActivity> controller) {
        // A non-empty timeline marks the order's details as loaded from the server.
        StandIn.await(() -> timeline(controller.get()).getCount() > 0);
        return controller;
    }

    private static OrderDetailsAdapter timeline(OrderDetailsActivity activity) {
        return (OrderDetailsAdapter) ((ListView) activity.findViewById(R.id.listVewDetails)).getAdapter();
    }

    private static OrderIncident top(OrderDetailsActivity activity) {
        return (OrderIncident) timeline(activity).getItem(0);
    }

    private static void idleAWhile() {
        // A fixed 300 ms wall-clock wait run through StandIn.await, used where the check is that
        // nothing happens.
        long until = System.currentTimeMillis() + 300;
        StandIn.await(() -> System.currentTimeMillis() > until);
    }

    /**
     * Text overloads: by id in an activity, by id in a row or dialog view, or of a view that must
     * be a TextView.
     */
    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
