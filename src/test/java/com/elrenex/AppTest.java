package com.elrenex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.elrenex.database.DatabaseHelper;
import com.elrenex.model.AdsViewModel;
import com.elrenex.preference.AppPreference;
import com.elrenex.stub.StubServer;
import com.ftigroups.elrenex.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: Robolectric stands in for the device, and the replacement API server
 * runs in-process on the port the app's base URLs name.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        synchronized (AppTest.class) {
            // Another test run on this machine may hold the port for a while: wait for it.
            for (int attempt = 0; server == null; attempt++) {
                try {
                    server = StubServer.start(StubServer.PORT);
                } catch (BindException e) {
                    if (attempt == 300) {
                        throw e;
                    }
                    Thread.sleep(2000);
                }
            }
        }
    }

    /**
     * Each test gets a fresh application and data folder: the app's static singletons (database
     * helper, ads model) are dropped, since work left over from the test before may have made them
     * again with that test's context. On a device Picasso's provider starts with the app;
     * Robolectric starts providers on use.
     */
    @Before
    public void freshApp() throws Exception {
        clearStatic(DatabaseHelper.class, "databaseHelper");
        clearStatic(AdsViewModel.class, "adsViewModel");
        clearStatic(Picasso.class, "singleton");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ftigroups.elrenex.com.squareup.picasso");
    }

    /**
     * Lets what the test started in the background finish (up to 10 s): the app's worker threads
     * would otherwise reach the next test's database through the content resolver. The member is
     * signed out first, so an ads sync timer left running by a screen that was never paused ends
     * at its next run instead of syncing into later tests.
     */
    @After
    public void settle() throws InterruptedException {
        RuntimeEnvironment.getApplication().getSharedPreferences(AppPreference.PREFERENCE_NAME, Context.MODE_PRIVATE)
                .edit().clear().commit();
        long end = System.currentTimeMillis() + 10000;
        while (appCodeRunsInTheBackground() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean appCodeRunsInTheBackground() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("com.elrenex.") && !frame.getClassName().startsWith("com.elrenex.stub.")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /** The message of the dialog shown last, once the main looper has run. */
    protected static String dialogMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.dialogMessageId);
        return message == null ? null : message.getText().toString();
    }

    /** Runs the main looper and lets background work and HTTP go on until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        throw new AssertionError("condition not met in time");
    }
}
