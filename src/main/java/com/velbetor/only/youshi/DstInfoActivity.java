/*
 * Shows details for a contact or a group, chosen from the launch intent's extras. The static
 * builders put either a contact id or a group id into an intent for this activity. After
 * BaseActivity finds an account, handleIntent places the matching fragment into the main
 * container.
 */
package com.velbetor.only.youshi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velbetor.only.youshi.fragment.ContactDetailsFragment;
import com.velbetor.only.youshi.fragment.GroupInfoFragment;
import com.velbetor.only.youshi.fragment.UserInfoFragment;

/**
 * 联系人
 */
public class DstInfoActivity extends BaseActivity {

    public static Intent createGroupIntent(Context context, int groupId) {
        Intent intent = new Intent(context, DstInfoActivity.class);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        return intent;
    }

    /**
     * Stores address as the contact id, under the same extra as createContactIntent.
     */
    public static Intent createContactIntentIndexed(Context context, int index, int address) {
        Intent intent = new Intent(context, DstInfoActivity.class);
        intent.putExtra("EXTRA_CONTACT_ID", address);
        return intent;
    }

    public static Intent createContactIntent(Context context, int contactId) {
        Intent intent = new Intent(context, DstInfoActivity.class);
        intent.putExtra("EXTRA_CONTACT_ID", contactId);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_main;
    }

    @Override
    protected void handleIntent(Intent intent, Bundle savedInstanceState) {
        super.handleIntent(intent, savedInstanceState);
        Fragment fragment;
        // Checks in order: contact id, then group-member id, then the group id. An intent with
        // none of these shows group 0.
        if (intent.hasExtra("EXTRA_CONTACT_ID")) {
            // handleIntent runs only after an account is found, so getAccount is non-null here. A
            // contact id equal to the user's own numeric id, such as 42 and "42", shows the user's
            // own profile.
            if (intent.getIntExtra("EXTRA_CONTACT_ID", 0) == Integer.parseInt(this.getAccount().getUserId())) {
                fragment = new UserInfoFragment();
            } else {
                fragment = ContactDetailsFragment.newInstance(intent.getIntExtra("EXTRA_CONTACT_ID", 0));
            }
        } else if (intent.hasExtra("EXTRA_GROUP_MEMBER_ID")) {
            fragment = ContactDetailsFragment.newInstance(intent.getIntExtra("EXTRA_GROUP_MEMBER_ID", 0));
        } else {
            fragment = GroupInfoFragment.newInstance(intent.getIntExtra("EXTRA_GROUP_ID", 0));
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_main, fragment).commit();
    }

}
