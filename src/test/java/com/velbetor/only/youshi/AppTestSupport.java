/*
 * Helpers that drive the app through Robolectric as a user would: resetting process-wide
 * singletons, logging in through the form, playing the gallery and picture editor the app starts,
 * running the account sync on its own thread, and laying out lists to find rows by text. waitFor
 * is the central loop. It keeps idling the main looper, where queued callbacks run, until a
 * condition holds or fifteen seconds pass. Callers stay on the test thread, because idling from
 * there is what lets those callbacks run.
 */
package com.velbetor.only.youshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.content.SyncResult;
import android.os.Bundle;
import android.widget.EditText;

import com.velbetor.youshi.lib.account.AccountStore;
import com.velbetor.youshi.lib.account.AccountSyncAdapter;
import com.velbetor.youshi.lib.util.ZenoAccount;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/** Drives the app from its start, as a user would. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Runs the main looper (where Volley and AsyncTask deliver) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is fifteen seconds from the call. The looper is idled once before the first
        // check, so work that is already queued counts.
        long end = System.currentTimeMillis() + 15000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) {
                // What the app's and the stand-in's threads were doing tells why it timed out.
                for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
                    String stack = java.util.Arrays.toString(t.getValue());
                    // Only threads whose stacks show app or server code are printed, which keeps
                    // the dump short.
                    if (stack.contains("com.velbetor") || stack.contains("standin")) {
                        System.out.println("THREAD " + t.getKey().getName() + " " + stack);
                    }
                }
            }
            // Once the deadline has passed, the test fails here, right after the stacks above have
            // been printed.
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep lets background threads, such as network and sync threads, make
            // progress between idles.
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * Runs what the main looper has queued. Robolectric hands an ordered broadcast its pending
     * result when it is sent rather than when it is delivered, so when broadcasts to one receiver
     * overlap it finishes a result twice; the receiver has run for both, as on a device.
     */
    static void idle() {
        try {
            ShadowLooper.idleMainLooper();
        } catch (IllegalStateException e) {
            // Only that one Robolectric message is tolerated; any other IllegalStateException
            // still fails the test.
            if (!"Broadcast already finished".equals(e.getMessage())) {
                throw e;
            }
            // The exception stopped the idle part-way, so idling again runs whatever is still
            // queued.
            idle();
        }
    }

    /**
     * Forgets the app's process-wide singletons, which outlive a test in Robolectric's sandbox
     * while the application, its files and its database are new.
     */
    static void newProcess() {
        // Each listed class must declare a static field named "instance". A missing field becomes
        // an IllegalStateException, so nothing is skipped silently.
        for (Class<?> type : new Class<?>[]{com.velbetor.youshi.lib.provider.DatabaseHelper.class,
                com.velbetor.youshi.lib.util.RequestQueueManager.class, com.quanelia.zenolib.util.HttpCache.class,
                com.quanelia.zenolib.util.DiskCache.class}) {
            try {
                java.lang.reflect.Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                // Nulling the static makes the next getInstance build a fresh object bound to the
                // new application.
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Opens the main screen, which shows the login form without an account, and logs in. */
    public static MainActivity logIn(String account, String password) {
        // The singletons are reset before the activity exists, so the activity and everything it
        // creates start clean.
        newProcess();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.edit_login)).setText(account);
        ((EditText) main.findViewById(R.id.edit_password)).setText(password);
        // Clicking submit does not wait for the result; callers use waitFor to see the login
        // finish.
        main.findViewById(R.id.btn_submit).performClick();
        return main;
    }

    /** The signed-in account as the app stores it, or null. */
    public static ZenoAccount account() {
        // Reads through the same AccountStore the app uses, with the current application, so the
        // result reflects what the app saved.
        return AccountStore.create(RuntimeEnvironment.getApplication()).getLoginInfo();
    }

    /** Runs the account sync that login requests, on a thread of its own as the system does. */
    public static void sync(MainActivity main) throws InterruptedException {
        Account account = AccountStore.create(main).getDefaultAccount();
        AtomicBoolean done = new AtomicBoolean();
        Bundle extras = new Bundle();
        // This extra asks the adapter to include the contact part of the sync.
        extras.putBoolean("EXTRA_CONTACT_SYNC", true);
        new Thread(() -> {
            // Runs the adapter off the test thread, so its blocking network calls proceed while
            // the test thread keeps idling the main looper.
            new AccountSyncAdapter(main.getApplicationContext(), true).onPerformSync(account, extras,
                    "com.only.youshi.lib.provider", null, new SyncResult());
            done.set(true);
        }).start();
        // done is an AtomicBoolean, so the test thread sees the flag as soon as the sync thread
        // sets it.
        waitFor(done::get);
    }

    /** A small picture, as a phone's gallery holds one. */
    public static File picture(Context context, String name) throws IOException {
        File file = new File(context.getExternalCacheDir(), name);
        // A 40 by 30 ARGB picture filled red, written as a PNG at quality 100.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Plays the gallery that the app opened from host: the user picks the picture. */
    public static void pickInTheGallery(Activity host, File picture) {
        Intent pick = shadowOf(host).getNextStartedActivity();
        // Confirms the app asked for a content pick before answering it.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answers as a gallery would, returning the file's URI with RESULT_OK.
        shadowOf(host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** The picture editor that host started: the user taps save in its action bar, and the host hands the result back. */
    public static void saveInTheEditor(Activity host) throws InterruptedException {
        Intent edit = shadowOf(host).getNextStartedActivity();
        // The editor is built from the intent the host started, so it receives the picked image.
        PicEditActivity editor = Robolectric.buildActivity(PicEditActivity.class, edit).setup().get();
        // The save action exists only once the editor's action bar is set up, which can take
        // several looper turns.
        waitFor(() -> editor.findViewById(R.id.action_save) != null);
        editor.findViewById(R.id.action_save).performClick();
        waitFor(editor::isFinishing);
        // After the editor finishes, its result code and data are passed back to the host, just as
        // the system would deliver them.
        shadowOf(host).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** Lays the view out on a phone-sized screen. */
    public static <T extends View> T layOut(T view) {
        // Exact 1080 by 1920 specs force the view to that size, whatever its layout params say.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /** The list's child, laid out on a phone-sized screen, that shows the text in view textId, or null. */
    public static View childShowing(ViewGroup list, int textId, String text) {
        // Layout comes first so that a RecyclerView creates its child rows.
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = (TextView) list.getChildAt(i).findViewById(textId);
            // Children without a view of that id are skipped. contentEquals compares the
            // characters of the shown text, so styled text still matches.
            if (view != null && text.contentEquals(view.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The list's row that shows the text in view textId, once there is one. */
    public static View row(RecyclerView list, int textId, String text) throws InterruptedException {
        // Waits until a matching row appears, then searches once more to return it, because the
        // condition itself only reports whether a row exists.
        waitFor(() -> childShowing(list, textId, text) != null);
        return childShowing(list, textId, text);
    }
}
