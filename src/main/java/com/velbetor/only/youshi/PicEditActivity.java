/*
 * Hosts the color-change editing fragment for the image path passed in the "filepath" extra,
 * placing it in R.id.fragment_main. The action bar's up arrow behaves like the back button.
 */
package com.velbetor.only.youshi;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.velbetor.only.youshi.fragment.PicEditColorChangeFragment;

public class PicEditActivity extends AppCompatActivity {

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme may supply no action bar, so the up arrow is enabled only when one exists.
        if(null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setContentView(R.layout.layout_main);

        // Replace runs on every onCreate, including recreation, so each creation installs a new
        // fragment for the same path.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_main,
                PicEditColorChangeFragment.newInstance(getIntent().getStringExtra("filepath"))).commitAllowingStateLoss();
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
