/*
 * Drives the interactive class screens end to end under Robolectric: invites sent and answered
 * through the chat, classes joined by link, the shared board, voice, pictures, web crops and
 * document pages. Each test starts from an online chat and has the class and audio services bound
 * by the host, so the app's bind calls reach these instances. Teardown destroys them before the
 * chat. Bob's side is played by peers that talk to the servers the test runs: the chat's bob sends
 * and receives invites, ClassPeer carries class frames and AudioPeer joins the audio room.
 * Assertions read both the app's views and what those peers or the server record, and they wait
 * for traffic that arrives asynchronously.
 */
package com.velbetor.only.youshi;

import static com.velbetor.only.youshi.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.velbetor.youshi.lib.base.BaseTcpService;
import com.velbetor.youshi.lib.base.Packet;
import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.media.MediaPacket;
import com.velbetor.youshi.lib.media.PayLoadType;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageInvite;
import com.velbetor.youshi.lib.message.struct_v3.InviteMessage;
import com.velbetor.youshi.lib.message.struct_v3.Message2;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.message.struct_v3.TextMessage;
import com.velbetor.youshi.lib.microclass.PageGroupParser;
import com.velbetor.youshi.lib.microclass.DrawingType;
import com.velbetor.youshi.lib.microclass.MicroPageData;
import com.velbetor.youshi.lib.microclass.Page;
import com.velbetor.youshi.lib.microclass.PageGroup;
import com.velbetor.youshi.lib.microclass.ShapeFactory;
import com.velbetor.youshi.lib.microclass.shape.Shape;
import com.velbetor.youshi.lib.microclass.view.MicroClassRecordView;
import com.velbetor.youshi.lib.mmcu.MmcuType;
import com.velbetor.youshi.lib.mmcu.struct.BinaryData;
import com.velbetor.youshi.lib.mmcu.struct.MeetChanged;
import com.velbetor.youshi.lib.mmcu.struct.MeetMessage;
import com.velbetor.youshi.lib.root.RootApi;
import com.velbetor.youshi.lib.root.struct_v3.NewMeeting;

