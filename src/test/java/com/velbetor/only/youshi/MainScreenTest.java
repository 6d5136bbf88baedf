/*
 * Robolectric tests that drive the main screen through its views as a user would, then check the
 * intents, database rows, preferences, toasts and dialogs that result. Each test gets a fresh
 * OnlineChat in start and stops it in stop, and main is that chat's activity. Robolectric does not
 * launch the activities that main starts. Helpers such as openSettings therefore take the next
 * started intent and build the target activity from it. This also removes that intent from the
 * queue that later assertions read.
 */
package com.velbetor.only.youshi;

import static com.velbetor.only.youshi.AppTestSupport.row;
import static com.velbetor.only.youshi.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.velbetor.only.youshi.fragment.WebTabsFragment;
import com.velbetor.only.youshi.fragment.WebViewFragment;
import com.velbetor.only.youshi.util.DownloadFileService;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.zbar.lib.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The main screen's tabs, system notices, settings, the update check and the QR scanner. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private OnlineChat chat;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        chat = new OnlineChat();
        main = chat.main;
    }

    @After
    public void stop() throws Exception {
        chat.stop();
    }

    /**
     * Taps the drawer's settings item and builds a fully set-up SettingActivity from the intent
     * that tap queued. That intent is consumed here, so later getNextStartedActivity calls won't
     * see it.
     */
    private SettingActivity openSettings() {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_setting, 0);
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /**
     * Goes one screen deeper than openSettings, through the settings screen's about item, and
     * returns the set-up AboutActivity.
     */
    private AboutActivity openAbout() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.aboutItem).performClick();
        return Robolectric.buildActivity(AboutActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
    }

    /** The user pulls the page down; the spinner's animation then ends on the phone's frames and the layout calls its listener. */
    private static void pullDown(SwipeRefreshLayout layout) throws Exception {
        // All events share one down time t and their event times grow with y, so the layout sees
        // one continuous gesture.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Moves in 20-pixel steps from y 120 to 1100, which is 50 moves over a 1000-pixel drag.
        // The drag has to reach far enough for the isRefreshing assertion below to hold.
        for (int y = 120; y <= 1100; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, 100, 1100, 0));
        assertTrue(layout.isRefreshing());
        // Reads the layout's private listener by reflection and calls onRefresh itself, so the
        // reload happens now rather than after the spinner's animation.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void theMenuConfigGivesWebTabsWithPagesRefreshRightMenuLinksDownloadsAndAnAppTab() throws Exception {
        // The menu config yields three tabs: index 1 is the web tab and index 2 the app tab.
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        tabs.getTabAt(1).select();
        // Runs the queued fragment transaction so that fragment_main holds the WebTabsFragment
        // before it is looked up.
        ShadowLooper.idleMainLooper();
        WebTabsFragment web = (WebTabsFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        WebViewFragment page = (WebViewFragment) web.getChildFragmentManager().findFragmentById(R.id.frame_web);
        WebView view = page.webView;
        // The page URL carries the signed-in user's address as its user parameter.
        String courses = "http://ws.vendor.example/pages/courses.html?user=alice@example.com";
        assertEquals(courses, shadowOf(view).getLastLoadedUrl());

        // The page fails to load, then the user pulls to refresh.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "offline", courses);
        // On a load error the client loads the bundled no-network page instead, so the last loaded
        // URL changes before the refresh restores it.
        assertEquals("file:///android_asset/nonetwork_default/NoNetworkDefault.htm", shadowOf(view).getLastLoadedUrl());
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) page.getView().findViewById(R.id.main_swipe_refresh_layout);
        pullDown(refresh);
        // The refresh reloads the page's own URL, not the no-network page that was shown last.
        assertEquals(courses, shadowOf(view).getLastLoadedUrl());

        Toolbar toolbar = (Toolbar) web.getView().findViewById(R.id.toolbar);
        // The toolbar's first item is Share, and choosing it runs the page's share function
        // through a javascript: URL.
        assertEquals("Share", toolbar.getMenu().getItem(0).getTitle().toString());
        toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
        assertEquals("javascript:share()", shadowOf(view).getLastLoadedUrl());

        // The user follows the page's links.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "youshi-open:url=http://ws.vendor.example/pages/welcome.html");
        // A youshi-open: link is not loaded in place; the text after url= becomes the url extra of
        // a newly started activity.
        assertEquals("http://ws.vendor.example/pages/welcome.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        shadowOf(view).getDownloadListener().onDownloadStart("http://ws.vendor.example/download/notes.txt", "", "", "application/octet-stream", 31);
        // The download is handed on as the data of a started intent rather than fetched by the web
        // view.
        assertEquals("http://ws.vendor.example/download/notes.txt", shadowOf(main).getNextStartedActivity().getDataString());

        // Choosing the app tab starts an outside app with the user name as an extra, and the
        // selection returns to tab 1.
        tabs.getTabAt(2).select();
        Intent app = shadowOf(main).getNextStartedActivity();
        assertEquals("com.jizhi.android.qiujieda.only.Launch", app.getAction());
        assertEquals("alice", app.getStringExtra("only_username"));
        assertTrue(tabs.getTabAt(1).isSelected());
    }

    @Test
    public void systemNoticesArriveAreListedAndMarkedReadAndOpenTheirLink() throws Exception {
        // Once the user is online, the system notice arrives and is listed.
        chat.aliceOnline();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.fragment_message).findViewById(R.id.recyclerView);
        // Finds the notice's row by its text and taps its card.
        row(list, R.id.messageContent, "Welcome to Youshi.").findViewById(R.id.messageCardView).performClick();

        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(SimpleWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://ws.vendor.example/pages/welcome.html", page.getStringExtra("url"));
        // Tapping marks the stored notice read. The query selects system messages belonging to
        // user 1001 and reads the first one's status.
        try (Cursor c = main.getContentResolver().query(MessageTable.messagesUri, new String[]{"messageStatus"},
                "belong=1001 and messageType=" + MessageType.system.ordinal(), null, null)) {
            c.moveToFirst();
            assertEquals(MessageTable.Status.read.ordinal(), c.getInt(0));
        }

        // A link on the page whose query holds an escaped '&' loads as it is.
        SimpleWebViewActivity web = Robolectric.buildActivity(SimpleWebViewActivity.class, page).setup().get();
        // %26 is the escaped '&'; the URL must load unchanged rather than decoded into a second
        // query parameter.
        String link = "http://ws.vendor.example/pages/news.html?title=Q%26A";
        shadowOf(web.webView).getWebViewClient().shouldOverrideUrlLoading(web.webView, link);
        assertEquals(link, shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void theSettingsSwitchTheSoundShowMyQrCodeAndSendFeedback() throws Exception {
        SettingActivity settings = openSettings();
        ((SwitchCompat) settings.findViewById(R.id.newMessageSoundSwitch)).setChecked(true);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean(main.getString(R.string.preference_newmsg_notify), false));

        settings.findViewById(R.id.myQrCodeItem).performClick();
        MineQrCodeActivity code = Robolectric.buildActivity(MineQrCodeActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        // Reads the shown bitmap back and decodes it with ZXing, proving the image is a readable
        // QR code holding the profile URL for user 1001.
        Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.userQRImageview)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("http://ws.app-host.example/pages/mycode.html?userid=1001", new QRCodeReader().decode(
                new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        settings.findViewById(R.id.feedbackItem).performClick();
        // The feedback dialog's view is the EditText itself.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("More maths, please");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Sending runs off the main thread, so the test polls until the server has recorded it.
        // Each entry is the user id, a colon and the text.
        waitFor(() -> !chat.server.feedback.isEmpty());
        assertEquals("1001: More maths, please", chat.server.feedback.get(0));
        // The confirmation toast is checked in its own wait, after the server already holds the
        // entry.
        waitFor(() -> main.getString(R.string.feedback_sent).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aNewerVersionFromAboutIsDownloadedAndOfferedForInstall() throws Exception {
        // Makes the server report version 2, so the about screen's check finds an update to offer.
        chat.server.product.setAttribute("local_version", "2");
        AboutActivity about = openAbout();
        about.findViewById(R.id.update).performClick();
        // The check answers asynchronously; wait until its dialog is actually showing before
        // pressing the positive button.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the click handler run so the download service gets started.
        ShadowLooper.idleMainLooper();

        Intent download;
        // Other services may have been started first; skip them until the DownloadFileService
        // intent comes up.
        do {
            download = shadowOf(about).getNextStartedService();
        } while (!download.getComponent().getClassName().equals(DownloadFileService.class.getName()));
        DownloadFileService service = Robolectric.buildIntentService(DownloadFileService.class, download).create().get();
        // Robolectric only creates the service here, so the intent is delivered by calling
        // onStartCommand directly.
        service.onStartCommand(download, 0, 1);
        // The download finishes on another thread; peeking leaves the install intent in the queue
        // for the next line to take.
        waitFor(() -> shadowOf(service).peekNextStartedActivity() != null);
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file must hold exactly the bytes the server serves for version 2.
        assertEquals(new String(Files.readAllBytes(new File("stubs/server/www/download/youshi-2.apk").toPath())),
                new String(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
    }

    @Test
    public void theManualCheckTellsOfTheLatestVersionAndOfANetworkError() throws Exception {
        AboutActivity about = openAbout();
        about.findViewById(R.id.update).performClick();
        // With the server at the app's own version, the check reports that it is the latest.
        waitFor(() -> main.getString(R.string.is_lastest_version).equals(ShadowToast.getTextOfLatestToast()));

        // With the server closed, the next check can't connect and must end in the network error
        // toast.
        chat.server.close();
        about.findViewById(R.id.update).performClick();
        waitFor(() -> main.getString(R.string.error_network).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The camera shows a frame with the code printed inside the scanner's window. */
    private static void showToTheCamera(CaptureActivity scanner, String text) throws Exception {
        // Fires surfaceCreated on every callback the preview registered, as the system does when
        // the surface appears.
        SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.capture_preview);
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // The camera sits in a private field of the CameraManager singleton; reflection reads it
        // so its shadow can deliver a frame.
        java.lang.reflect.Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Sized for a YUV 4:2:0 frame: a full luminance plane plus half as much again for colour,
        // e.g. 640 by 480 gives 460800 bytes. Filling with 255 makes the picture white.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 255);
        // The code is encoded at the scanner's crop size and drawn into the luminance plane at the
        // scanner's offset, one frame pixel per module pixel, black where a bit is set.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, scanner.getCropHeight(), scanner.getCropWidth());
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                frame[(scanner.getX() + y) * size.width + scanner.getY() + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        // Hands the frame to the preview callback, then runs the main looper so the decoded result
        // is handled.
        shadowOf(camera).invokePreviewCallback(frame);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aScannedProfileCodeOpensThatUserAndOtherTextIsOfferedToOpen() throws Exception {
        // The phone plays the scanner's beep.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.scanner, 0);
        // The scan intent is kept so a second scanner can be built from it below.
        Intent scan = shadowOf(main).getNextStartedActivity();
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        showToTheCamera(scanner, "http://ws.app-host.example/pages/mycode.html?userid=1002");
        // A profile code for user 1002 opens that user's contact screen with the id as an int
        // extra.
        Intent contact = shadowOf(scanner).getNextStartedActivity();
        assertEquals(DstInfoActivity.class.getName(), contact.getComponent().getClassName());
        assertEquals(1002, contact.getIntExtra("EXTRA_CONTACT_ID", 0));

        CaptureActivity second = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        showToTheCamera(second, "http://example.org/timetable");
        // Text that is not a profile code brings up a dialog; its negative button opens the text
        // as a started intent's data.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("http://example.org/timetable", shadowOf(second).getNextStartedActivity().getDataString());
    }
}
