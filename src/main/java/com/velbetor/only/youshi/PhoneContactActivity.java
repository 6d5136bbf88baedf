/*
 * Lists the device's phone contacts. A CursorLoader queries phone rows, then handleContacts cleans
 * each number, drops unusable ones and removes duplicates into contactsByPhone. It then sends the
 * comma-joined numbers to CommonWebClient.getUnfriendsList, whose listeners receive the answer.
 * onRetry drives every load by showing the loading layout and restarting loader 0. Web requests
 * are tagged with this class so onDestroy can cancel them.
 */
package com.velbetor.only.youshi;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;

import com.android.volley.Request;
import com.velbetor.only.youshi.fragment.BaseLoadFragment.ContentType;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.util.RequestQueueManager;

import java.util.HashMap;
import java.util.LinkedHashMap;

@SuppressWarnings("unchecked")
public class PhoneContactActivity extends BaseLoadActivity implements LoaderManager.LoaderCallbacks {

    /**
     * Keyed by cleaned phone number, so each number appears once. LinkedHashMap keeps first-seen
     * cursor order, and a later contact with the same number replaces the item without moving its
     * position.
     */
    HashMap contactsByPhone = new LinkedHashMap();
    ContactAdapter adapter;

    @Override public int getContainerId() { return R.id.contentPanel; }

    @Override public int getContentLayoutId() { return R.layout.activity_phone_contact; }

    @Override public int getEmptyLayoutId() { return R.layout.base_empty_view; }

    @Override public int getNormalLayoutId() { return R.layout.recyler_view; }

    @Override public int getErrorLayoutId() { return R.layout.base_load_error_layout; }

    @Override public int getLoadingLayoutId() { return R.layout.base_progress; }

    @Override protected void onRetry() {
        setContentType(ContentType.Loading);
        // restartLoader throws away any previous loader for id 0, so a retry runs a fresh query
        // instead of redelivering the old cursor.
        getSupportLoaderManager().restartLoader(0, null, this);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new BackPressedOnClickListener(this));

        RecyclerView recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new ContactAdapter(this);
        recyclerView.setAdapter(adapter);

        // Runs last so the toolbar, RecyclerView and adapter all exist before the first results
        // arrive.
        onRetry();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Matches the tag set in handleContacts, so pending unfriends queries are dropped once the
        // screen is gone.
        RequestQueueManager.getInstance(this).getRequestQueue().cancelAll(PhoneContactActivity.class);
    }

    @Override public Loader onCreateLoader(int id, Bundle args) {
        // Run query
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

        // This is a first, coarse filter on the raw number column. Dashes and spaces still count
        // toward the 11 characters here, so normalizePhone checks the length again after stripping
        // them.
        String selection = "length(data1)>=11  and data1 not like '0%' ";
        String sortOrder = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " ASC";

        CursorLoader cl = new CursorLoader(this, uri, null, selection, null, sortOrder);

        return cl;
    }

    @Override public void onLoadFinished(Loader loader, Object data) {
        handleContacts(loader, (Cursor)data);
    }

    @Override public void onLoaderReset(Loader loader) { }

    /**
     * Strips dashes and spaces, keeps the last 11 characters and accepts them only if they start
     * with "1"; anything else becomes "". For example, "+86 138-0013-8000" becomes
     * "+8613800138000", whose last 11 characters give "13800138000" (kept), while "020-1234-5678"
     * gives "02012345678" (rejected).
     */
    public String normalizePhone(String phone) {
        phone = phone.replace("-", "").replace(" ", "");

        if(phone.length() < 11) {
            phone = "";
        } else {
            phone = phone.substring(phone.length() - 11, phone.length());
            if(!phone.startsWith("1")) {
                phone = "";
            }
        }

        return phone;
    }

    public void handleContacts(Loader loader, Cursor cursor) {
        if (null == cursor) { return; }

        // A cursor with no rows shows the empty layout without any web request.
        if (cursor.getCount() > 0) {
            String phoneQuery = "";
            String phone;
            contactsByPhone.clear();

            while (cursor.moveToNext()) {
                phone = normalizePhone(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                // Rejected numbers add neither a query entry nor a list item.
                if(TextUtils.isEmpty(phone)) { continue; }

                phoneQuery += phone + ",";

                ContactItem item = new ContactItem(
                        this,
                        cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)),
                        phone,
                        cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY))
                );

                //将电话号码当做词典的key,达到去重的目的
                contactsByPhone.put(phone, item);
            }

            // Every row was rejected, so there is nothing to send and the empty layout is shown.
            if (phoneQuery.isEmpty()) {
                setContentType(ContentType.Empty);
                return;
            }

            //去掉phoneQuery末尾多余的","
            phoneQuery = phoneQuery.substring(0, phoneQuery.length() - 1);

            // The query string may list a number more than once when several contacts share it,
            // even though the map keeps only one item per number.
            Request contactQuery = CommonWebClient.getUnfriendsList(phoneQuery,
                    new ContactsLoadListener(this), new ContactsLoadErrorListener(this));

            contactQuery.setTag(PhoneContactActivity.class);

            RequestQueueManager.getInstance(this).addToRequestQueue(contactQuery);

        } else {
            setContentType(ContentType.Empty);
        }
    }
}