import com.velbetor.youshi.lib.service.AudioService;
import com.velbetor.youshi.lib.service.MmcuService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Interactive classes: an invite from a chat, a link, and what happens in the class. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveClassTest {
    /** Alice's endpoint id, as a class knows its members. */
    static final int ALICE = (int) BaseTcpService.convertUserId(1001);
    /**
     * Its server also holds the meetings and the upload service, which tests inspect or close.
     */
    private OnlineChat chat;
    /**
     * Both are bound in start and destroyed in stop; leave also destroys mmcu partway through a
     * test.
     */
    private MmcuService mmcu;
    private AudioService audio;
    /** Bob's device in his class (inBobsClass). */
    private ClassPeer bob;

    @Before
    public void start() throws Exception {
        chat = new OnlineChat();
        chat.aliceOnline();
        // Binding is registered before any screen starts, so the class screen's bindService gets
        // these instances.
        mmcu = bindable(MmcuService.class);
        audio = bindable(AudioService.class);
    }

    @After
    public void stop() throws Exception {
        // Torn down in the reverse order of start.
        audio.onDestroy();
        mmcu.onDestroy();
        chat.stop();
    }

    /** The host runs the service and hands it to whoever binds it. */
    static <T extends Service> T bindable(Class<T> type) {
        // create() runs onCreate. The binder from a single onBind(null) call is then registered
        // for the intent, so every bindService for this class gets that binder and the same
        // service.
        ServiceController<T> service = Robolectric.buildService(type).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(RuntimeEnvironment.getApplication(), type),
                new ComponentName(RuntimeEnvironment.getApplication(), type), service.get().onBind(null));
        return service.get();
    }

    /** Opens zeno:DoJoinConf?confid=N as the browser would; the class screen it starts. */
    static ActivityController<InteractiveClassActivity> openLink(int meetId) throws InterruptedException {
        // Builds the URI the browser would hand over; for example, 3001 ends the query with
        // confid=3001.
        return openLink("zeno:DoJoinConf?confid=" + meetId);
    }

    static ActivityController<InteractiveClassActivity> openLink(String uri) throws InterruptedException {
        // The VIEW intent goes to CreateInviteActivity; only the screen it starts next matters
        // here.
        CreateInviteActivity link = Robolectric.buildActivity(CreateInviteActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
        Intent[] started = new Intent[1];
        // The intent is kept in a one-element array because a lambda can only capture effectively
        // final locals.
        waitFor(() -> (started[0] = shadowOf(link).getNextStartedActivity()) != null);
        // The started intent is replayed into InteractiveClassActivity without checking its
        // component; setup takes the screen through create, start and resume.
        return Robolectric.buildActivity(InteractiveClassActivity.class, started[0]).setup();
    }

    static int rows(InteractiveClassActivity classroom, int listId) {
        // The list is laid out first because a RecyclerView has child views only after a layout
        // pass.
        return AppTestSupport.layOut((RecyclerView) classroom.findViewById(listId)).getChildCount();
    }

    /** The next screen the app started, as the host opens it. */
    static <T extends android.app.Activity> ActivityController<T> opened(Class<T> type) throws InterruptedException {
        Intent[] started = new Intent[1];
        // Each call consumes one intent from the application's queue of started activities, so
        // calls must follow the order in which the app opens screens.
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Fails at once if the app opened a different screen than the one expected.
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup();
    }

    /** The invite Bob's device got last. */
    InviteMessage inviteBobGot() throws InterruptedException {
        // Only the most recent message is read; tests check how many earlier messages there were
        // through received.size().
        Message2 received = chat.bob.lastReceived();
        assertEquals(MessageType.p2pInvite, received.messageType);
        FormatMessageInvite invite = new FormatMessageInvite();
        invite.parse(received.content);
        return invite.getInviteMessage();
    }

    /** Bob's device asks Alice into a new private class, its message written at the time (seconds). */
    InviteMessage bobInvites(long time) throws Exception {
        InviteMessage invite = new InviteMessage();
        // A request, not an answer, for a whiteboard class.
        invite.type = FormatMessageInvite.InviteMessageEntryType.request;
        invite.from = "Bob";
        invite.email = "bob@example.com";
        invite.inviteType = FormatMessageInvite.InviteType.whiteBoard;
        // The meeting is created on the server first, so the invite id names a meeting Alice can
        // really join.
        invite.inviteId = RootApi.createMeeting("", "", NewMeeting.MeetType.PRIVATE, "bob@example.com", "", "", 2, 2).meetingId;
        // The time is passed through so a test can back-date the message; answerAnInvite uses this
        // to make an invite time out.
        chat.bob.sendToAlice(MessageType.p2pInvite, invite.toXml(), time);
        return invite;
    }

    /** Alice accepts the invite on the screen it opens and is in the class, which she is shown. */
    ActivityController<InteractiveClassActivity> accept(InviteMessage invite) throws InterruptedException {
        // The invite screen opens from the incoming message. Accepting queues an answer, which
        // deliverSendRequest pushes out before the class screen is awaited.
        ActivityController<InviteActivity> asked = opened(InviteActivity.class);
        assertTrue(asked.get().findViewById(R.id.requestLayout).isShown());
        asked.get().findViewById(R.id.acceptButton).performClick();
        asked.destroy();
        // Without this the ack stays queued and Bob's device never gets it.
        chat.deliverSendRequest();
        ActivityController<InteractiveClassActivity> screen = opened(InteractiveClassActivity.class);
        // Both the server's member list and the add button are awaited, so callers get a screen
        // whose join has finished on both ends.
        waitFor(() -> chat.server.meetings.meeting(invite.inviteId).members().contains(ALICE));
        waitFor(() -> screen.get().findViewById(R.id.addBtn).isShown());
        return screen;
    }

    /**
     * In Bob's class Alice adds a page and draws on it; Bob's device gets the page and the stroke,
     * draws a red line that shows on her page, and she removes the page.
     */
    @Test
    public void sharedBoard() throws Exception {
        InteractiveClassActivity classroom = inBobsClass();
        // Two rows: Alice and Bob's ClassPeer.
        waitFor(() -> rows(classroom, R.id.memberRecyclerView) == 2);

        // Adding a page makes one tab and a current page. Its serialized group becomes the first
        // BinaryData2T frame Bob's device gets.
        classroom.findViewById(R.id.addBtn).performClick();
        TabLayout tabs = (TabLayout) classroom.findViewById(R.id.tabDocShare);
        waitFor(() -> tabs.getTabCount() == 1 && classroom.pagesView.getCurrentPage() != null);
        long pageId = classroom.pagesView.getCurrentPage().pageId;
        // Decoding path: frame body, then the BinaryData data string, then a PageGroup whose first
        // page must carry Alice's page id.
        PageGroup added = PageGroupParser.parse(classroom, binaryData(bob.last(MmcuType.BinaryData2T)));
        assertEquals(pageId, added.pages.valueAt(0).id);

        // Laid out first so the board has a size and the touch coordinates land on it.
        MicroClassRecordView board = AppTestSupport.layOut(classroom.getWindow().getDecorView())
                .findViewById(R.id.microRecordView);
        long down = SystemClock.uptimeMillis();
        // Down, move and up at (100,100), (200,150) and (300,200) make one hand-drawn stroke of
        // three points, which arrives as a second frame.
        board.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 100, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, 200, 150, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, 300, 200, 0));
        waitFor(() -> bob.count(MmcuType.BinaryData2T) == 2);
        // First page, first layer, first shape of the newest frame is the stroke.
        Shape stroke = PageGroupParser.parse(classroom, binaryData(bob.last(MmcuType.BinaryData2T))).pages.valueAt(0).layers.valueAt(0).shapes.valueAt(0);
        assertEquals(DrawingType.HandDraw, stroke.type);
        assertEquals(3, stroke.pointXs.size());

        // Coordinates are fractions of the board: the line runs at half height, from 10% to 90% of
        // the width.
        Shape line = ShapeFactory.createShape(classroom, DrawingType.Line);
        line.paint.setColor(Color.RED);
        line.paint.setStrokeWidth(12);
        line.startAt(0.1f, 0.5f);
        line.addPoint(0.9f, 0.5f);
        line.id = 77;
        PageGroup group = new PageGroup();
        Page page = new Page();
        page.setId(pageId);
        // Page and layer are both marked as partial updates, and the page id is Alice's page, so
        // the line is drawn over what she already has.
        page.setFullUpdate(false);
        MicroPageData layer = new MicroPageData(0);
        layer.fullUpdate = false;
        layer.lastShapeId = 77;
        layer.shapes.put(77, line);
        page.layers.put(0, layer);
        group.pages.put(pageId, page);
        group.currentPageId = pageId;
        BinaryData drawn = new BinaryData();
        drawn.type = BinaryData.BinaryType.DOC_SHARE;
        drawn.data = group.serialize();
        bob.send(MmcuType.BinaryData2T, drawn);
        // The board's centre (0.5, 0.5) lies on the line; the point at 0.2 of the height is off it
        // and stays white.
        waitFor(() -> pixel(board, 0.5f, 0.5f) == Color.RED);
        assertEquals(Color.WHITE, pixel(board, 0.5f, 0.2f));


        // The first tab's view is the first child of the strip inside TabLayout. A long click asks
        // to remove the page, and button1 is the dialog's positive button.
        View tab = ((ViewGroup) tabs.getChildAt(0)).getChildAt(0);
        tab.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        // Removal empties the tabs and sends a third frame in which the page's state is negative.
        waitFor(() -> tabs.getTabCount() == 0 && bob.count(MmcuType.BinaryData2T) == 3);
        assertTrue(PageGroupParser.parse(classroom, binaryData(bob.last(MmcuType.BinaryData2T))).pages.valueAt(0).getState() < 0);
    }

    /**
     * Strips the BinaryData framing and returns its data string, which is what PageGroupParser
     * reads.
     */
    static String binaryData(ByteBuffer body) {
        BinaryData data = new BinaryData();
        data.decode(body);
        return data.data;
    }

    /** The colour the view draws at the point given as fractions of its size. */
    static int pixel(View view, float x, float y) {
        // The view is drawn at its current size, so it must be laid out first; createBitmap throws
        // on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Fractions are truncated, so 0.5 of a 1000-pixel width reads column 500.
        return bitmap.getPixel((int) (view.getWidth() * x), (int) (view.getHeight() * y));
    }

    /** Alice picks the interactive item in her chat with Bob; the invite his device gets. */
    InviteMessage aliceInvitesBob() throws InterruptedException {
        // Bob is brought online first so that the invite reaches his device.
        chat.bobOnline();
        OnlineChat.choosePanelItem(chat.openChatWithBob(), R.id.interActiveItem);
        // Pushes the queued invite out so inviteBobGot can read it.
        chat.deliverSendRequest();
        return inviteBobGot();
    }

    /** Alice invites Bob from their chat; Bob's device accepts and both are in the new class. */
    @Test
    public void inviteAFriend() throws Exception {
        InviteMessage invite = aliceInvitesBob();
        assertEquals(FormatMessageInvite.InviteMessageEntryType.request, invite.type);
        // The app created the invite's meeting on the server as a private one.
        assertEquals(NewMeeting.MeetType.PRIVATE, chat.server.meetings.meeting(invite.inviteId).info.meetType);
        InviteActivity waiting = opened(InviteActivity.class).get();
        // While the inviter waits, the screen offers only a way to cancel.
        assertTrue(waiting.findViewById(R.id.cancelButton).isShown());

        // Bob answers with the same invite turned into an ack. Result 1 accepts; answerAnInvite
        // shows 2 as busy and 0 as refused.
        invite.type = FormatMessageInvite.InviteMessageEntryType.ack;
        invite.result = 1;
        chat.bob.sendToAlice(MessageType.p2pInvite, invite.toXml());
        InteractiveClassActivity classroom = opened(InteractiveClassActivity.class).get();
        // Accepting closes the waiting screen as the class opens.
        assertTrue(waiting.isFinishing());
        waitFor(() -> chat.server.meetings.meeting(invite.inviteId).members().contains(ALICE));
        waitFor(() -> classroom.findViewById(R.id.addBtn).isShown());
        // A class reached by invite is titled as a white board.
        assertEquals(classroom.getString(R.string.interactive_white_board),
                ((Toolbar) classroom.findViewById(R.id.interactive_class_toolbar)).getTitle());
    }

    /** The inviter calls the invite off: Bob's device is told. */
    @Test
    public void theInviterCancels() throws Exception {
        int inviteId = aliceInvitesBob().inviteId;
        opened(InviteActivity.class).get().findViewById(R.id.cancelButton).performClick();
        chat.deliverSendRequest();
        // Bob's device has two messages: the request, then the cancel carrying the same invite id.
        waitFor(() -> chat.bob.received.size() == 2);
        InviteMessage cancel = inviteBobGot();
        assertEquals(FormatMessageInvite.InviteMessageEntryType.cancel, cancel.type);
        assertEquals(inviteId, cancel.inviteId);
    }

    /**
     * Bob asks Alice: she accepts and enters his class, where a new invite is answered busy; out of
     * it she refuses one and he is told; an old invite times out.
     */
    @Test
    public void answerAnInvite() throws Exception {
        chat.bobOnline();
        // Current time in seconds, so the invite is fresh.
        InviteMessage invite = bobInvites(System.currentTimeMillis() / 1000);
        ActivityController<InteractiveClassActivity> screen = accept(invite);
        InviteMessage answer = inviteBobGot();
        assertEquals(FormatMessageInvite.InviteMessageEntryType.ack, answer.type);
        assertEquals(1, answer.result);

        // A second invite arrives while Alice is in a class, and the app answers it by itself with
        // result 2.
        bobInvites(System.currentTimeMillis() / 1000);
        chat.deliverSendRequest();
        waitFor(() -> chat.bob.received.size() == 2);
        assertEquals(2, inviteBobGot().result);
        // Leaving destroys the screen and the service, so the next invite is handled outside a
        // class.
        leave(screen);

        bobInvites(System.currentTimeMillis() / 1000);
        ActivityController<InviteActivity> refused = opened(InviteActivity.class);
        refused.get().findViewById(R.id.refuseButton).performClick();
        refused.destroy();
        chat.deliverSendRequest();
        // The third message Bob gets is the refusal, with result 0.
        waitFor(() -> chat.bob.received.size() == 3);
        assertEquals(0, inviteBobGot().result);

        // Back-dated by 46 seconds, this invite closes its screen by itself and toasts
        // action_timeout.
        bobInvites(System.currentTimeMillis() / 1000 - 46);
        InviteActivity late = opened(InviteActivity.class).get();
        waitFor(late::isFinishing);
        assertEquals(late.getString(R.string.action_timeout), ShadowToast.getTextOfLatestToast());
    }

    /** A class opened by a link with more in its query: members come and go, the teacher sets the mode, the class chats, Alice leaves. */
    @Test
    public void joinByLink() throws Exception {
        // Extra query parameters after confid do not prevent the join.
        ActivityController<InteractiveClassActivity> screen = openLink("zeno:DoJoinConf?confid=3001&from=share");
        InteractiveClassActivity classroom = screen.get();
        waitFor(() -> chat.server.meetings.meeting(3001).members().contains(ALICE));
        // One row: only Alice is in the class.
        waitFor(() -> rows(classroom, R.id.memberRecyclerView) == 1);
        // A class opened by link has the plain interactive title, not the white-board title an
        // invite gives.
        assertEquals(classroom.getString(R.string.interactive), ((Toolbar) classroom.findViewById(R.id.interactive_class_toolbar)).getTitle());
        // The preparation layout shows until the meeting's mode is set.
        assertTrue(classroom.findViewById(R.id.preparationLayout).isShown());

        // Bob's ClassPeer joins, so the member list grows to two.
        ClassPeer bob = new ClassPeer(3001);
        waitFor(() -> rows(classroom, R.id.memberRecyclerView) == 2);
        // Setting the mode to DRAW on the server swaps the preparation layout for the pages view.
        chat.server.meetings.setMode(3001, MeetChanged.MeetMode.DRAW);
        waitFor(() -> classroom.findViewById(R.id.interactivePagesView).isShown());
        assertFalse(classroom.findViewById(R.id.preparationLayout).isShown());

        NavigationView navigation = (NavigationView) classroom.findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_chat, 0);
        ((EditText) classroom.findViewById(R.id.contentEdit)).setText("Hello class");
        classroom.findViewById(R.id.sendTextBtn).performClick();
        // The text reaches Bob's peer as a MeetMessageT frame from Alice's endpoint id, with the
        // text inside the message body.
        ByteBuffer said = bob.last(MmcuType.MeetMessageT);
        MeetMessage message = new MeetMessage();
        message.decode(said);
        assertEquals(ALICE, message.fromId);
        assertTrue(message.message.contains("Hello class"));
        TextMessage reply = new TextMessage("bob@example.com", "Bob", "Hi Alice");
        // Bob's reply is a TextMessage in XML, wrapped in a MeetMessage from his id.
        bob.send(MmcuType.MeetMessageT, new MeetMessage(bob.id, 0, MessageType.meeting, reply.toXml(), 0, "1"));
        // Two rows: Alice's message and Bob's reply. The reply is the first child laid out.
        waitFor(() -> rows(classroom, R.id.recyclerView) == 2);
        RecyclerView said2 = (RecyclerView) classroom.findViewById(R.id.recyclerView);
        assertEquals("Hi Alice", ((TextView) said2.getChildAt(0).findViewById(R.id.messageContent)).getText().toString());

        // Dropping Bob's connection removes him from the member list.
        bob.resetConnection();
        waitFor(() -> rows(classroom, R.id.memberRecyclerView) == 1);
        // Back asks for confirmation, and the positive button confirms leaving.
        classroom.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(classroom::isFinishing);
        // After leave, the server must drop Alice from the meeting.
        leave(screen);
        waitFor(() -> !chat.server.meetings.meeting(3001).members().contains(ALICE));
    }

    /** Bob's device in the class's audio room: what it hears, and what it says. */
    static class AudioPeer extends TcpConnection {
        /**
         * Payloads received, with their 2-byte length prefix removed. The list is guarded by its
         * own lock, which the test also takes when it reads.
         */
        final List<byte[]> heard = new ArrayList<>();
        final int room;

        AudioPeer(int room) {
            super(new MediaPacket());
            this.room = room;
            // Connects to the local media port and signs up for the room with an empty body before
            // any audio is exchanged.
            assertTrue(connect("127.0.0.1", 8400));
            send(new MediaPacket(PayLoadType.SIGNUP, room, 1002), (byte[]) null);
        }

        void say(byte[] frame) {
            // The body is a little-endian 16-bit length followed by the frame; for example,
            // {1,2,3,4} becomes the six bytes 04 00 01 02 03 04.
            ByteBuffer body = ByteBuffer.allocate(2 + frame.length).order(ByteOrder.LITTLE_ENDIAN);
            send(new MediaPacket(PayLoadType.AUDIO, room, 1002), body.putShort((short) frame.length).put(frame).array());
        }

        @Override
        public void onPacket(Packet packet, ByteBuffer buffer) {
            synchronized (heard) {
                // Skips the 2-byte prefix and reads from the buffer's position to its limit,
                // adding arrayOffset in case the buffer shares a larger array. A 322-byte body
                // yields the 320-byte frame.
                heard.add(Arrays.copyOfRange(buffer.array(), buffer.arrayOffset() + buffer.position() + 2, buffer.arrayOffset() + buffer.limit()));
            }
        }

        @Override
        public void onControlMessage() {
        }

        @Override
        public void onConnectionLost() {
        }
    }

    /** In Bob's class, what Alice's microphone takes reaches Bob, and what Bob says is played to her. */
    @Test
    public void voice() throws Exception {
        chat.bobOnline();
        // A recognisable 320-byte frame to find at Bob's end.
        byte[] aliceSays = new byte[320];
        Arrays.fill(aliceSays, (byte) 7);
        // Each microphone read is filled from the start of aliceSays, so the first frame Bob hears
        // should equal it.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                System.arraycopy(aliceSays, 0, data, offset, size);
                return size;
            }
        });
        List<byte[]> played = new ArrayList<>();
        // Collects every buffer the app writes to an AudioTrack. It is guarded because the test
        // reads the list while the app writes to it.
        ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> {
            synchronized (played) {
                played.add(data);
            }
        };
        ShadowAudioTrack.addAudioDataListener(speaker);
        try {
            InviteMessage invite = bobInvites(System.currentTimeMillis() / 1000);
            accept(invite);
            // The audio room is the invite id, which is the meeting id.
            AudioPeer bob = new AudioPeer(invite.inviteId);
            waitFor(() -> {
                synchronized (bob.heard) {
                    return !bob.heard.isEmpty();
                }
            });
            assertArrayEquals(aliceSays, bob.heard.get(0));
            byte[] bobSays = {1, 2, 3, 4};
            bob.say(bobSays);
            waitFor(() -> {
                synchronized (played) {
                    // anyMatch is used because other buffers may be played before Bob's frame.
                    return played.stream().anyMatch(frame -> Arrays.equals(frame, bobSays));
                }
            });
            bob.resetConnection();
        } finally {
            // These shadows are static, so the listener and source are removed even when the test
            // fails, keeping them out of later tests.
            ShadowAudioTrack.removeAudioDataListener(speaker);
            ShadowAudioRecord.clearSource();
        }
    }

    /** Put out of a class, Alice is told, and for an hour its link doesn't let her back in. */
    @Test
    public void forcedOutForAnHour() throws Exception {
        ActivityController<InteractiveClassActivity> screen = openLink(3001);
        waitFor(() -> chat.server.meetings.meeting(3001).members().contains(ALICE));
        waitFor(() -> rows(screen.get(), R.id.memberRecyclerView) == 1);
        // The server puts Alice out, and the app answers with a dialog showing force_leave.
        chat.server.meetings.forceLeave(3001, ALICE);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog told = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.get().getString(R.string.force_leave), shadowOf(told).getMessage().toString());
        told.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog closes the class screen.
        waitFor(screen.get()::isFinishing);
        leave(screen);

        // The same link opened again closes at once and toasts force_leave_time_short.
        assertTrue(openLink(3001).get().isFinishing());
        assertEquals(screen.get().getString(R.string.force_leave_time_short), ShadowToast.getTextOfLatestToast());
    }

    /** Alice accepts Bob's invite: she is in his class, and so is his device. */
    InteractiveClassActivity inBobsClass() throws Exception {
        chat.bobOnline();
        InviteMessage invite = bobInvites(System.currentTimeMillis() / 1000);
        InteractiveClassActivity classroom = accept(invite).get();
        // Bob's ClassPeer joins the invite's meeting after Alice, so she sees two members.
        bob = new ClassPeer(invite.inviteId);
        return classroom;
    }

    /** Alice picks a red picture in her gallery for the class and keeps it as the editor shows it. */
    static void choosePicture(InteractiveClassActivity classroom) throws Exception {
        ((Toolbar) classroom.findViewById(R.id.interactive_class_toolbar)).getMenu().performIdentifierAction(R.id.action_pic_btn, 0);
        // The picture is picked through the gallery and kept in the editor, after which the class
        // shows the annotation fragment.
        AppTestSupport.pickInTheGallery(classroom, AppTestSupport.picture(classroom, "lesson.png"));
        AppTestSupport.saveInTheEditor(classroom);
    }

    /** In Bob's class Alice shares a picture from her gallery with a line drawn on it: Bob's device can fetch it. */
    @Test
    public void annotateAPicture() throws Exception {
        InteractiveClassActivity classroom = inBobsClass();
        choosePicture(classroom);
        Bitmap shared = annotateAndShare(classroom);
        // The corner keeps the picture's red, and the line drawn at height 500 leaves a low red
        // channel where it crosses.
        assertTrue(near(Color.RED, shared.getPixel(10, 10)));
        assertTrue(Color.red(shared.getPixel(350, 500)) < 64);
        // The pixel at 800, below the picture, is white.
        assertTrue(near(Color.WHITE, shared.getPixel(350, 800)));
    }

    /** Whether the colours differ by little in each channel, as a JPEG keeps them. */
    static boolean near(int expected, int actual) {
        // Each channel must differ by less than 16. For example, 0xFFCC2222 against 0xFFD02020
        // passes with differences of 4, 2 and 2.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 16 && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }

    /** The screen that shows the picture for annotation, once it is shown. */
    static View annotation(InteractiveClassActivity classroom) throws InterruptedException {
        // Waits until the fragment tagged OperatePicFragment exists; its view is the annotation
        // screen.
        waitFor(() -> classroom.getSupportFragmentManager().findFragmentByTag("OperatePicFragment") != null);
        return classroom.getSupportFragmentManager().findFragmentByTag("OperatePicFragment").getView();
    }

    /** Alice draws a line across the picture shown for annotation and saves; the picture of the page Bob's device is sent. */
    Bitmap annotateAndShare(InteractiveClassActivity classroom) throws Exception {
        View operate = annotation(classroom);
        // Laid out first so the board has a size and the touches land on it.
        AppTestSupport.layOut(classroom.getWindow().getDecorView());
        MicroClassRecordView board = operate.findViewById(R.id.microRecordView);
        long down = SystemClock.uptimeMillis();
        // One horizontal stroke at height 500, from x 100 to x 600.
        board.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, 500, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, 350, 500, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, 600, 500, 0));
        // Saving sends one page to a fresh peer, so the count reaches 1.
        operate.findViewById(R.id.save_btn).performClick();
        waitFor(() -> bob.count(MmcuType.BinaryData2T) == 1);
        Page page = PageGroupParser.parse(classroom, binaryData(bob.last(MmcuType.BinaryData2T))).pages.valueAt(0);
        assertEquals(Page.PageType.PICTURE, page.getType());
        // The page points at the upload directory on the file server.
        assertTrue(page.getCurrentItem().url.startsWith("http://cfile.uploads.example/UploadDataDir/"));
        byte[] picture;
        // The picture is fetched back from that URL, as Bob's device would fetch it.
        try (java.io.InputStream in = new java.net.URL(page.getCurrentItem().url).openStream()) {
            picture = in.readAllBytes();
        }
        return BitmapFactory.decodeByteArray(picture, 0, picture.length);
    }

    /** The file server is out of reach: nothing is shared, and the picture stays to be saved again. */
    @Test
    public void shareFailsWithoutTheFileServer() throws Exception {
        InteractiveClassActivity classroom = inBobsClass();
        choosePicture(classroom);
        View operate = annotation(classroom);
        // Closing the upload server before saving makes the share fail.
        chat.server.uploads.close();
        operate.findViewById(R.id.save_btn).performClick();
        // The latest dialog closes once the attempt has ended.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The fragment stays visible, and nothing reaches Bob's device.
        assertTrue(classroom.getSupportFragmentManager().findFragmentByTag("OperatePicFragment").isVisible());
        assertEquals(0, bob.count(MmcuType.BinaryData2T));
    }

    /** Alice browses to a page, crops it and shares it into Bob's class. */
    @Test
    public void cropAWebPage() throws Exception {
        InteractiveClassActivity classroom = inBobsClass();
        ((Toolbar) classroom.findViewById(R.id.interactive_class_toolbar)).getMenu().performIdentifierAction(R.id.action_website_btn, 0);
        // The toolbar action starts WebCropActivity; its intent is kept so the result can be
        // routed back later.
        Intent browse = shadowOf(classroom).getNextStartedActivity();
        WebCropActivity browser = Robolectric.buildActivity(WebCropActivity.class, browse).setup().get();
        AutoCompleteTextView address = browser.findViewById(R.id.websiteET);
        address.setText("ws.vendor.example");
        address.onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("http://ws.vendor.example", shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("http://ws.vendor.example", address.getAdapter().getItem(0));
        // The browser engine sizes the page, as on a phone's screen; Robolectric's web view has none.
        browser.webView.new PrivateAccess().super_setFrame(0, 0, 1080, 1500);
        browser.findViewById(R.id.action_cropwebsite).performClick();
        // cropFile is set asynchronously, so it is awaited before the editor runs.
        waitFor(() -> browser.cropFile != null);
        AppTestSupport.saveInTheEditor(browser);
        assertTrue(browser.isFinishing());
        // Robolectric does not deliver activity results by itself, so the crop's result is handed
        // to the class against the request intent.
        shadowOf(classroom).receiveResult(browse, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        Bitmap shared = annotateAndShare(classroom);
        // The expected colours come from the page the server serves at that address.
        assertTrue(near(Color.BLACK, shared.getPixel(10, 10)));
        assertTrue(near(Color.WHITE, shared.getPixel(1000, 1700)));
    }

    /** A member shares a three-page document: Alice sees its first page and turns to the second. */
    @Test
    public void documentPages() throws Exception {
        InteractiveClassActivity classroom = inBobsClass();
        // A DOCUMENT page owned by Bob's peer points at a file. The app shows that file's pages
        // one by one.
        Page page = new Page();
        page.setId(42);
        page.setType(Page.PageType.DOCUMENT.getValue());
        page.setOwnerId(bob.id);
        page.getCurrentItem().url = "ftp://files.example:21/docs/lesson.tif";
        page.layers.put(0, new MicroPageData(0));
        PageGroup group = new PageGroup();
        group.pages.put(42, page);
        group.currentPageId = 42;
        BinaryData shared = new BinaryData();
        shared.type = BinaryData.BinaryType.DOC_SHARE;
        shared.data = group.serialize();
        bob.send(MmcuType.BinaryData2T, shared);

        waitFor(() -> classroom.pagesView.getCurrentPage() != null);
        View pageView = classroom.pagesView.getCurrentPage();
        TextView number = pageView.findViewById(R.id.currentpage_TextView);
        // The counter reads current page over total, and the document has three pages.
        waitFor(() -> "1/3".contentEquals(number.getText()));
        MicroClassRecordView board = AppTestSupport.layOut(classroom.getWindow().getDecorView()).findViewById(R.id.microRecordView);
        // The first and second pages are told apart by the colour at the board's centre.
        assertTrue(near(0xFFCC2222, pixel(board, 0.5f, 0.5f)));
        pageView.findViewById(R.id.next_Button).performClick();
        waitFor(() -> "2/3".contentEquals(number.getText()));
        assertTrue(near(0xFF22AA44, pixel(board, 0.5f, 0.5f)));
    }

    /** The screen goes; the host ends the class service it no longer binds. */
    void leave(ActivityController<InteractiveClassActivity> screen) throws InterruptedException {
        screen.destroy();
        // Waits until the screen's service connection is reported unbound, then destroys the
        // service, since the host does not end it by itself.
        waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty());
        mmcu.onDestroy();
    }

}
