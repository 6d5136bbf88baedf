/*
 * Exercises attachment flows end to end on top of OnlineChat. Alice picks, records or chooses
 * content on the chat screen. deliverSendRequest runs the service's send, and the test checks what
 * Bob's PeerDevice receives and the bytes the server stored for the message's URL. Each test then
 * acts on the newest bubble, opening the photo browser, voice player, file preview, speech or
 * forward screen, and waits on shadows for the result. Helpers decode Bob's last message into its
 * typed content, fetch uploaded files from the server, and look up a message's status by its text
 * in the app's message table.
 */
package com.velbetor.only.youshi.fragment;

import static com.velbetor.only.youshi.AppTestSupport.childShowing;
import static com.velbetor.only.youshi.AppTestSupport.layOut;
import static com.velbetor.only.youshi.AppTestSupport.pickInTheGallery;
import static com.velbetor.only.youshi.AppTestSupport.picture;
import static com.velbetor.only.youshi.AppTestSupport.saveInTheEditor;
import static com.velbetor.only.youshi.AppTestSupport.waitFor;
import static com.velbetor.only.youshi.OnlineChat.choosePanelItem;
import static com.velbetor.only.youshi.OnlineChat.newest;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velbetor.only.youshi.FilePreviewActivity;
import com.velbetor.only.youshi.LegacyMediaStore;
import com.velbetor.only.youshi.ForwardMessageActivity;
import com.velbetor.only.youshi.MessageActivity;
import com.velbetor.only.youshi.OnlineChat;
import com.velbetor.only.youshi.PhotoBrowserActivity;
import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.message.struct_v3.FileMessage;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage;
import com.velbetor.youshi.lib.message.struct_v3.ImageMessage;
import com.velbetor.youshi.lib.message.struct_v3.Message2;
import com.velbetor.youshi.lib.message.struct_v3.MessageContent;
import com.velbetor.youshi.lib.message.struct_v3.TextMessage;
import com.velbetor.youshi.lib.message.struct_v3.VoiceMessage;
import com.velbetor.youshi.lib.provider.table.MessageTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Image, voice and file messages, reading aloud and forwarding, from Alice's chat with Bob. */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {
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

    /** What Bob's device received last, once something came. */
    private MessageContent receivedByBob() throws InterruptedException {
        Message2 message = chat.bob.lastReceived();
        // The message must come from Alice; FormatMessage then decodes its content into the typed
        // entry the tests cast, such as ImageMessage or FileMessage.
        assertEquals(1001, message.fromId);
        FormatMessage format = new FormatMessage();
        format.parse(message.content);
        return format.getEntry();
    }

    /** The stand-in's copy of an uploaded attachment. */
    private byte[] uploaded(String url) {
        // The URL must carry the server's address and Alice's upload prefix, and the server is
        // then asked for the path that follows the host part.
        assertTrue(url, url.startsWith("http://ws.vendor.example/files/message/1001_"));
        byte[] data = chat.server.file(url.substring("http://ws.vendor.example".length()));
        assertNotNull(data);
        return data;
    }

    /** The status of Alice's message holding the text, or -1 while there is none. */
    private int status(String text) {
        try (Cursor c = chat.main.getContentResolver().query(MessageTable.messagesUri, new String[]{"messageStatus"},
                "belong=1001 and message like ?", new String[]{"%" + text + "%"}, null)) {
            return c.moveToFirst() ? c.getInt(0) : -1;
        }
    }

    private File file(String name, String text) throws Exception {
        // The file goes into the app's external cache directory, and a repeated name overwrites
        // the earlier file.
        File file = new File(chat.main.getExternalCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    @Test
    public void aPictureIsEditedUploadedSentAndSavedFromThePhotoBrowser() throws Exception {
        MessageActivity screen = chat.openChatWithBob();
        choosePanelItem(screen, R.id.choosePicItem);
        pickInTheGallery(screen, picture(chat.main, "photo.png"));
        saveInTheEditor(screen);
        // The upload and send only run once the request reaches the service, so Bob receives
        // nothing before this call.
        chat.deliverSendRequest();

        ImageMessage image = (ImageMessage) receivedByBob();
        assertTrue(uploaded(image.url).length > 0);

        // The media store provider is installed before the browser saves, so the row it inserts
        // can be read from gallery.inserted afterwards.
        LegacyMediaStore gallery = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);
        newest(screen).performClick();
        Intent browse = shadowOf(screen).getNextStartedActivity();
        assertEquals(PhotoBrowserActivity.class.getName(), browse.getComponent().getClassName());
        PhotoBrowserActivity browser = Robolectric.buildActivity(PhotoBrowserActivity.class, browse).setup().get();
        waitFor(() -> browser.findViewById(R.id.action_save_menu) != null);
        browser.findViewById(R.id.action_save_menu).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
        // The inserted row's DATA path must name a non-empty file, which shows the image was
        // written and not just recorded.
        assertTrue(new File(gallery.inserted.get(0).getAsString(MediaStore.Images.Media.DATA)).length() > 0);
    }

    @Test
    public void aVoiceRecordingIsUploadedSentAndPlayedOnATap() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MessageActivity screen = chat.openChatWithBob();
        screen.findViewById(R.id.voiceChatBtn).performClick();
        View record = screen.findViewById(R.id.recordButton);
        Rect rect = new Rect();
        // Polls until the record button is on screen; the same call fills rect with its global
        // bounds, whose centre is used as the touch point.
        waitFor(() -> record.getGlobalVisibleRect(rect));
        long down = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        // The press is held for 1200 ms, and the duration assertion below expects "1" for that
        // length.
        Thread.sleep(1200);
        record.dispatchTouchEvent(MotionEvent.obtain(down, down + 1200, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));
        chat.deliverSendRequest();

        VoiceMessage voice = (VoiceMessage) receivedByBob();
        byte[] mp3 = uploaded(voice.url);
        assertEquals("1", voice.duration);

        // The phone's player takes any MP3.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        newest(screen).performClick();
        // voicePlayer is a static field of MessageListFragment, checked only after the tap has had
        // time to start playback.
        waitFor(() -> MessageListFragment.voicePlayer != null && MessageListFragment.voicePlayer.isPlaying());
        assertTrue(mp3.length > 0);
    }

    @Test
    public void aFileIsUploadedSentAndOpensOnceItsChecksumMatches() throws Exception {
        File notes = file("notes.txt", "Chapter one");
        MessageActivity screen = chat.openChatWithBob();
        choosePanelItem(screen, R.id.sendFileItem);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        // Answers the file chooser as if the user had picked notes.txt, returning its file URI.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        chat.deliverSendRequest();

        FileMessage sent = (FileMessage) receivedByBob();
        assertEquals("notes.txt", sent.fileName);
        // The upload must match the local file byte for byte.
        assertArrayEquals(Files.readAllBytes(notes.toPath()), uploaded(sent.url));
        RecyclerView list = OnlineChat.messageList(screen);
        // The bubble shows the last path segment of the uploaded URL, not notes.txt; for example,
        // a URL ending in /1001_x.txt shows 1001_x.txt.
        String shownName = sent.url.substring(sent.url.lastIndexOf('/') + 1);
        waitFor(() -> shownName.equals(((TextView) layOut(list).getChildAt(0).findViewById(R.id.messageContent)).getText().toString()));

        newest(screen).performClick();
        FilePreviewActivity preview = Robolectric.buildActivity(FilePreviewActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // The open button is tapped only after it becomes enabled.
        waitFor(() -> preview.findViewById(R.id.openFileBtn).isEnabled());
        preview.findViewById(R.id.openFileBtn).performClick();
        Intent open = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        assertEquals("Chapter one", new String(Files.readAllBytes(new File(open.getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aFailedUploadMarksTheMessageFailed() throws Exception {
        File notes = file("late.txt", "Too late");
        MessageActivity screen = chat.openChatWithBob();
        // Closing the server before the file is chosen makes the upload fail.
        chat.server.close();
        choosePanelItem(screen, R.id.sendFileItem);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(notes)));
        chat.deliverSendRequest();

        // Failure is read from the stored row, with the status compared against the ordinal of
        // sendFailed.
        waitFor(() -> status("late.txt") == MessageTable.Status.sendFailed.ordinal());
        RecyclerView list = OnlineChat.messageList(screen);
        // The failed state must also show the status icon on the newest bubble.
        waitFor(() -> layOut(list).getChildAt(0).findViewById(R.id.chat_status_icon).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aTextIsReadAloudFromItsMenu() throws Exception {
        chat.bob.say("Read me aloud");
        // Waits until the incoming text is stored, so the chat opens with it as the newest bubble.
        waitFor(() -> status("Read me aloud") >= 0);
        MessageActivity screen = chat.openChatWithBob();
        // Item 2 of the long-press menu reads aloud; these tests use item 0 to forward, 1 to copy
        // and 3 to delete.
        OnlineChat.chooseFromItemMenu(newest(screen), 2);

        waitFor(() -> ShadowTextToSpeech.getLastTextToSpeechInstance() != null);
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        waitFor(() -> "Read me aloud".equals(shadowOf(speech).getLastSpokenText()));
    }

    @Test
    public void aMessageIsForwardedToTheChosenContact() throws Exception {
        chat.bob.say("Pass it on");
        waitFor(() -> status("Pass it on") >= 0);
        MessageActivity screen = chat.openChatWithBob();
        OnlineChat.chooseFromItemMenu(newest(screen), 0);

        ForwardMessageActivity forward = Robolectric.buildActivity(ForwardMessageActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ExpandableListView tree = (ExpandableListView) forward.findViewById(R.id.contactTree);
        // Bob's entry is under group 1 of the contact tree and is found by the name shown on its
        // row.
        tree.expandGroup(1);
        childShowing(tree, R.id.contact_name, "Bob").performClick();
        forward.findViewById(R.id.forwardSendButton).performClick();
        chat.deliverSendRequest();

        // Only containment is checked, so the forwarded content may carry more than the original
        // text.
        assertTrue(((TextMessage) receivedByBob()).content.contains("Pass it on"));
    }
}
