/*
 * Robolectric tests of micro classes from recording to playback, in a chat where both users are
 * online. The recorder is driven with timed touch strokes, pen and background choices, audio and a
 * picture, and its result is sent through the chat. The sent message is parsed from what the
 * receiving device got. Its package is then fetched from the server and unpacked to check strokes,
 * sound, cover and background. For playback the message is sent back and tapped, and the player's
 * canvas is rendered and sampled while the main looper advances by set amounts.
 */
package com.velbetor.only.youshi;

import static com.velbetor.only.youshi.AppTestSupport.layOut;
import static com.velbetor.only.youshi.AppTestSupport.pickInTheGallery;
import static com.velbetor.only.youshi.AppTestSupport.picture;
import static com.velbetor.only.youshi.AppTestSupport.saveInTheEditor;
import static com.velbetor.only.youshi.AppTestSupport.waitFor;
import static com.velbetor.only.youshi.OnlineChat.choosePanelItem;
import static com.velbetor.only.youshi.OnlineChat.messageList;
import static com.velbetor.only.youshi.OnlineChat.newest;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.velbetor.youshi.lib.message.struct_v3.FormatMessage;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.message.struct_v3.MicroClassMessage;
import com.velbetor.youshi.lib.microclass.MicroClass;
import com.velbetor.youshi.lib.microclass.view.MicroClassPlayView;
import com.velbetor.youshi.lib.microclass.view.MicroClassRecordView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** Alice records a micro class in her chat with Bob and sends it; played back when Bob sends it on. */
@RunWith(RobolectricTestRunner.class)
public class MicroClassTest {
    private OnlineChat chat;

    @Before
    public void start() throws Exception {
        chat = new OnlineChat();
        chat.aliceOnline().bobOnline();
    }

    @After
    public void stop() throws Exception {
        chat.stop();
    }

