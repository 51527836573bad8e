/*
 * Launches whatever activity the package manager's launch intent names, instead of naming it in
 * the test, so the class-name check shows what the manifest declares. It then waits until visible
 * text appears, either in the activity's window or in a showing dialog's window. collectTexts
 * walks each view tree depth-first and skips hidden branches. The texts are printed, and the decor
 * view is drawn into a bitmap that is saved as a PNG.
 */
package com.zenromex.arbaeen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: Android opens the launcher activity of the manifest. The README's start command runs
 * this test; it prints the texts that the screen shows and writes target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends AppTest {

    @Test
    public void launcherActivityStartsAndShowsItsLayout() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent's class is loaded by name; asSubclass throws if the class is not an
        // Activity.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        assertEquals("com.zenromex.arbaeen.Activities.SplashActivity", activity.getClass().getName());
        // isShown is true only if the view and all its ancestors are visible.
        assertTrue(activity.findViewById(R.id.layout_splash).isShown());
        View screen = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        // The splash settles when its flow puts text on the screen: a snackbar or a dialog.
        waitFor(() -> {
            // The list is cleared on every pass, so texts from earlier passes do not pile up.
            texts.clear();
            collectTexts(screen, texts);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dialog has its own window, so its texts are collected from its decor view.
            if (dialog != null && dialog.isShowing()) collectTexts(dialog.getWindow().getDecorView(), texts);
            // The wait's result is ignored: after 60 seconds the test goes on with whatever it
            // found, even nothing.
            return !texts.isEmpty();
        });
        System.out.println("Screen " + activity.getClass().getSimpleName() + " shows: " + texts);
        // The bitmap matches the decor view's size; native graphics mode makes draw() produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target/screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Visits the views depth-first in child order, skips any view that is not shown along with its
     * children, and adds only non-empty TextView texts.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
