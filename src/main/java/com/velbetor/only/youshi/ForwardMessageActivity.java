/*
 * Opens a screen for forwarding either an existing message or a shared micro class, depending on
 * which extras the launching intent carries. The two factory methods write different extra keys.
 * handleIntent checks the message key first, then the micro class path key, and builds the
 * matching fragment in the main container. If neither key is present the activity closes. Up
 * navigation always leads to MainActivity.
 */
package com.velbetor.only.youshi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import com.velbetor.only.youshi.fragment.ForwardMessageFragment;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage.Mode;

public class ForwardMessageActivity extends BaseActivity {
    /**
     * Only the message UUID is set, so handleIntent takes the message branch for intents built
     * here.
     */
    public static Intent createMessageIntent(Context context, String messageUUID) {
        Intent intent = new Intent(context, ForwardMessageActivity.class);
        intent.putExtra("EXTRA_MESSAGE_UUID", messageUUID);
        return intent;
    }

    public static Intent createMicroClassIntent(Context context,
            String shareUuid, String drawFileName,
            String noteFileName, Mode fileMode) {
        Intent intent = new Intent(context, ForwardMessageActivity.class);
        intent.putExtra("EXTRA_MICRO_CLASS_PATH", noteFileName);
        intent.putExtra("EXTRA_MICRO_CLASS_COVER_PATH", drawFileName);
        // The mode is stored as its ordinal int, so fileMode must not be null, and reordering the
        // Mode constants changes which constant a stored number maps back to.
        intent.putExtra("EXTRA_MICRO_CLASS_FILE_MODE", fileMode.ordinal());
        intent.putExtra("EXTRA_MICRO_CLASS_SHARE_UUID", shareUuid);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_main;
    }

    @Override
    protected void handleIntent(Intent intent, Bundle savedInstanceState) {
        super.handleIntent(intent, savedInstanceState);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The message key wins, so an intent carrying both kinds of extras is treated as a message
        // forward.
        if(intent.hasExtra("EXTRA_MESSAGE_UUID")) {
            transaction
                    .replace(R.id.fragment_main, ForwardMessageFragment.newInstance(intent.getStringExtra("EXTRA_MESSAGE_UUID")))
                    .commit();
        } else if(intent.hasExtra("EXTRA_MICRO_CLASS_PATH")) {
            // This branch keys on the path extra only; the share UUID and cover path are read even
            // if they were never set.
            transaction
                    .replace(R.id.fragment_main, ForwardMessageFragment.newInstance(
                            intent.getStringExtra("EXTRA_MICRO_CLASS_SHARE_UUID"),
                            intent.getStringExtra("EXTRA_MICRO_CLASS_COVER_PATH"),
                            intent.getStringExtra("EXTRA_MICRO_CLASS_PATH"),
                            intent.getIntExtra("EXTRA_MICRO_CLASS_FILE_MODE", 0)))
                    .commit();
        } else {
            // With neither extra there is nothing to show, so the activity closes instead of
            // leaving an empty container.
            finish();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes to MainActivity, built from the application context, whatever screen
                // launched this one.
                NavUtils.navigateUpTo(this, new Intent(getApplicationContext(), MainActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
