/*
 * Shows the contact list: after BaseActivity finds an account, ContactListFragment replaces the
 * content of the base layout's container.
 */
package com.velbetor.only.youshi;

import com.velbetor.only.youshi.fragment.ContactListFragment;

/**
 * 通讯录
 */
public class ContactActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base;
    }

    @Override
    protected void onSetupViews() {
        super.onSetupViews();
        getSupportFragmentManager().beginTransaction().replace(R.id.baseLayout, new ContactListFragment()).commit();
    }
}
