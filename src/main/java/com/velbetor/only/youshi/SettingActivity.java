/*
 * Settings screen that hosts a SettingFragment and wires the toolbar navigation and the sign-out
 * button to their listeners.
 */
package com.velbetor.only.youshi;

import android.support.v7.widget.Toolbar;

import com.velbetor.only.youshi.fragment.SettingFragment;

public class SettingActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_side_setting;
    }

    @Override
    protected void onSetupViews() {
        super.onSetupViews();
        ((Toolbar) findViewById(R.id.settingToolbar)).setNavigationOnClickListener(new SettingBackPressedOnClickListener(this));
        findViewById(R.id.btn_sign_out).setOnClickListener(new SignOutClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fragment is replaced on every resume, so it is rebuilt each time the screen returns.
        // Allowing state loss keeps the commit from throwing after the state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.child_framelayout_main, new SettingFragment()).commitAllowingStateLoss();
    }
}
