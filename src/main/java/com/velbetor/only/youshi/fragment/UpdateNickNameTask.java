/*
 * Runs a nickname change in two steps off the main thread: the server update first, then the local
 * contacts row for that friend under the current account, with a toast on the main thread
 * reporting the outcome. The local row is written only after the server call returns without an
 * IOException.
 */
package com.velbetor.only.youshi.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.velbetor.only.youshi.R;
import com.velbetor.youshi.lib.provider.table.ContactTable;
import com.velbetor.youshi.lib.root.RootApi;

import java.io.IOException;

/**
 * Stores a friend's nickname on the root server, then in the local contact row, whose change
 * rebinds the details screen.
 */
class UpdateNickNameTask extends AsyncTask<Void, Void, Boolean> {

    final ContactDetailsFragment fragment;
    final String nickName;
    private final Context appContext;

    UpdateNickNameTask(ContactDetailsFragment fragment, String nickName) {
        this.fragment = fragment;
        // Taken on the main thread at construction, while the fragment is attached; doInBackground
        // uses it because the fragment's own context may be gone by then.
        this.appContext = fragment.getContext().getApplicationContext();
        this.nickName = nickName;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            RootApi.updateFriend(Integer.parseInt(fragment.account.getUserId()),
                    Integer.parseInt(fragment.contactId), nickName, "");
        } catch (IOException e) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("nickName", nickName);
        // displayName is set too, so the name shown for the friend follows the new nickname.
        values.put("displayName", nickName);
        appContext.getContentResolver().update(ContactTable.contactsUri, values,
                "_id=? and belong=?", new String[]{fragment.contactId, fragment.account.getUserId()});
        return true;
    }

    @Override
    protected void onPostExecute(Boolean succeeded) {
        // A detached fragment has no context, so the result is dropped without a toast.
        if (fragment.getContext() != null) {
            Toast.makeText(fragment.getContext(), succeeded ? R.string.edit_succeed : R.string.edit_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
