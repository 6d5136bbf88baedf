/*
 * Opens one conversation screen, chosen from whichever extra the launching Intent carries. There
 * are three ways in: a message guid, a contact id or a group id. The static factories each put
 * exactly one of these extras. handleIntent turns it into a fragment in R.id.fragment_main, and
 * finishes the activity when no fragment can be chosen.
 */
package com.velbetor.only.youshi;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;

import com.velbetor.only.youshi.fragment.AddMessageFragment;
import com.velbetor.only.youshi.fragment.MessageListFragment;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.table.MessageTable;

public class MessageActivity extends BaseActivity {
    public static Intent newIntentByContactId(Context context, int contactId) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("EXTRA_CONTACT_ID", contactId);

        return intent;
    }

    public static Intent newIntentByGuid(Context context, String guid) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("EXTRA_MESSAGE_GUID", guid);

        return intent;
    }

    public static Intent newIntentByGroupId(Context context, int groupId) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("EXTRA_GROUP_ID", groupId);

        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_main;
    }

    /**
     * Extras are checked in a fixed order: guid first, then contact id, then group id. Only the
     * first one present is used.
     */
    @Override
    protected void handleIntent(Intent intent, Bundle savedInstanceState) {
        super.handleIntent(intent, savedInstanceState);

        Fragment fragment = null;

        if (intent == null) {
            finish();
        } else {
            if (intent.hasExtra("EXTRA_MESSAGE_GUID")) {
                String guid = intent.getStringExtra("EXTRA_MESSAGE_GUID");
                // The guid is looked up in the message table. The first matching row supplies the
                // target id (goalId) and the message type.
                Cursor cursor = getContentResolver()
                        .query(MessageTable.CONTENT_URI, null, "guid=?",
                                new String[]{String.valueOf(guid)}, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int idInDb = cursor.getInt(cursor.getColumnIndex("goalId"));
                        int messageType = cursor.getInt(cursor.getColumnIndex("messageType"));
                        // An add message opens AddMessageFragment, which needs no id. A chat or
                        // group message opens the message list for goalId. Any other type leaves
                        // fragment null, so the activity finishes.
                        switch (MessageType.fromOrdinal(messageType)) {
                            case add:
                                fragment = new AddMessageFragment();
                                break;
                            case chat:
                                fragment = MessageListFragment.newPersonalInstance(idInDb);
                                break;
                            case group:
                                fragment = MessageListFragment.newGroupInstance(idInDb);
                                break;
                        }
                    }

                    // The cursor is closed whether or not a row was found.
                    cursor.close();
                }
            } else if (intent.hasExtra("EXTRA_CONTACT_ID")) {
                // A missing extra reads as -1. That value, like 0 or any negative id, fails the
                // check below and leads to finish.
                int id = intent.getIntExtra("EXTRA_CONTACT_ID", -1);
                if (id > 0) {
                    fragment = MessageListFragment.newPersonalInstance(id);
                }
            } else if (intent.hasExtra("EXTRA_GROUP_ID")) {
                int id = intent.getIntExtra("EXTRA_GROUP_ID", -1);
                if (id > 0) {
                    fragment = MessageListFragment.newGroupInstance(id);
                }
            }

            if (fragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_main, fragment)
                        .commit();
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the chat helper of a message list is open, Back does nothing here. Otherwise it
        // navigates up to MainActivity.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        if ((current instanceof MessageListFragment) &&
                (((MessageListFragment) current).isChatHelperOpen())) {
            return;
        }

        NavUtils.navigateUpTo(this, new Intent(this, MainActivity.class));
    }
}
