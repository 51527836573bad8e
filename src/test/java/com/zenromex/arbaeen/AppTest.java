package com.zenromex.arbaeen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.squareup.picasso.PicassoProvider;
import com.zenromex.arbaeen.DataBase.DataBase;
import com.zenromex.arbaeen.Utils.AudioCache;
import com.zenromex.arbaeen.Utils.Constants;
import com.zenromex.arbaeen.stubs.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as the host does on this machine: the backend stand-in on loopback, the manifest's
 * Picasso provider installed, and no static state left over from the test before.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startHost() throws Exception {
        // As on Android's VM, Retrofit then hands its callbacks to the main looper.
        System.setProperty("java.vm.name", "Dalvik");
        BackendStandIn.start(new File("target/backend"), new File("stubs/backend/data"));
        Robolectric.setupContentProvider(PicassoProvider.class, "com.zenromex.arbaeen.com.squareup.picasso");
    }

    @After
    public void resetStatics() throws Exception {
        Field instance = DataBase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        if (instance.get(null) != null) ((DataBase) instance.get(null)).close();
        instance.set(null, null);
        AudioCache.simpleCache = null;
        // FileProvider keeps the roots of the first test's app folders; each test has new ones.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Constants.IS_GOOGLE_ADMOB = false;
        Constants.IS_GOOGLE_APPBRAIN = false;
    }

    /** The mini player's elapsed time stands still while its screen is paused, and moves again on resume. */
    public static void assertElapsedTimeStopsWhilePaused(ActivityController<? extends Activity> controller) {
        TextView time = controller.get().findViewById(R.id.time_player);
        controller.pause();
        time.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("", time.getText().toString());
        controller.resume();
        assertTrue(waitFor(() -> time.getText().length() > 0));
    }

    /** Runs the main looper (and its clock) until the condition holds, for 60 s at most. */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }
}
