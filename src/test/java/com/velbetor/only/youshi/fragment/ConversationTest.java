/*
 * Runs a whole conversation in Robolectric: OnlineChat brings up the main activity and a peer
 * device named Bob. Bob sends a message, and the test waits until it is stored. It then opens the
 * second message tab and waits for Bob's row to show the text with its new-message marker. Next it
 * swipes the row away through SwipeDeleteCallback and taps the snackbar's action. The test checks
 * that the row leaves the list and then comes back. start and stop bracket every test, so each one
 * gets a fresh chat.
 */
package com.velbetor.only.youshi.fragment;

import static com.velbetor.only.youshi.AppTestSupport.waitFor;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

import com.velbetor.only.youshi.AppTestSupport;
import com.velbetor.only.youshi.OnlineChat;
import com.velbetor.only.youshi.MainActivity;
import com.velbetor.only.youshi.PeerDevice;
import com.velbetor.only.youshi.R;
import com.velbetor.only.youshi.adapter.MessageViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConversationTest {
    private OnlineChat chat;

    @Before
    public void start() throws Exception {
        chat = new OnlineChat();
        // The chained call shows aliceOnline returns the chat itself, so both sides are online
        // before any test body runs.
        chat.aliceOnline().bobOnline();
    }

    @After
    public void stop() throws Exception {
        // As an @After method this runs even when the test failed, so a failed wait doesn't leave
        // the chat running into the next test.
        chat.stop();
    }

    /**
     * Counts every stored message that matches the fixed belong and fromId selection, whatever its
     * read state. try-with-resources closes the cursor even if getCount throws.
     */
    private static int unread(MainActivity main) {
        try (android.database.Cursor c = main.getContentResolver().query(
                com.velbetor.youshi.lib.provider.table.MessageTable.messagesUri, null, "belong=1001 and fromId=1002", null, null)) {
            return c.getCount();
        }
    }

    /** Bob's row in the list laid out on a phone-sized screen, or null. */
    private static View bobsRow(RecyclerView list) {
        return AppTestSupport.childShowing(list, R.id.contact_name, "Bob");
    }

    @Test
    public void theListShowsTheLatestMessageUnreadAndSwipingRemovesItUntilUndone() throws Exception {
        MainActivity main = chat.main;
        PeerDevice bob = chat.bob;
        bob.say("Hello Alice");
        // Exactly one matching row must be stored before the tab is opened, so the list has Bob's
        // message to show.
        waitFor(() -> unread(main) == 1);

        TabLayout messageTabs = (TabLayout) main.findViewById(R.id.messageTabLayout);
        messageTabs.getTabAt(1).select();
        // The fragment is taken from the tab's tag, so this only works while the tabs carry their
        // fragments as tags.
        ConversationFragment conversations = (ConversationFragment) messageTabs.getTabAt(1).getTag();
        // Selecting the tab doesn't create the fragment's view at once, so the view is awaited
        // before the list is looked up.
        waitFor(() -> conversations.getView() != null);
        RecyclerView list = (RecyclerView) conversations.getView().findViewById(R.id.recyclerView);
        // The row must both contain the text and show the new-message marker. A row that is
        // present but still stale keeps the wait going.
        waitFor(() -> {
            View row = bobsRow(list);
            return row != null && ((TextView) row.findViewById(R.id.contact_msg)).getText().toString().contains("Hello Alice")
                    && row.findViewById(R.id.newMessageView).getVisibility() == View.VISIBLE;
        });

        // The count is taken before the swipe, so both the removal (rows - 1) and the undo (rows
        // again) can be checked against it.
        int rows = list.getAdapter().getItemCount();
        // Built by hand with no drag directions and a left swipe, so onSwiped can be called
        // directly on Bob's holder without a touch gesture.
        SwipeDeleteCallback swipe = new SwipeDeleteCallback(conversations, 0, ItemTouchHelper.LEFT, list);
        swipe.onSwiped((MessageViewHolder) list.getChildViewHolder(bobsRow(list)), ItemTouchHelper.LEFT);
        waitFor(() -> list.getAdapter().getItemCount() == rows - 1 && bobsRow(list) == null);
        // The snackbar sits outside the list, so its action button is looked up from the window's
        // decor view.
        View undo = main.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action);
        undo.performClick();
        waitFor(() -> list.getAdapter().getItemCount() == rows && bobsRow(list) != null);
    }
}
