/*
 * Robolectric tests that start a StandInServer from stub files, log in through the real login
 * form, and then drive account features end to end: signing out from settings, the sync that login
 * requests, editing the profile, and uploading a new avatar. Each test checks both the account the
 * app stored, read through AppTestSupport.account, and the state the server recorded. The before
 * hook must finish logging in before a test touches the main screen, and the after hook closes the
 * server so each test gets a fresh one.
 */
package com.velbetor.only.youshi;

import static com.velbetor.only.youshi.AppTestSupport.account;
import static com.velbetor.only.youshi.AppTestSupport.logIn;
import static com.velbetor.only.youshi.AppTestSupport.pickInTheGallery;
import static com.velbetor.only.youshi.AppTestSupport.picture;
import static com.velbetor.only.youshi.AppTestSupport.saveInTheEditor;
import static com.velbetor.only.youshi.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;
import android.widget.EditText;

import com.velbetor.only.youshi.fragment.UserInfoFragment;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.provider.table.ContactTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private StandInServer server;
    private MainActivity main;

    @Before
    public void logInAsAlice() throws Exception {
        // The server starts before logIn so the login request has something to answer it.
        server = StandInServer.start(new File("stubs/server"));
        main = logIn("alice", "alice123");
        // The test treats the appearance of the tab layout as the sign that login has completed.
        waitFor(() -> main.findViewById(R.id.tabLayout) != null);
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void signOutFromTheSettingsShowsTheLoginFormAgain() throws Exception {
        MenuItem setting = ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().findItem(R.id.nav_setting);
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(setting.getItemId(), 0);
        Intent settingsIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settingsIntent.getComponent().getClassName());
        // setup runs create, start and resume, so the sign-out button is attached and can be
        // clicked.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, settingsIntent).setup().get();

        settings.findViewById(R.id.btn_sign_out).performClick();
        // The test presses the dialog's negative button and then expects a sign-out, so that
        // button is the one that confirms here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(() -> main.findViewById(R.id.edit_login) != null);

        // A completed sign-out leaves no stored account and finishes the settings screen.
        assertNull(account());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void syncFetchesTheProfileAndTheFriends() throws Exception {
        Account account = AccountStore.create(main).getDefaultAccount();
        // Login only requests a sync. Robolectric counts the request but never runs it, which is
        // why the test runs the adapter itself next.
        assertTrue(ShadowContentResolver.getStatus(account, "com.only.youshi.lib.provider").syncRequests > 0);

        AppTestSupport.sync(main);

        assertEquals("Alice", account().getFullName());
        assertEquals("alice@example.com", account().getEmail());
        // The belong filter keeps only the logged-in user's contacts, whose server id is 1001.
        // Ordering by _id makes the first row predictable.
        try (Cursor friends = main.getContentResolver().query(ContactTable.contactsUri, new String[]{"_id", "displayName"},
                "isFriend=1 and belong=1001", null, "_id")) {
            assertEquals(2, friends.getCount());
            friends.moveToFirst();
            assertEquals(1002, friends.getInt(0));
            assertEquals("Bob", friends.getString(1));
        }
    }

    /**
     * Tapping the drawer header starts the profile activity. Building that activity from the
     * recorded intent yields the user's own UserInfoFragment.
     */
    private UserInfoFragment openOwnProfile() {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        DstInfoActivity info = Robolectric.buildActivity(DstInfoActivity.class, intent).setup().get();
        return (UserInfoFragment) info.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
    }

    @Test
    public void editingTheProfileStoresItOnTheServerAndInTheAccount() throws Exception {
        UserInfoFragment profile = openOwnProfile();
        // The first tap on the floating button makes the fields editable; the second tap, after
        // the edits, saves them.
        profile.getView().findViewById(R.id.floating_action_button).performClick();
        ((EditText) profile.getView().findViewById(R.id.fullNameItem).findViewById(R.id.list_item_text)).setText("Alice B");
        ((EditText) profile.getView().findViewById(R.id.messageItem).findViewById(R.id.list_item_text)).setText("New status");
        profile.getView().findViewById(R.id.floating_action_button).performClick();
        // Waiting on the account field covers both the server round trip and the local write, and
        // the assertions that follow check both copies.
        waitFor(() -> "Alice B".equals(account().getFullName()));

        assertEquals("New status", account().getPersonMessage());
        assertEquals("Alice B", server.users().get(1001).fullName);
        assertEquals("New status", server.users().get(1001).personMessage);
    }

    @Test
    public void aNewAvatarIsUploadedAndKeptInTheAccount() throws Exception {
        UserInfoFragment profile = openOwnProfile();
        profile.getView().findViewById(R.id.userAvatarView).performClick();
        // Item 1 in the avatar dialog's list leads to the gallery pick that pickInTheGallery
        // expects next.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        pickInTheGallery(profile.getActivity(), picture(main, "avatar.png"));
        saveInTheEditor(profile.getActivity());
        // The upload runs asynchronously, so the test waits until the account holds a non-empty
        // head picture path.
        waitFor(() -> account().getOriginHeadPicPath() != null && !account().getOriginHeadPicPath().isEmpty());

        String url = account().getOriginHeadPicPath();
        // The URL carries the user's id, 1001, in the file name.
        assertTrue(url.startsWith("http://ws.vendor.example/files/head/1001_"));
        // Stripping the host leaves the path under which the server recorded the uploaded file.
        assertNotNull(server.file(url.substring("http://ws.vendor.example".length())));
    }
}
