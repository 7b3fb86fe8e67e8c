/*
 * Runs the app's launcher screen under Robolectric as a command-line check. main picks the
 * graphics mode, runs the single start test through JUnit and sets the exit status from its
 * result. The test finds the launcher activity from the manifest, brings it up and drains the main
 * looper. It then prints the title and every visible text, and in native graphics mode it draws
 * the window to a PNG.
 */
package com.mivorio.dev623845.app664830;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the app as a user would, under Robolectric: launches the manifest's launcher activity,
 * lets it settle and prints what the screen shows. Where Robolectric's native graphics runs (x86_64)
 * it also writes the screen to target/start.png. Run it with: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final String PNG = "target/start.png";

    public static void main(String[] args) {
        final String arch = System.getProperty("os.arch");
        // Set before JUnit starts, so Robolectric reads it when it loads the test; other
        // architectures keep the default mode and skip the picture.
        if ("amd64".equals(arch) || "x86_64".equals(arch))
            System.setProperty("robolectric.graphicsMode", "NATIVE");
        final Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        // Exit status 1 on any failure lets the build step that runs this fail too.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        final Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The first launcher match in this package; get(0) throws when the manifest declares none.
        final ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        final Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        // Runs the tasks the screen posted during start-up, so the printed texts and the picture
        // show the settled screen.
        shadowOf(getMainLooper()).idle();

        final View screen = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", title \"" + activity.getTitle() + "\"");
        printTexts(screen);

        if (GraphicsMode.Mode.NATIVE.name().equals(System.getProperty("robolectric.graphicsMode"))) {
            // Sized to the decor view as laid out by setup.
            final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(PNG)) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the screen: " + PNG);
        }
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
