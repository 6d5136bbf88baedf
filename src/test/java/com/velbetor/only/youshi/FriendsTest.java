/*
 * Robolectric tests of finding strangers and exchanging friend requests between Alice (1001) and
 * Dave (1004), whose PeerDevice acts as his phone, plus the phone-book screen. Setup brings Alice
 * online, connects Dave and waits until the server counts him as online. Requests travel as add
 * messages of three kinds: request, ack with an accept flag, and msg. daveSends builds Dave's
 * messages, and receivedByDave reads back what reached him. Outcomes are checked in up to three
 * places: the server's friend maps, Alice's local contact table, and that table again after
 * AppTestSupport.sync.
 */
package com.velbetor.only.youshi;

import static com.velbetor.only.youshi.AppTestSupport.row;
import static com.velbetor.only.youshi.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.velbetor.only.youshi.fragment.ConversationFragment;
import com.velbetor.youshi.lib.message.struct_v3.AddMessage;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessageAdd;
import com.velbetor.youshi.lib.message.struct_v3.Message2;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.root.RootApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Search, friend requests both ways, and the phone book, between Alice and Dave, a stranger. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    private OnlineChat chat;
    private PeerDevice dave;

    @Before
    public void start() throws Exception {
        chat = new OnlineChat();
        chat.aliceOnline();
        dave = new PeerDevice(1004);
        waitFor(() -> chat.server.messages.isOnline(1004));
    }

    @After
    public void stop() throws Exception {
        // dave stays null if setup failed before or while constructing it, and then only the chat
        // is stopped.
        if (dave != null) {
            dave.resetConnection();
        }
        chat.stop();
    }

    private boolean aliceHasFriend(int id) {
        try (Cursor c = chat.main.getContentResolver().query(ContactTable.contactsUri, null,
                "isFriend=1 and belong=1001 and _id=" + id, null, null)) {
            return c.getCount() == 1;
        }
    }

    /** The add message that Dave's device received last, once one came. */
    private AddMessage receivedByDave(FormatMessageAdd.AddMessageEntryType type) throws InterruptedException {
        AddMessage[] found = new AddMessage[1];
        waitFor(() -> {
            synchronized (dave.received) {
                // Every message content is parsed as an add message before its type is checked,
                // and later matches overwrite earlier ones, so the latest add of the wanted kind
                // is returned.
                for (Message2 message : dave.received) {
                    FormatMessageAdd add = new FormatMessageAdd();
                    add.parse(message.content);
                    if (message.messageType == MessageType.add && add.getEntry().type == type) {
                        found[0] = add.getEntry();
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private void daveSends(FormatMessageAdd.AddMessageEntryType type, String text, boolean accept) {
        // Dave always gives the same name and address; only the kind, the text and the accept flag
        // vary.
        dave.sendToAlice(MessageType.add, new AddMessage(type, "Dave", "dave@example.com", text, accept).toXml());
    }

    /** Alice's conversation list, then its friend-request entry. */
    private RecyclerView openFriendRequests() throws Exception {
        TabLayout tabs = (TabLayout) chat.main.findViewById(R.id.messageTabLayout);
        // Tab 1 of the message tabs holds the ConversationFragment in its tag. Its view may not
        // exist yet, so the test waits for it before searching rows.
        tabs.getTabAt(1).select();
        ConversationFragment conversations = (ConversationFragment) tabs.getTabAt(1).getTag();
        waitFor(() -> conversations.getView() != null);
        // The row titled title_add_message gathers friend requests. Clicking its top layout starts
        // a MessageActivity, which is built here from the recorded intent.
        row((RecyclerView) conversations.getView().findViewById(R.id.recyclerView), R.id.contact_name,
                chat.main.getString(R.string.title_add_message)).findViewById(R.id.top_layout).performClick();
        MessageActivity requests = Robolectric.buildActivity(MessageActivity.class,
                shadowOf(chat.main).getNextStartedActivity()).setup().get();
        return (RecyclerView) requests.findViewById(R.id.recyclerView);
    }

    private static String text(DstInfoActivity details, int item) {
        return ((EditText) details.findViewById(item).findViewById(R.id.list_item_text)).getText().toString();
    }

    private static Toolbar toolbar(DstInfoActivity details) {
        return (Toolbar) details.findViewById(R.id.toolbar);
    }

    @Test
    public void searchFindsAStrangerWhoseDetailsOfferToAddAFriend() throws Exception {
        ((Toolbar) chat.main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.add_friend, 0);
        SearchContactActivity search = Robolectric.buildActivity(SearchContactActivity.class,
                shadowOf(chat.main).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.searchEdit)).setText("dave");
        row((RecyclerView) search.findViewById(R.id.recyclerView), R.id.contact_name, "Dave").performClick();

        DstInfoActivity details = Robolectric.buildActivity(DstInfoActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        // Waits until Dave's status text has loaded and the add-friend item shows. Create-chat
        // must stay hidden because he is not a friend.
        waitFor(() -> "Dave's status".equals(text(details, R.id.messageItem))
                && toolbar(details).getMenu().findItem(R.id.action_add_newfriend).isVisible());
        assertEquals("Dave", text(details, R.id.fullNameItem));
        assertFalse(toolbar(details).getMenu().findItem(R.id.action_create_chat).isVisible());
    }

    @Test
    public void aRequestWithItsTextReachesTheStrangerAndHisAcceptanceIsKept() throws Exception {
        DstInfoActivity details = Robolectric.buildActivity(DstInfoActivity.class,
                DstInfoActivity.createContactIntent(chat.main, 1004)).setup().get();
        waitFor(() -> "Dave".equals(text(details, R.id.fullNameItem)));
        toolbar(details).getMenu().performIdentifierAction(R.id.action_add_newfriend, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.add_friend_descEdit)).setText("Hi Dave, it's Alice");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        chat.deliverSendRequest();
        // The request's own text must arrive unchanged as the content of a request-kind add
        // message.
        assertEquals("Hi Dave, it's Alice", receivedByDave(FormatMessageAdd.AddMessageEntryType.request).content);

        // Dave's phone accepts: the root server keeps the friendship, and Alice is told.
        assertEquals(1, RootApi.updateFriend(1004, 1001, "", "").version);
        daveSends(FormatMessageAdd.AddMessageEntryType.ack, "Dave accepted", true);
        RecyclerView requests = openFriendRequests();
        // Alice's request list must show the acceptance row titled add_msg_accept_title for Dave
        // before the follow-up msg is sent. row is called here only as that check.
        row(requests, R.id.contact_name, chat.main.getString(R.string.add_msg_accept_title, "Dave"));
        daveSends(FormatMessageAdd.AddMessageEntryType.msg, "Dave accepted", true);
        // The friendship is awaited after Dave's msg arrives. A sync is then run and the local
        // contact checked again, so the sync must not undo it.
        waitFor(() -> aliceHasFriend(1004));
        AppTestSupport.sync(chat.main);
        assertTrue(aliceHasFriend(1004));
    }

    @Test
    public void acceptingARequestMakesBothFriendsAcrossASync() throws Exception {
        daveSends(FormatMessageAdd.AddMessageEntryType.request, "Let's be friends", true);
        View request = row(openFriendRequests(), R.id.contact_name, chat.main.getString(R.string.add_msg_request_title, "Dave"));
        request.findViewById(R.id.accept_btn).performClick();
        // Two requests are delivered because accepting sends Dave two add messages: the ack and
        // the msg, both awaited below.
        chat.deliverSendRequest();
        chat.deliverSendRequest();

        assertTrue(receivedByDave(FormatMessageAdd.AddMessageEntryType.ack).accept);
        receivedByDave(FormatMessageAdd.AddMessageEntryType.msg);
        // The server must hold the friendship both ways, 1004 to 1001 and 1001 to 1004, before
        // Alice's sync brings it into her contact table.
        waitFor(() -> chat.server.users().get(1004).friends.containsKey(1001));
        assertTrue(chat.server.users().get(1001).friends.containsKey(1004));
        AppTestSupport.sync(chat.main);
        assertTrue(aliceHasFriend(1004));
    }

    @Test
    public void aRequestSentWhileOfflineShowsAtTheNextLoginAndIsAcceptedThere() throws Exception {
        // Destroying the service takes Alice offline, and the test waits until the server agrees
        // before Dave sends. The request must therefore be held for her and shown after
        // aliceOnline.
        chat.service.destroy();
        waitFor(() -> !chat.server.messages.isOnline(1001));
        daveSends(FormatMessageAdd.AddMessageEntryType.request, "Are you there?", true);
        chat.aliceOnline();

        View request = row(openFriendRequests(), R.id.contact_name, chat.main.getString(R.string.add_msg_request_title, "Dave"));
        request.findViewById(R.id.accept_btn).performClick();
        chat.deliverSendRequest();
        assertTrue(receivedByDave(FormatMessageAdd.AddMessageEntryType.ack).accept);
    }

    @Test
    public void refusingARequestAnswersNoAndMakesNoFriend() throws Exception {
        daveSends(FormatMessageAdd.AddMessageEntryType.request, "Let's be friends", true);
        View request = row(openFriendRequests(), R.id.contact_name, chat.main.getString(R.string.add_msg_request_title, "Dave"));
        request.findViewById(R.id.refuse_btn).performClick();
        chat.deliverSendRequest();

        // These checks run right after the ack arrives, with no sync in between, so they only show
        // that nothing was stored up to that point.
        assertFalse(receivedByDave(FormatMessageAdd.AddMessageEntryType.ack).accept);
        assertFalse(chat.server.users().get(1001).friends.containsKey(1004));
        assertFalse(aliceHasFriend(1004));
    }

    @Test
    public void thePhoneBookMatchesRegisteredUsersAndInvitesTheOthersBySms() throws Exception {
        // Four phone-book entries are installed, written in different formats: spaces, dashes and
        // a country prefix.
        PhoneBook.install().add("Dave Mobile", "+86 138-0000-0004").add("Bob Mobile", "13800000002")
                .add("Eve", "139 1234 5678").add("Office", "021-1234 5678");
        // Another account on this phone keeps Dave, under the number he registered with, among its contacts; Alice does not.
        ContentValues othersDave = new ContentValues();
        othersDave.put("_id", 1004);
        othersDave.put("belong", 1002);
        othersDave.put("email", "13800000004");
        othersDave.put("isFriend", 1);
        // Because the row belongs to 1002 and not to Alice, Dave Mobile can be matched to a
        // registered user while still not being her friend, which the add button checked below
        // reflects.
        chat.main.getContentResolver().insert(ContactTable.contactsUri, othersDave);
        ((Toolbar) chat.main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.add_contact, 0);
        PhoneContactActivity phone = Robolectric.buildActivity(PhoneContactActivity.class,
                shadowOf(chat.main).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) phone.findViewById(R.id.recyclerView);

        // Bob's number matches account 1002 and his row shows action_Btn, while Dave's row shows
        // add_Btn.
        assertEquals(View.VISIBLE, row(list, android.R.id.text1, "Bob Mobile").findViewById(R.id.action_Btn).getVisibility());
        View daveRow = row(list, android.R.id.text1, "Dave Mobile");
        assertEquals(View.VISIBLE, daveRow.findViewById(R.id.add_Btn).getVisibility());
        daveRow.performClick();
        Intent details = shadowOf(phone).getNextStartedActivity();
        assertEquals(DstInfoActivity.class.getName(), details.getComponent().getClassName());

        row(list, android.R.id.text1, "Eve").performClick();
        // Unlike Dave's details intent, the SMS intent is waited for before it is read.
        waitFor(() -> shadowOf(phone).peekNextStartedActivity() != null);
        Intent sms = shadowOf(phone).getNextStartedActivity();
        // The number is sent with its spaces removed: 139 1234 5678 becomes 13912345678.
        assertEquals("smsto:13912345678", sms.getDataString());
        assertEquals("Join me on Youshi: http://ws.vendor.example/download", sms.getStringExtra("sms_body"));
        // Four entries were installed but only three rows exist, and Bob, Dave and Eve each have
        // one, so Office is left out of the list.
        assertEquals(3, list.getAdapter().getItemCount());
    }
}
