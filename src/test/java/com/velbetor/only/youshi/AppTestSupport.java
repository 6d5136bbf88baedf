package com.velbetor.only.youshi;

import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Drives the app from its start, as a user would. */
final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Runs the main looper (where Volley and AsyncTask deliver) until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    /** Opens the main screen, which shows the login form without an account, and logs in. */
    static MainActivity logIn(String account, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.edit_login)).setText(account);
        ((EditText) main.findViewById(R.id.edit_password)).setText(password);
        main.findViewById(R.id.btn_submit).performClick();
        return main;
    }
}
