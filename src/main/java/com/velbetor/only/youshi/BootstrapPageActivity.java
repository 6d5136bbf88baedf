/*
 * Splash screen that animates a ship image across the screen and then redirects. onCreate builds
 * an animation set of a 3000 ms horizontal sail and a vertical bob. onResume posts
 * BootstrapRedirectRunnable through the activity's handler to run after the same 3000 ms.
 */
package com.velbetor.only.youshi;

import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.quanelia.zenolib.util.DisplayUtils;

public class BootstrapPageActivity extends AppCompatActivity {

    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On KitKat and later the status bar is translucent, so the layout can draw beneath it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_bootstrap_page);
        ImageView shipImageView = (ImageView)findViewById(R.id.shipImageView);

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        int windowWidth;
        display.getSize(size);

        // The ship travels the display width minus 175 dp. For example, if 175 dp converts to 525
        // px, a 1080 px wide display gives 555 px.
        windowWidth = size.x - (int)DisplayUtils.dpToPx(this, 175);

        // The false argument lets each child animation keep its own interpolator.
        AnimationSet set = new AnimationSet(false);

        TranslateAnimation sailAnimation = new TranslateAnimation(0.0f, windowWidth, 0.0f, 0.0f);
        sailAnimation.setDuration(3000);
        sailAnimation.setInterpolator(new LinearInterpolator());
        // Fill-after keeps the ship at the far end when the sail ends.
        sailAnimation.setFillAfter(true);
        set.addAnimation(sailAnimation);

        // Moves from +3 dp to -3 dp over 400 ms. With 8 repeats in reverse mode there are 9
        // passes, about 3600 ms, which outlasts the sail.
        TranslateAnimation bumpingAnimation = new TranslateAnimation(0.0f, 0.0f, (int)DisplayUtils.dpToPx(this, 3), (int)DisplayUtils.dpToPx(this, -3));
        bumpingAnimation.setDuration(400);
        bumpingAnimation.setRepeatCount(8);
        bumpingAnimation.setRepeatMode(Animation.REVERSE);
        bumpingAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        bumpingAnimation.setFillAfter(false);
        set.addAnimation(bumpingAnimation);

        set.setFillAfter(true);

        shipImageView.setAnimation(set);
        set.start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Matches the 3000 ms sail. It is posted on every resume, so coming back here replaces
        // any pending redirect and restarts the wait.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new BootstrapRedirectRunnable(this), 3000);
    }
}
