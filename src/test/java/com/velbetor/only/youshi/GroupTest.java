/*
 * Robolectric tests of Alice's group 2001, Maths class. Bob's GroupPeer joins the group before
 * each test, and its connection is reset afterwards. The first test lets Bob post before Alice
 * joins, so the message must come with the group history. It then exchanges messages both ways on
 * MessageActivity, checking both the sender shown and the sender encoded. The second test reaches
 * the group from the contacts screen and walks its notice banner, info screen, member list and
 * notices page.
 */
package com.velbetor.only.youshi;

import static com.velbetor.only.youshi.AppTestSupport.row;
import static com.velbetor.only.youshi.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velbetor.youshi.lib.message.struct_v3.FormatMessage;
import com.velbetor.youshi.lib.message.struct_v3.MessageContent;
import com.velbetor.youshi.lib.provider.table.MessageTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Alice's group "Maths class" (2001) through the group server, with Bob's device in it. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    private OnlineChat chat;
    private GroupPeer bob;

    @Before
    public void start() throws Exception {
        chat = new OnlineChat();
        bob = new GroupPeer(2001);
    }

    @After
    public void stop() throws Exception {
        if (bob != null) {
            bob.resetConnection();
        }
        chat.stop();
    }

    private int stored(String text) {
        // Counts Alice's stored messages (belong 1001) aimed at group 2001 whose text contains the
        // given words, using LIKE with % on both sides.
        try (Cursor c = chat.main.getContentResolver().query(MessageTable.messagesUri, null,
                "belong=1001 and goalId=2001 and message like ?", new String[]{"%" + text + "%"}, null)) {
            return c.getCount();
        }
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theHistoryComesAtLoginAndMessagesGoBothWaysWithTheSendersName() throws Exception {
        // Bob posts before aliceInGroups, so the count of 1 must come from the history Alice gets
        // when she joins.
        bob.say("Homework is due");
        chat.aliceInGroups();
        waitFor(() -> stored("Homework is due") == 1);
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class,
                MessageActivity.newIntentByGroupId(chat.main, 2001)).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        // The message row is found by its text, and its contact_name must read Bob, so group rows
        // name the sender.
        assertEquals("Bob", text(row(list, R.id.messageContent, "Homework is due"), R.id.contact_name));

        ((EditText) screen.findViewById(R.id.editText1)).setText("On it");
        screen.findViewById(R.id.sendTextBtn).performClick();
        chat.deliverSendRequest();
        waitFor(() -> {
            synchronized (bob.received) {
                return !bob.received.isEmpty();
            }
        });
        FormatMessage sent = new FormatMessage();
        // The received content is parsed with FormatMessage and its entry cast to TextMessage. The
        // text, the sender name and fromId 1001 are all checked.
        sent.parse(bob.received.get(0).content);
        MessageContent content = sent.getEntry();
        assertEquals("On it", ((com.velbetor.youshi.lib.message.struct_v3.TextMessage) content).content);
        assertEquals("Alice", content.from);
        assertEquals(1001, bob.received.get(0).fromId);

        // Bob's second message is looked up on the screen that is already open, so it must reach
        // the list live, not only through the history.
        bob.say("Thanks");
        assertEquals("Bob", text(row(list, R.id.messageContent, "Thanks"), R.id.contact_name));
    }

    @Test
    public void theGroupOpensFromTheContactsWithItsNoticeBannerMembersAndNotices() throws Exception {
        chat.aliceInGroups();
        ((NavigationView) chat.main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_contacts, 0);
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class,
                shadowOf(chat.main).getNextStartedActivity()).setup().get();
        ((TabLayout) contacts.findViewById(R.id.contactTabLayout)).getTabAt(1).select();
        // Tab 1 of the contacts screen, selected just above, lists groups, and Maths class is
        // picked there.
        row((RecyclerView) contacts.findViewById(R.id.recyclerView), R.id.contact_name, "Maths class").performClick();

        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();
        View banner = screen.findViewById(R.id.notifyLayout);
        // The banner may not be visible at once, so the test waits for it before reading the
        // notice.
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("Bring a calculator.", text(banner, R.id.messageContent));

        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_info, 0);
        DstInfoActivity info = Robolectric.buildActivity(DstInfoActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        assertEquals("Maths class", ((Toolbar) info.findViewById(R.id.toolbar)).getTitle().toString());
        // The description is looked up from the whole window's decor view, not from a view found
        // by id.
        assertEquals("Homework and questions", text(info.getWindow().getDecorView(), R.id.groupDescription));
        RecyclerView members = (RecyclerView) info.findViewById(R.id.groupMembers).findViewById(R.id.recyclerView);
        // row is called for each expected member; only presence is checked, not order or count.
        for (String name : new String[]{"Alice", "Bob", "Carol"}) {
            row(members, R.id.contact_name, name);
        }

        info.findViewById(R.id.groupNoticeButton).performClick();
        GroupNotifyActivity notices = Robolectric.buildActivity(GroupNotifyActivity.class,
                shadowOf(info).getNextStartedActivity()).setup().get();
        row((RecyclerView) notices.findViewById(R.id.recyclerView), R.id.messageContent, "Bring a calculator.");
    }
}
