package com.velbetor.only.youshi;

import static com.velbetor.only.youshi.AppTestSupport.waitFor;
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
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.velbetor.youshi.lib.base.BaseTcpService;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.message.struct_v3.TextMessage;
import com.velbetor.youshi.lib.mmcu.MmcuType;
import com.velbetor.youshi.lib.mmcu.struct.MeetChanged;
import com.velbetor.youshi.lib.mmcu.struct.MeetMessage;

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
import org.robolectric.shadows.ShadowDialog;

import java.nio.ByteBuffer;

/** Interactive classes: an invite from a chat, a link, and what happens in the class. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveClassTest {
    private OnlineChat chat;
    private MmcuService mmcu;

    @Before
    public void start() throws Exception {
        chat = new OnlineChat();
        chat.aliceOnline();
        mmcu = bindable(MmcuService.class);
        bindable(AudioService.class);
    }

    @After
    public void stop() throws Exception {
        chat.stop();
    }

    /** The host runs the service and hands it to whoever binds it. */
    static <T extends Service> T bindable(Class<T> type) {
        ServiceController<T> service = Robolectric.buildService(type).create();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(RuntimeEnvironment.getApplication(), type),
                new ComponentName(RuntimeEnvironment.getApplication(), type), service.get().onBind(null));
        return service.get();
    }

    /** Opens zeno:DoJoinConf?confid=N as the browser would; the class screen it starts. */
    static ActivityController<InteractiveClassActivity> openLink(int meetId) throws InterruptedException {
        CreateInviteActivity link = Robolectric.buildActivity(CreateInviteActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zeno:DoJoinConf?confid=" + meetId))).setup().get();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(link).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(InteractiveClassActivity.class, started[0]).setup();
    }

    static int rows(InteractiveClassActivity classroom, int listId) {
        return AppTestSupport.layOut((RecyclerView) classroom.findViewById(listId)).getChildCount();
    }

    /** A class opened by link: members come and go, the teacher sets the mode, the class chats, Alice leaves. */
    @Test
    public void joinByLink() throws Exception {
        ActivityController<InteractiveClassActivity> screen = openLink(3001);
        InteractiveClassActivity classroom = screen.get();
        int alice = (int) BaseTcpService.convertUserId(1001);
        waitFor(() -> chat.server.meetings.meeting(3001).members().contains(alice));
        waitFor(() -> rows(classroom, R.id.memberRecyclerView) == 1);
        assertEquals(classroom.getString(R.string.interactive), ((Toolbar) classroom.findViewById(R.id.interactive_class_toolbar)).getTitle());
        assertTrue(classroom.findViewById(R.id.preparationLayout).isShown());

        ClassPeer bob = new ClassPeer(3001);
        waitFor(() -> rows(classroom, R.id.memberRecyclerView) == 2);
        chat.server.meetings.setMode(3001, MeetChanged.MeetMode.DRAW);
        waitFor(() -> classroom.findViewById(R.id.interactivePagesView).isShown());
        assertFalse(classroom.findViewById(R.id.preparationLayout).isShown());

        NavigationView navigation = (NavigationView) classroom.findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_chat, 0);
        ((EditText) classroom.findViewById(R.id.contentEdit)).setText("Hello class");
        classroom.findViewById(R.id.sendTextBtn).performClick();
        ByteBuffer said = bob.last(MmcuType.MeetMessageT);
        MeetMessage message = new MeetMessage();
        message.decode(said);
        assertEquals(alice, message.fromId);
        assertTrue(message.message.contains("Hello class"));
        TextMessage reply = new TextMessage("bob@example.com", "Bob", "Hi Alice");
        bob.send(MmcuType.MeetMessageT, new MeetMessage(bob.id, 0, MessageType.meeting, reply.toXml(), 0, "1"));
        waitFor(() -> rows(classroom, R.id.recyclerView) == 2);
        RecyclerView said2 = (RecyclerView) classroom.findViewById(R.id.recyclerView);
        assertEquals("Hi Alice", ((TextView) said2.getChildAt(0).findViewById(R.id.messageContent)).getText().toString());

        bob.resetConnection();
        waitFor(() -> rows(classroom, R.id.memberRecyclerView) == 1);
        classroom.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(classroom::isFinishing);
        leave(screen);
        waitFor(() -> !chat.server.meetings.meeting(3001).members().contains(alice));
    }

    /** The screen goes; the host ends the class service it no longer binds. */
    void leave(ActivityController<InteractiveClassActivity> screen) throws InterruptedException {
        screen.destroy();
        waitFor(() -> !shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty());
        mmcu.onDestroy();
    }

}
