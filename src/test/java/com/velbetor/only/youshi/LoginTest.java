/*
 * Logs in through the main screen against a server started fresh for each test, then checks the
 * saved account, the menu tabs, the services started, and how empty names and wrong passwords are
 * handled.
 */
package com.velbetor.only.youshi;

import static com.velbetor.only.youshi.AppTestSupport.account;
import static com.velbetor.only.youshi.AppTestSupport.logIn;
import static com.velbetor.only.youshi.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.widget.EditText;

import com.velbetor.youshi.lib.service.GroupService;
import com.velbetor.youshi.lib.service.MessageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // A new server per test keeps changes such as a replaced menu from reaching other tests.
        server = StandInServer.start(new File("stubs/server"));
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void loginSavesTheAccountAndShowsTheMenuTabs() throws Exception {
        MainActivity main = logIn("alice", "alice123");
        waitFor(() -> main.findViewById(R.id.tabLayout) != null);

        assertEquals("1001", account().getUserId());
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabLayout);
        assertEquals(3, tabs.getTabCount());
        // Started services are read in order: MessageService first, then GroupService.
        assertEquals(MessageService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(GroupService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aMenuWhoseBottomRowHasNoItemsGivesOneHiddenDefaultTab() throws Exception {
        // A bottom row with no items still gives one tab, which is hidden.
        server.menu = "<root version=\"2\"><row type=\"bottom\" /></root>";
        MainActivity main = logIn("alice", "alice123");
        waitFor(() -> main.findViewById(R.id.tabLayout) != null && ((TabLayout) main.findViewById(R.id.tabLayout)).getTabCount() == 1);

        assertEquals(android.view.View.GONE, main.findViewById(R.id.tabLayout).getVisibility());
    }

    @Test
    public void emptyAccountIsRefusedBeforeAnyRequest() {
        // An empty name is refused on the field itself, and no account is saved.
        MainActivity main = logIn("", "alice123");

        assertEquals(main.getString(R.string.empty_name_error),
                ((EditText) main.findViewById(R.id.edit_login)).getError().toString());
        assertNull(account());
    }

    @Test
    public void wrongPasswordShowsTheLoginError() throws Exception {
        MainActivity main = logIn("alice", "wrong");
        // The wrong password is reported by a toast, so the test waits for one to appear.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(main.getString(R.string.bad_auth), ShadowToast.getTextOfLatestToast());
        assertNull(account());
        // The login screen stays on show.
        assertNotNull(main.findViewById(R.id.edit_login));
    }
}
