/*
 * Robolectric tests that drive the Mine tab of MainActivity and the screens reached from it
 * (personal data, settings, feedback), the version offer at launch and DownloaderService, against
 * the server reached through StandIn. Before each test, setUp logs the PHONE account in and makes
 * external storage mounted and readable. The helpers mineTab, open and shownDialog chain screens:
 * a view is clicked, the intent the shadow recorded is taken, and the next activity is built from
 * it. Asynchronous outcomes are waited for with StandIn.await on a condition, mostly the latest
 * toast or a dialog's state. Results are then checked in MyApplication.user, the screen's views or
 * the server's recorded data.
 */
package com.syrafen.android.xinqinhao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syrafen.android.mylibrary.widget.xlistview.UploadNewVersionDialog;
import com.syrafen.android.xinqinhao.R;
import com.syrafen.android.xinqinhao.StandIn;
import com.syrafen.android.xinqinhao.app.MyApplication;
import com.syrafen.android.xinqinhao.service.DownloaderService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/** The Mine tab and the screens it leads to (personal data, settings, feedback) and the update at start, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    /**
     * Account that setUp logs in; the feedback test expects the recorded advice to carry user id
     * 901 for it.
     */
    private static final String PHONE = "13800000901";
    /**
     * Application of the running test, used to grant or deny permissions, change package info,
     * send download broadcasts and reach the cache directory.
     */
    private Application app;

    @Before
    public void setUp() {
        // Each test logs in before any screen is built, so the screens start from this account's
        // data; tests that need another account log in again over it.
        app = RuntimeEnvironment.getApplication();
        StandIn.login(PHONE, "123456");
        // Storage is mounted and readable here so the picture and settings screens find it
        // available; the permission test revokes the grant itself.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** The main screen on the Mine tab. */
    private MainActivity mineTab() {
        // setupActivity runs create, start and resume, so the tab views exist before the click.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.percentRLMine).performClick();
        // Runs the fragment switch the click queued at once, otherwise the Mine fragment's views
        // would not be found yet.
        main.getFragmentManager().executePendingTransactions();
        // The customer-name field shows the logged-in phone, which confirms the Mine fragment is
        // the one on screen.
        assertEquals(MyApplication.userPhone, ((TextView) main.findViewById(R.id.textViewCustomerName)).getText().toString());
        return main;
    }

    /** Clicks the view and opens the activity it starts. */
    private static <T extends android.app.Activity> T open(android.app.Activity from, int viewId, Class<T> type) {
        from.findViewById(viewId).performClick();
        // getNextStartedActivity removes the intent from the shadow's queue, so each click is
        // matched with the screen it started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // The new activity is built from the recorded intent so its extras reach it, and setup
        // brings it to resumed.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /**
     * Latest dialog Robolectric saw, which must still be showing; with no dialog ever shown the
     * call on null fails.
     */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void aChangedEmailAndABoundProjectComeBackInTheUsersData() {
        // The loading dialog is captured right after creation and waited out, so the edits below
        // don't race the initial data load.
        PersonalDataActivity activity = open(mineTab(), R.id.textViewCustomerName, PersonalDataActivity.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        StandIn.await(() -> !loading.isShowing());

        // each change logs in again to fetch the user's data; six in a row all succeed
        for (int i = 1; i <= 6; i++) {
            // Clearing the toast each pass makes the await below wait for this pass's answer, not
            // the previous pass's toast.
            ShadowToast.reset();
            changeEmail(activity, "zhou" + i + "@example.com");
            StandIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("修改邮箱成功!", ShadowToast.getTextOfLatestToast());
        }
        // After the loop the value from i = 6 must be both in MyApplication.user and on screen.
        assertEquals("zhou6@example.com", MyApplication.user.getEmail());
        assertEquals("zhou6@example.com", ((TextView) activity.findViewById(R.id.textViewUserEmail)).getText().toString());

        // The project picker shows a project list and an address list; choosing project position 1
        // and then address position 2 sends the change.
        activity.findViewById(R.id.percentLLProject).performClick();
        Dialog picker = shownDialog();
        ((ListView) picker.findViewById(R.id.listViewProject)).performItemClick(null, 1, 1);
        ((ListView) picker.findViewById(R.id.listViewAddress)).performItemClick(null, 2, 2);
        StandIn.await(() -> "修改项目成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, MyApplication.user.getProjectid());
        assertEquals("滨江大厦", MyApplication.user.getProjectName());
        assertEquals("B座5F", MyApplication.user.getUserProjectAddress());
        // The screen shows the project name and the address joined with no separator.
        assertEquals("滨江大厦B座5F", ((TextView) activity.findViewById(R.id.textViewProject)).getText().toString());
    }

    @Test
    public void withoutTheProjectListTheProjectTapSaysSo() {
        // The project-list endpoint answers with an error, whose message the screen shows as a
        // toast once it has loaded.
        StandIn.reply("incident/incidentReprotData", "{\"code\":500,\"message\":\"服务器忙\"}");
        PersonalDataActivity activity = open(mineTab(), R.id.textViewCustomerName, PersonalDataActivity.class);
        StandIn.await(() -> "服务器忙".equals(ShadowToast.getTextOfLatestToast()));

        // With no project list loaded, the tap answers at once with a toast, so no await is
        // needed.
        activity.findViewById(R.id.percentLLProject).performClick();
        assertEquals("获取全部项目地址失败！", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Types the address into the input dialog and confirms; it doesn't wait, callers await the
     * toast.
     */
    private static void changeEmail(PersonalDataActivity activity, String email) {
        activity.findViewById(R.id.percentLLUserEmail).performClick();
        Dialog input = shownDialog();
        ((EditText) input.findViewById(R.id.editTextInputMessage)).setText(email);
        input.findViewById(R.id.buttonSure).performClick();
    }

    @Test
    public void afterAPasswordChangeTheAppLogsInAgainWithTheNewPassword() {
        // A separate account so the changed password can't break the shared PHONE login of the
        // other tests.
        String phone = "13800000902";
        StandIn.login(phone, "123456");
        PersonalDataActivity activity = open(mineTab(), R.id.textViewCustomerName, PersonalDataActivity.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        StandIn.await(() -> !loading.isShowing());

        ForgetPasswordActivity reset = open(activity, R.id.percentLLChangePassword, ForgetPasswordActivity.class);
        // The reset screen arrives with the logged-in phone already filled in.
        assertEquals(phone, ((EditText) reset.findViewById(R.id.editTextUserPhoneNumber)).getText().toString());
        reset.findViewById(R.id.buttonSendVerificationCode).performClick();
        // Waits until the server has issued an SMS code for this phone, then types that code.
        StandIn.await(() -> StandIn.server().smsCodeFor(phone) != null);
        ((EditText) reset.findViewById(R.id.editTextVerificationCode)).setText(StandIn.server().smsCodeFor(phone));
        ((EditText) reset.findViewById(R.id.editTextNewPassword)).setText("zheng789");
        reset.findViewById(R.id.buttonSure).performClick();
        // The reset screen finishing marks the password change as accepted.
        StandIn.await(reset::isFinishing);

        // The email change logs in again to fetch the user's data, so its success shows that login
        // now uses the new password.
        changeEmail(activity, "zheng.new@example.com");
        StandIn.await(() -> "修改邮箱成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("zheng.new@example.com", ((TextView) activity.findViewById(R.id.textViewUserEmail)).getText().toString());
    }

    @Test
    public void aNewAvatarIsUploadedAndBecomesTheUsersIcon() throws Exception {
        // Here the personal-data screen is reached by tapping the avatar instead of the name.
        PersonalDataActivity activity = open(mineTab(), R.id.imageViewCustomerHead, PersonalDataActivity.class);
        activity.findViewById(R.id.percentLLUserhead).performClick();
        shownDialog().findViewById(R.id.buttonChoicePictureFromAlbum).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());

        // A 40x40 bitmap is returned under the "data" extra, the form this album result takes.
        Bitmap picked = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(album, android.app.Activity.RESULT_OK, new Intent().putExtra("data", picked));
        StandIn.await(() -> "修改头像成功！".equals(ShadowToast.getTextOfLatestToast()));

        String icon = MyApplication.user.getIcon();
        // The new icon must point under the server's files path, and fetching it must give a
        // non-empty body.
        assertTrue(icon, icon.startsWith(StandIn.server().getPictureBaseUrl() + "files/"));
        try (InputStream in = new URL(icon).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void aPhotoFromTheCameraIsCroppedIntoItsFileAndBecomesTheAvatarAcrossARecreation() throws Exception {
        // Registers MediaScanner under the media-store authority so the camera path can turn the
        // photo file into a Uri.
        Robolectric.setupContentProvider(OrderLifeScreensTest.MediaScanner.class, MediaStore.AUTHORITY);
        mineTab().findViewById(R.id.imageViewCustomerHead).performClick();
        // A controller is built directly, not from the click's intent, because recreate is needed
        // below.
        ActivityController<PersonalDataActivity> controller = Robolectric.buildActivity(PersonalDataActivity.class).setup();
        controller.get().findViewById(R.id.percentLLUserhead).performClick();
        shownDialog().findViewById(R.id.buttonChoicePictureFromCamera).performClick();
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // The camera's output file comes from the EXTRA_OUTPUT Uri, and a 64x48 PNG is written
        // there as the taken photo.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);

        // the system recreates the screen while the camera is in front
        controller.recreate();
        shadowOf(controller.get()).receiveResult(camera, android.app.Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        // The crop output is the same file as the camera photo.
        assertEquals(Uri.fromFile(photo), crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // the crop app writes into that file and returns no result intent
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(controller.get()).receiveResult(crop, android.app.Activity.RESULT_OK, null);
        StandIn.await(() -> "修改头像成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aDeniedStoragePermissionIsNotAskedForAgainAtOnce() {
        // Revokes the grant setUp made, so the settings screen's storage request is answered with
        // a denial.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SettingsActivity settings = open(mineTab(), R.id.percentLLSettings, SettingsActivity.class);
        // First denial answers the request settings makes on its own; the second answers the one
        // after tapping clear cache.
        denyStorage(settings);
        settings.findViewById(R.id.percentLLClearCache).performClick();
        denyStorage(settings);
    }

    /** Answers the screen's latest storage permission request with a denial, as the system does; no new request follows. */
    private static void denyStorage(android.app.Activity screen) {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        // Robolectric records a permission request as an activity started for result with
        // ACTION_REQUEST_PERMISSIONS.
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        // The result carries the requested names and grant results in the framework's extras,
        // which dispatches onRequestPermissionsResult with a denial.
        shadowOf(screen).receiveResult(ask, android.app.Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.READ_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());
    }

    @Test
    public void feedbackIsRefusedWhenEmptyAndReachesTheServerWithAPhoto() throws Exception {
        SettingsActivity settings = open(mineTab(), R.id.percentLLSettings, SettingsActivity.class);
        ProposalActivity activity = open(settings, R.id.percentLLProposal, ProposalActivity.class);
        // Advice count before any submit, so a refused submit can be shown to add nothing.
        int before = StandIn.server().advices().size();

        activity.findViewById(R.id.buttonSubmitProposal).performClick();
        assertEquals("意见不能为空！", ShadowToast.getTextOfLatestToast());
        // Awaiting an always-true condition gives queued work a chance to run before the count is
        // compared.
        StandIn.await(() -> true);
        assertEquals(before, StandIn.server().advices().size());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.imageViewInputImage).performClick();
        shownDialog().findViewById(R.id.buttonChoicePictureFromAlbum).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // A 64x48 PNG in the cache directory serves as the picked picture, returned as a file Uri
        // in the result's data.
        File photo = new File(app.getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(activity).receiveResult(album, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The first picture slot becoming visible shows the pick was taken.
        assertTrue(activity.findViewById(R.id.percentRLInputImage1).isShown());

        ((EditText) activity.findViewById(R.id.editTextInputMessage)).setText("打卡页面希望显示月份");
        activity.findViewById(R.id.buttonSubmitProposal).performClick();
        StandIn.await(activity::isFinishing);

        // The submitted advice is the last one the server recorded.
        JSONObject advice = StandIn.server().advices().getJSONObject(StandIn.server().advices().size() - 1);
        assertEquals(901, advice.getIntValue("userId"));
        assertEquals("打卡页面希望显示月份", advice.getString("advice"));
        // Pattern.quote keeps the base URL literal, so the picture must be the files path followed
        // by digits and ".png".
        assertTrue(advice.getString("picture"), advice.getString("picture").matches(
                java.util.regex.Pattern.quote(StandIn.server().getPictureBaseUrl() + "files/") + "\\d+\\.png"));
    }

    @Test
    public void feedbackPhotosPickedWhileTheScreenIsRecreatedAllStay() throws Exception {
        // Built directly, without the Mine tab, because the controller is needed for recreate.
        ActivityController<ProposalActivity> controller = Robolectric.buildActivity(ProposalActivity.class).setup();
        File photo = new File(app.getCacheDir(), "photo.png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        // Two picks, each answered after a recreation; both slots 1 and 2 visible at the end shows
        // the second pick didn't overwrite the first across instances.
        for (int i = 0; i < 2; i++) {
            controller.get().findViewById(R.id.imageViewInputImage).performClick();
            shownDialog().findViewById(R.id.buttonChoicePictureFromAlbum).performClick();
            Intent album = shadowOf(controller.get()).getNextStartedActivity();
            // the system recreates the screen while the album is in front
            controller.recreate();
            shadowOf(controller.get()).receiveResult(album, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        }
        assertTrue(controller.get().findViewById(R.id.percentRLInputImage1).isShown());
        assertTrue(controller.get().findViewById(R.id.percentRLInputImage2).isShown());
    }

    @Test
    public void withANewerVersionOnTheServerTheStartOffersItAndDownloadsAndInstallsIt() throws Exception {
        // Installed versionName is lowered to 0.9 so the server's 1.0 counts as newer and the
        // launch check offers it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        StandIn.await(() -> ShadowDialog.getLatestDialog() instanceof UploadNewVersionDialog);
        Dialog offer = shownDialog();
        // The offer labels prefix each version with "v ", e.g. 0.9 shows as "v 0.9".
        assertEquals("v 0.9", ((TextView) offer.findViewById(R.id.textview_currentversion)).getText().toString());
        assertEquals("v 1.0", ((TextView) offer.findViewById(R.id.textview_newestversion)).getText().toString());

        offer.findViewById(R.id.button_down_new_version).performClick();
        Intent start = shadowOf(main).getNextStartedService();
        assertEquals(DownloaderService.class.getName(), start.getComponent().getClassName());
        // The service is built from the recorded start intent and started with flags 0 and start
        // id 1.
        Robolectric.buildService(DownloaderService.class, start).create().startCommand(0, 1);

        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowManager = shadowOf(manager);
        // Exactly one DownloadManager request is enqueued, for the APK under the server's files
        // path, and that URL serves a non-empty body.
        assertEquals(1, shadowManager.getRequestCount());
        DownloadManager.Request request = shadowManager.getRequest(0);
        String url = shadowOf(request).getUri().toString();
        assertEquals(StandIn.server().getPictureBaseUrl() + "files/xqh-1.0.apk", url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }

        // A completion for id 99, which is not this download, must start nothing.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 99L));
        StandIn.await(() -> true);
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        // Id 0 is the id the shadow manager gave the only request here; this completion starts the
        // installer.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer opens the request's destination as a package archive.
        assertEquals(shadowOf(request).getDestination(), install.getData());
    }

    @Test
    public void aSecondDownloadStartWhileOneRunsKeepsItAndInstallsItOnce() {
        // Set directly because the service is started here without the offer dialog.
        DownloaderService.downLoadUrl = StandIn.server().getPictureBaseUrl() + "files/xqh-1.0.apk";
        ServiceController<DownloaderService> service = Robolectric.buildService(DownloaderService.class).create().startCommand(0, 1);
        // A second start, id 2, while the download runs only shows a toast and doesn't stop the
        // service.
        service.startCommand(0, 2);
        assertEquals("正在下载新版本！", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(service.get()).isStoppedBySelf());

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
        // After the single completion, exactly one install activity was started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loggingOutReturnsToTheLoginScreen() {
        MainActivity main = mineTab();
        SettingsActivity settings = open(main, R.id.percentLLSettings, SettingsActivity.class);
        // Settings shows the version with a capital "V ", and the check reports it as the newest.
        assertEquals("V 1.0", ((TextView) settings.findViewById(R.id.textViewAPPCurrentVersion)).getText().toString());
        settings.findViewById(R.id.percentLLAPPVersion).performClick();
        StandIn.await(() -> "当前已是最新版本!".equals(ShadowToast.getTextOfLatestToast()));

        settings.findViewById(R.id.buttonExitProgram).performClick();
        // Confirming logout must start LoginActivity, finish both settings and the main screen,
        // and clear MyApplication.isUserCountLogin.
        shownDialog().findViewById(R.id.buttonLoginAgain).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertTrue(main.isFinishing());
        assertFalse(MyApplication.isUserCountLogin);
    }
}
