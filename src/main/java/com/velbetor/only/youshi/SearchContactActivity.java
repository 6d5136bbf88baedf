/*
 * Contact search screen that re-runs a user search on every edit of the search box. It supplies
 * its layouts for BaseLoadActivity's empty, error, loading and content states. A blank box shows a
 * hint in the empty state. Any other text sends a tagged request through the shared Volley queue
 * with result and error listeners. Each new query first cancels the pending search, so responses
 * for older text are not delivered.
 */
package com.velbetor.only.youshi;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.velbetor.only.youshi.adapter.FriendListAdapter;
import com.velbetor.only.youshi.fragment.BaseLoadFragment;
import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.util.RequestQueueManager;
import com.velbetor.youshi.lib.util.ZenoAccount;

public class SearchContactActivity extends BaseLoadActivity implements TextWatcher {
    private ZenoAccount account;
    private EditText searchEditText;
    /**
     * Created empty in initRecyclerView and left non-private, so code elsewhere in the package can
     * fill it.
     */
    FriendListAdapter contactAdapter;

    @Override
    public int getEmptyLayoutId() {
        return R.layout.base_empty_view;
    }

    @Override
    public int getErrorLayoutId() {
        return R.layout.base_load_error_layout;
    }

    @Override
    public int getLoadingLayoutId() {
        return R.layout.base_progress;
    }

    @Override
    public int getContainerId() {
        return R.id.contentPanel;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public int getNormalLayoutId() {
        return R.layout.recyler_view;
    }

    private void initSearchEdit() {
        searchEditText = (EditText) findViewById(R.id.searchEdit);
        searchEditText.addTextChangedListener(this);
    }

    private void initToolbar() {
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new SearchBackPressedOnClickListener(this));
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        contactAdapter = new FriendListAdapter();
        recyclerView.setAdapter(contactAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The logged-in account is read once here, and its user id is sent with every search
        // request.
        account = AccountStore.create(this).getLoginInfo();
        initToolbar();
        initRecyclerView();
        initSearchEdit();
        // The screen starts in the empty state with the search hint until the user types.
        showEmptyMessage(getString(R.string.search_contact_hint));
        setContentType(BaseLoadFragment.ContentType.Empty);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is looked up again before this activity is detached as its text watcher.
        searchEditText = (EditText) findViewById(R.id.searchEdit);
        //remove textchange listener
        searchEditText.removeTextChangedListener(this);
    }

    /**
     * Sets the empty-state text only when that view exists in the current layout; otherwise it
     * does nothing.
     */
    void showEmptyMessage(CharSequence message) {
        TextView textView = (TextView) findViewById(R.id.emptyTextView);
        if (textView != null) {
            textView.setText(message);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit, including deleting all the text, restarts the search through onRetry.
        onRetry();
    }

    @Override
    protected void onRetry() {
        // Searches are tagged with this class, so cancelling by that tag drops any request still
        // in flight before a new search starts or the hint returns.
        RequestQueueManager.getInstance(this).getRequestQueue().cancelAll(SearchContactActivity.class);
        if (TextUtils.isEmpty(searchEditText.getText().toString())) {
            showEmptyMessage(getString(R.string.search_contact_hint));
            setContentType(BaseLoadFragment.ContentType.Empty);
        } else {
            setContentType(BaseLoadFragment.ContentType.Loading);
            Request addFriendRequest = CommonWebClient.searchUser(account.getUserId(),
                    searchEditText.getText().toString(), new SearchResultListener(this), new SearchErrorListener(this));
            // The tag must match the one passed to cancelAll above, or older requests could not be
            // cancelled.
            addFriendRequest.setTag(SearchContactActivity.class);
            RequestQueueManager.getInstance(this).addToRequestQueue(addFriendRequest);
        }
    }
}
