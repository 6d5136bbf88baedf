/*
 * Opens the notification list for one group. createIntent stores the group id as an int extra, and
 * onCreate reads it back and puts a GroupNotifyFragment for that id in the main container.
 */
package com.velbetor.only.youshi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.velbetor.only.youshi.fragment.GroupNotifyFragment;

public class GroupNotifyActivity extends AppCompatActivity {

    public static Intent createIntent(Context context, int groupId) {
        Intent intent = new Intent(context, GroupNotifyActivity.class);
        intent.putExtra("groupId", groupId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notify);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new GroupNotifyCloseListener(this));

        // There is no savedInstanceState check, so each onCreate, recreation included, replaces
        // the container with a new fragment; a missing extra gives group id 0.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_main,
                        GroupNotifyFragment.newInstance(getIntent()
                                .getIntExtra("groupId", 0)))
                .commit();
    }
}
