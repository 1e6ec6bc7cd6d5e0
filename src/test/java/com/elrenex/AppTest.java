package com.elrenex;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.elrenex.database.DatabaseHelper;
import com.elrenex.model.AdsViewModel;
import com.elrenex.stub.StubServer;
import com.ftigroups.elrenex.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: Robolectric stands in for the device, and the replacement API server
 * runs in-process on the port the app's base URLs name. The app's static singletons (database
 * helper, ads model) are dropped after each test, since Robolectric gives each test a fresh
 * application and data folder.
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

    /** On a device Picasso's provider starts with the app; Robolectric starts providers on use. */
    @Before
    public void startPicasso() throws Exception {
        clearStatic(Picasso.class, "singleton");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.ftigroups.elrenex.com.squareup.picasso");
    }

    @After
    public void dropSingletons() throws Exception {
        clearStatic(DatabaseHelper.class, "databaseHelper");
        clearStatic(AdsViewModel.class, "adsViewModel");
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
