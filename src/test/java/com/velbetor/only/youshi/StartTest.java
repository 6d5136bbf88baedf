/*
 * Checks that with no saved account the splash starts MainActivity and finishes itself, and that
 * MainActivity then shows the login fragment with its login, password and submit views.
 */
package com.velbetor.only.youshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velbetor.only.youshi.fragment.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashHandsOverToTheLoginFormWithoutAnAccount() {
        ActivityController<BootstrapPageActivity> splash = Robolectric.buildActivity(BootstrapPageActivity.class).setup();
        // Runs main-looper tasks posted up to three seconds ahead, so the splash has started its
        // next activity before it is read.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // MainActivity is built from the very intent the splash started, so whatever that intent
        // carries reaches it as in a real launch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.baseLayout) instanceof LoginFragment);
        assertNotNull(main.findViewById(R.id.edit_login));
        assertNotNull(main.findViewById(R.id.edit_password));
        assertNotNull(main.findViewById(R.id.btn_submit));
    }
}
