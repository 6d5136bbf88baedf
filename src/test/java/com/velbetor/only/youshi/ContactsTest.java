/*
 * Robolectric tests of Alice's contact list and a friend's details screen; each test starts with
 * Alice and Bob online through a fresh OnlineChat. The first test opens the contacts screen from
 * the navigation drawer, checks each row's status by rendering it, and follows Bob's row to
 * DstInfoActivity. The second edits Bob's nickname from his details and checks it on chat.server,
 * in the local contact table and again after a sync. It then follows the avatar and the
 * create-chat menu item.
 */
package com.velbetor.only.youshi;

import static com.velbetor.only.youshi.AppTestSupport.row;
import static com.velbetor.only.youshi.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import com.velbetor.youshi.lib.provider.table.ContactTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Alice's contact list and a friend's details, with Bob online. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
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

    /** Whether the row's avatar wears the online colour. */
    private static boolean shownOnline(View row) {
        View status = row.findViewById(R.id.userStatusView);
        // The view must already be laid out, because Bitmap.createBitmap throws for a zero width
        // or height. Only the centre pixel is compared, and only as an exact ARGB match.
        Bitmap picture = Bitmap.createBitmap(status.getWidth(), status.getHeight(), Bitmap.Config.ARGB_8888);
        status.draw(new Canvas(picture));
        return picture.getPixel(status.getWidth() / 2, status.getHeight() / 2) == 0xFF58B530;
    }

    private String bobsDisplayName() {
        try (Cursor c = chat.main.getContentResolver().query(ContactTable.contactsUri, new String[]{"displayName"},
                "belong=1001 and _id=1002", null, null)) {
            // The result of moveToFirst is not checked, so if the row with belong 1001 and _id
            // 1002 is absent, getString fails instead of returning a value.
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void theContactListShowsFriendsWithTheOnlineOnesSoAndOpensTheirDetails() throws Exception {
        ((NavigationView) chat.main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_contacts, 0);
        ContactActivity contacts = Robolectric.buildActivity(ContactActivity.class,
                shadowOf(chat.main).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) contacts.findViewById(R.id.recyclerView);

        waitFor(() -> {
            try {
                return shownOnline(row(list, R.id.contact_name, "Bob"));
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        // Carol's status is compared only after Bob's has arrived, so the list is not merely still
        // loading when she shows as not online.
        assertFalse(shownOnline(row(list, R.id.contact_name, "Carol")));

        row(list, R.id.contact_name, "Bob").performClick();
        Intent details = shadowOf(contacts).getNextStartedActivity();
        assertEquals(DstInfoActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1002, details.getIntExtra("EXTRA_CONTACT_ID", 0));
    }

    @Test
    public void aFriendsDetailsKeepANewNicknameOnTheServerAndOpenTheChatAndAvatar() throws Exception {
        // The avatar path is set on the server before the screen opens, so the photo browser list
        // checked at the end can contain it.
        chat.server.users().get(1002).headPath = "http://ws.vendor.example/files/head/1002.png";
        DstInfoActivity details = Robolectric.buildActivity(DstInfoActivity.class,
                DstInfoActivity.createContactIntent(chat.main, 1002)).setup().get();
        Toolbar toolbar = (Toolbar) details.findViewById(R.id.toolbar);
        // Create-chat visible and add-friend hidden marks the details as loaded for an existing
        // friend.
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_create_chat).isVisible()
                && !toolbar.getMenu().findItem(R.id.action_add_newfriend).isVisible());

        details.findViewById(R.id.floating_action_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.add_friend_descEdit)).setText("Bobby");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Bobby".equals(chat.server.users().get(1001).friends.get(1002)) && "Bobby".equals(bobsDisplayName()));
        // Once both the server's friend entry and the local display name read Bobby, a sync is run
        // and the name is read again, to show that the sync keeps it.
        AppTestSupport.sync(chat.main);
        assertEquals("Bobby", bobsDisplayName());

        details.findViewById(R.id.userAvatarView).performClick();
        Intent photo = shadowOf(details).getNextStartedActivity();
        assertEquals(PhotoBrowserActivity.class.getName(), photo.getComponent().getClassName());
        assertTrue(photo.getStringArrayListExtra(PhotoBrowserActivity.EXTRA_VALUE_LIST).contains(chat.server.users().get(1002).headPath));

        toolbar.getMenu().performIdentifierAction(R.id.action_create_chat, 0);
        assertEquals(1002, shadowOf(details).getNextStartedActivity().getIntExtra("EXTRA_CONTACT_ID", 0));
    }
}