    /** A finger stroke across the board from (x1, y) to (x2, y), in fractions of its size. */
    private static void stroke(View board, float x1, float x2, float y) throws InterruptedException {
        // A down at x1, three moves and an up at x2 on one row, 40 ms apart in both event time and
        // wall-clock time. With x1 0.1 and x2 0.9, the points fall at 0.1, 0.3, 0.5, 0.7 and 0.9
        // of the width.
        long down = SystemClock.uptimeMillis();
        float h = board.getHeight() * y;
        board.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, board.getWidth() * x1, h, 0));
        for (int i = 1; i <= 4; i++) {
            Thread.sleep(40);
            float x = board.getWidth() * (x1 + (x2 - x1) * i / 4);
            board.dispatchTouchEvent(MotionEvent.obtain(down, down + 40 * i, i < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, h, 0));
        }
    }

    /**
     * Set by openRecorder and read by finishAndSend, which must return the recorder's result
     * against this same request intent, so openRecorder has to run first.
     */
    private Intent record;

    /** Alice opens the recorder from her chat's panel. */
    private MicroClassRecordActivity openRecorder(MessageActivity screen) {
        choosePanelItem(screen, R.id.microClassRecordItem);
        record = shadowOf(screen).getNextStartedActivity();
        MicroClassRecordActivity recorder = Robolectric.buildActivity(MicroClassRecordActivity.class, record).setup().get();
        // Advances the main looper 100 ms so work the recorder posted during setup has run before
        // the test touches it.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return recorder;
    }

    /** Alice finishes the recording; it goes to Bob. Returns what his device received. */
    private MicroClassMessage finishAndSend(MessageActivity screen, MicroClassRecordActivity recorder) throws Exception {
        // Finishing asks for confirmation; button1 is that dialog's positive button.
        recorder.findViewById(R.id.record_finish).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(recorder::isFinishing);
        // Robolectric does not pass results between activities, so the chat screen is given the
        // recorder's result code and intent by hand, after the recorder is finishing.
        shadowOf(screen).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        // Releases the send request, after which the receiving device holds the message.
        chat.deliverSendRequest();

        // The received content is message XML; FormatMessage parses it, and its entry is the micro
        // class message.
        FormatMessage format = new FormatMessage();
        format.parse(chat.bob.lastReceived().content);
        return (MicroClassMessage) format.getEntry();
    }

    /** Alice records a micro class with two pens, a background colour, her voice and a picture; it goes to Bob. */
    private MicroClassMessage recordAndSend(MessageActivity screen) throws Exception {
        // The audio permission is granted here only; the sound-free test leaves it out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MicroClassRecordActivity recorder = openRecorder(screen);
        MicroClassRecordView board = recorder.findViewById(R.id.microRecordView);

        recorder.findViewById(R.id.record_background).performClick();
        // The colour grid lives in a popup window, not the activity, so it is found through the
        // latest popup; item 4 is chosen.
        View colours = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.bg_select_gridView);
        ((android.widget.GridView) colours).performItemClick(null, 4, 4);
        recorder.findViewById(R.id.record_toggle).performClick();
        // 2.5 seconds pass on the recording clock before the first stroke; the elapsed time shows
        // as 00:02 once recording stops.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        stroke(board, 0.1f, 0.9f, 0.25f);
        // The sleep puts at least 300 ms between the strokes, which the packaging test checks on
        // the second stroke's first point time.
        Thread.sleep(300);
        ListView sizes = recorder.findViewById(R.id.pen_size_list);
        // Pen size item 2 and colour item 1 apply to the second stroke only; the first keeps width
        // 5 in black.
        sizes.performItemClick(sizes.getChildAt(2), 2, 2);
        ListView penColours = recorder.findViewById(R.id.pen_color_list);
        penColours.performItemClick(penColours.getChildAt(1), 1, 1);
        stroke(board, 0.1f, 0.9f, 0.75f);
        recorder.findViewById(R.id.record_toggle).performClick();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("00:02", ((android.widget.TextView) recorder.findViewById(R.id.recordtime)).getText().toString());

        recorder.findViewById(R.id.record_image).performClick();
        pickInTheGallery(recorder, picture(recorder, "board.png"));
        saveInTheEditor(recorder);
        // The picture appears as the board's single ImageView child once the editor has saved it.
        waitFor(() -> board.getChildCount() == 1 && board.getChildAt(0) instanceof ImageView);
        return finishAndSend(screen, recorder);
    }

    /** Bob sends Alice the micro class; she taps it in her chat, and the player opens. */
    private MicroClassPlayerActivity playFromBob(MessageActivity screen, String content, int messages) throws Exception {
        chat.bob.sendToAlice(MessageType.chat, content);
        android.support.v7.widget.RecyclerView list = messageList(screen);
        // messages is the row count the list must reach: 2 after one sent and one received
        // message, 1 when only the received one exists.
        waitFor(() -> layOut(list).getChildCount() == messages);
        newest(screen).performClick();
        return Robolectric.buildActivity(MicroClassPlayerActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    /** The package the stand-in keeps for the message, unpacked. */
    private File unpacked(MicroClassMessage sent) throws Exception {
        // The package URL must lie in the server's message files for sender 1001; cutting off the
        // host prefix gives the server path.
        assertTrue(sent.weikeUrl, sent.weikeUrl.startsWith("http://ws.vendor.example/files/message/1001_"));
        File wxr = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sent.wxr");
        // The package bytes go to a cache file and are unpacked into a sibling folder that
        // MicroClass.load reads.
        Files.write(wxr.toPath(), chat.server.file(sent.weikeUrl.substring("http://ws.vendor.example".length())));
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sent");
        MicroClass.unpack(wxr, dir);
        return dir;
    }

    @Test
    public void aRecordedMicroClassIsPackagedWithItsStrokesPictureAndSoundAndSent() throws Exception {
        MicroClassMessage sent = recordAndSend(chat.openChatWithBob());

        File dir = unpacked(sent);
        MicroClass microClass = MicroClass.load(RuntimeEnvironment.getApplication(), dir);
        // Two strokes, as recorded: the first with the default pen, the second with the chosen
        // size and red colour.
        assertEquals(2, microClass.shapes.size());
        assertEquals(5f, microClass.shapes.get(0).paint.getStrokeWidth(), 0);
        assertEquals(Color.BLACK, microClass.shapes.get(0).paint.getColor());
        assertEquals(10f, microClass.shapes.get(1).paint.getStrokeWidth(), 0);
        assertEquals(Color.parseColor("#E53935"), microClass.shapes.get(1).paint.getColor());
        assertTrue(microClass.shapes.get(1).pointTimes.get(0) >= 300);
        assertTrue(new File(dir, MicroClass.SOUND_FILE).length() > 0);
        // The cover inside the package must be the same bytes as the cover uploaded on its own.
        assertArrayEquals(Files.readAllBytes(new File(dir, MicroClass.COVER_FILE).toPath()),
                chat.server.file(sent.coverUrl.substring("http://ws.vendor.example".length())));
        // The background image is sampled 2 pixels in from its top-left and bottom-right corners,
        // with a tolerance.
        Bitmap background = BitmapFactory.decodeFile(new File(dir, MicroClass.BACKGROUND_FILE).getPath());
        assertNear(Color.RED, background.getPixel(2, 2));
        assertNear(YELLOW, background.getPixel(background.getWidth() - 3, background.getHeight() - 3));
    }

    @Test
    public void aMicroClassIsDownloadedAndReplaysItsDrawingWithItsSoundPausedAndSought() throws Exception {
        MessageActivity screen = chat.openChatWithBob();
        MicroClassMessage sent = recordAndSend(screen);
        // The sound is reported as 1500 ms long, so the seek to 0.95 below lands near 1425 ms,
        // shown as 00:01.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        MicroClassPlayerActivity player = playFromBob(screen, chat.bob.lastReceived().content, 2);
        assertEquals(sent.weikeUrl, player.getIntent().getDataString());
        // The play button is polled until it is enabled before any playback step runs.
        waitFor(() -> player.findViewById(R.id.play_button).isEnabled());
        MicroClassPlayView view = player.findViewById(R.id.draw_convas_view);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        // Halfway between the two strokes only the first one shows.
        MicroClass recorded = MicroClass.load(player, unpacked(sent));
        java.util.List<Long> first = recorded.shapes.get(0).pointTimes;
        // A time midway between the first stroke's last point and the second stroke's first point;
        // e.g. 160 and 500 give 330.
        long between = (first.get(first.size() - 1) + recorded.shapes.get(1).pointTimes.get(0)) / 2;
        player.findViewById(R.id.play_button).performClick();
        ShadowLooper.idleMainLooper(between, TimeUnit.MILLISECONDS);
        // At that moment the upper row is drawn black while the lower row still shows the yellow
        // background.
        assertNear(Color.BLACK, drawn(view, 0.5f, 0.25f));
        assertNear(YELLOW, drawn(view, 0.5f, 0.75f));

        // A second tap pauses: 500 ms later the second stroke has still not appeared and the
        // button is no longer selected.
        player.findViewById(R.id.play_button).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNear(YELLOW, drawn(view, 0.5f, 0.75f));
        assertFalse(player.findViewById(R.id.play_button).isSelected());

        SeekBar seekBar = player.findViewById(R.id.seek_bar);
        seek(seekBar, 0.95f);
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        // After seeking near the end, the red second stroke shows.
        assertNear(Color.parseColor("#E53935"), drawn(view, 0.5f, 0.75f));
        assertEquals("00:01", ((android.widget.TextView) player.findViewById(R.id.current_time)).getText().toString());
    }

    @Test
    public void aPictureInTheChatStartsAMicroClassWithItOnTheBoard() throws Exception {
        MessageActivity screen = chat.openChatWithBob();
        choosePanelItem(screen, R.id.choosePicItem);
        pickInTheGallery(screen, picture(chat.main, "photo.png"));
        saveInTheEditor(screen);
        chat.deliverSendRequest();
        chat.bob.lastReceived();

        OnlineChat.chooseFromItemMenu(newest(screen), 1);
        Intent record = shadowOf(screen).getNextStartedActivity();
        MicroClassRecordActivity recorder = Robolectric.buildActivity(MicroClassRecordActivity.class, record).setup().get();
        MicroClassRecordView board = recorder.findViewById(R.id.microRecordView);
        waitFor(() -> board.getChildCount() == 1 && board.getChildAt(0) instanceof ImageView);
    }

    @Test
    public void withoutSoundAClockReplaysTheDrawingToItsEnd() throws Exception {
        MessageActivity screen = chat.openChatWithBob();
        // No audio permission is granted here, so the package has no sound and a clock drives
        // playback.
        MicroClassRecordActivity recorder = openRecorder(screen);
        stroke(recorder.findViewById(R.id.microRecordView), 0.1f, 0.9f, 0.5f);
        finishAndSend(screen, recorder);
        MicroClassPlayerActivity player = playFromBob(screen, chat.bob.lastReceived().content, 2);
        View play = player.findViewById(R.id.play_button);
        waitFor(play::isEnabled);
        play.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Selected means playing. One second later the clock has reached the end, the stroke is
        // drawn and the button is deselected.
        assertTrue(play.isSelected());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNear(Color.BLACK, drawn(player.findViewById(R.id.draw_convas_view), 0.5f, 0.5f));
        assertFalse(play.isSelected());
    }

    @Test
    public void aSeekWhileTheClockPlaysKeepsItsPaceAndTimesShowMinutesAndSecondsInAnyZone() throws Exception {
        // The default zone is swapped for one with a half-hour offset, which would shift a
        // duration formatted as a time of day. The finally block restores the zone for later
        // tests.
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            MessageActivity screen = chat.openChatWithBob();
            MicroClassRecordActivity recorder = openRecorder(screen);
            View board = recorder.findViewById(R.id.microRecordView);
            recorder.findViewById(R.id.record_toggle).performClick();
            stroke(board, 0.1f, 0.9f, 0.25f);
            // About 1.2 seconds between strokes make a recording of roughly 1.5 seconds, shown as
            // 00:01 remaining before playback.
            Thread.sleep(1200);
            stroke(board, 0.1f, 0.9f, 0.75f);
            recorder.findViewById(R.id.record_toggle).performClick();
            finishAndSend(screen, recorder);
            MicroClassPlayerActivity player = playFromBob(screen, chat.bob.lastReceived().content, 2);
            View play = player.findViewById(R.id.play_button);
            waitFor(play::isEnabled);
            assertEquals("00:01", ((android.widget.TextView) player.findViewById(R.id.remaining_time)).getText().toString());

            play.performClick();
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            SeekBar seekBar = player.findViewById(R.id.seek_bar);
            // Seeking back to the start while playing; the clock must keep normal pace, so one
            // second later the progress is 1000 within 100.
            seek(seekBar, 0f);
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
            assertEquals(1000, seekBar.getProgress(), 100);
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aPackageThatCantBeFetchedShowsAnErrorAndThePlayerLeaves() throws Exception {
        MessageActivity screen = chat.openChatWithBob();
        // The message points at a package the server does not have, and it is the only row in the
        // chat, hence 1.
        MicroClassPlayerActivity player = playFromBob(screen, new MicroClassMessage("bob@example.com", "Bob",
                FormatMessage.Mode.SinglePage, "", "http://ws.vendor.example/files/message/gone.wxr", "lesson", "", "").toXml(), 1);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        android.widget.TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(player.getString(R.string.micro_class_load_failed), message.getText().toString());
        // Dismissing the error dialog must make the player finish.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(player::isFinishing);
    }

    /**
     * The yellow expected in the recorded background, also seen where the player shows no stroke.
     */
    private static final int YELLOW = Color.parseColor("#FDD835");

    /** A JPEG keeps colours only roughly. */
    private static void assertNear(int expected, int actual) {
        // Sums the absolute red, green and blue differences, ignoring alpha; #FDD835 against
        // #F0D040 gives 13 + 8 + 11 = 32, under the limit of 60.
        int distance = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        // The failure message shows both colours as six hex digits with alpha masked off.
        assertTrue(String.format("#%06X near #%06X", 0xFFFFFF & actual, 0xFFFFFF & expected), distance < 60);
    }

    /** The colour the view shows at (x, y), in fractions of its size. */
    private static int drawn(View view, float x, float y) {
        // Draws the view into a fresh ARGB bitmap of its own size and samples one pixel; fractions
        // must be below 1, or the coordinate falls outside the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel((int) (view.getWidth() * x), (int) (view.getHeight() * y));
    }

    /** The user drags the seek bar's thumb to the fraction of its length. */
    private static void seek(SeekBar seekBar, float to) {
        long down = SystemClock.uptimeMillis();
        float y = seekBar.getHeight() / 2f;
        // The x is measured along the track inside the padding, so 0 is the track's start and 1
        // its end. A down and an up at that point tap the bar there.
        float x = seekBar.getPaddingLeft() + (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight()) * to;
        seekBar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        seekBar.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
