package com.velbetor.only.youshi.fragment;

import static com.velbetor.only.youshi.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.TextView;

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
        chat = new OnlineChat().aliceOnline().bobOnline();
    }

    @After
    public void stop() throws Exception {
        chat.stop();
    }

    private static int unread(MainActivity main) {
        try (android.database.Cursor c = main.getContentResolver().query(
                com.velbetor.youshi.lib.provider.table.MessageTable.messagesUri, null, "belong=1001 and fromId=1002", null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void theListShowsTheLatestMessageUnreadAndSwipingRemovesItUntilUndone() throws Exception {
        MainActivity main = chat.main;
        PeerDevice bob = chat.bob;
        bob.say("Hello Alice");
        waitFor(() -> unread(main) == 1);

        TabLayout messageTabs = (TabLayout) main.findViewById(R.id.messageTabLayout);
        messageTabs.getTabAt(1).select();
        ConversationFragment conversations = (ConversationFragment) messageTabs.getTabAt(1).getTag();
        waitFor(() -> conversations.getView() != null);
        RecyclerView list = (RecyclerView) conversations.getView().findViewById(R.id.recyclerView);
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.getChildCount() == 1
                    && ((TextView) list.getChildAt(0).findViewById(R.id.contact_msg)).getText().toString().contains("Hello Alice")
                    && list.getChildAt(0).findViewById(R.id.newMessageView).getVisibility() == View.VISIBLE;
        });

        View row = list.getChildAt(0);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.contact_name)).getText().toString());

        SwipeDeleteCallback swipe = new SwipeDeleteCallback(conversations, 0, ItemTouchHelper.LEFT, list);
        swipe.onSwiped((MessageViewHolder) list.getChildViewHolder(row), ItemTouchHelper.LEFT);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        View undo = main.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action);
        undo.performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(list.getAdapter().getItemCount() == 1);
    }
}
