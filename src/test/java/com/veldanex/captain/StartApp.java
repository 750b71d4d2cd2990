/*
 * Starts the API server, points the app at it through the captain.api.url property, and runs the
 * app from the manifest's launcher activity until it settles. open builds each activity with its
 * intent, gives it the focus and grants any permissions it asked for. The loop in start advances
 * the main looper 100 ms at a time and takes the next started activity from the current screen or
 * from the application. Each new screen resets the quiet count; 30 quiet rounds in a row end the
 * loop. printTexts then walks the last screen's view tree, and the screen is drawn in native
 * graphics mode and saved as a PNG.
 */
package com.veldanex.captain;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not part of the test suite): with the stand-in API server up, Robolectric, the
 * host, creates the App and starts the manifest's launcher activity, lets the app run its course
 * (following each screen it starts, allowing the permissions it asks for), then prints the screen
 * reached with its texts and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start();
        // The same property that TestSupport sets, so the app's requests go to this server.
        System.setProperty("captain.api.url", server.baseUrl());
        System.out.println("API stand-in at " + server.baseUrl());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Only the first match is used; if the manifest declares no launcher activity, get(0)
        // throws.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
        launcher.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);

        Activity screen = open(launcher);
        // quiet counts consecutive rounds in which nothing new was started; it is reset on each
        // new screen.
        for (int quiet = 0; quiet < 30; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The wall-clock pause lets answers on OkHttp's threads arrive before the next round
            // checks for a started screen.
            Thread.sleep(20);
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                // Activities started through the application context are recorded on the
                // application, not on the current screen.
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            // Intents without a component, such as implicit ones, are not followed and count as a
            // quiet round.
            if (next != null && next.getComponent() != null) {
                screen = open(next);
                quiet = 0;
            } else {
                quiet++;
            }
        }

        System.out.println("Screen reached: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; createBitmap throws if either side is
        // zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so the target directory must already exist in the working directory, or
        // the stream fails to open.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
        // Reached only when everything above succeeded.
        server.stop();
    }

    /** Starts the activity as the system would, allows what it asks for and gives it the focus. */
    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's component; a class that is not an Activity fails on
        // the later build, not on this cast.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Starting " + type.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Some screens ask for permissions only once they have the focus, as the welcome screen
        // does in StartupTest.
        controller.windowFocusChanged(true);
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        if (asked != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so every permission asked
            // for is reported as granted.
            controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        }
        return controller.get();
    }

    private static void printTexts(View view) {
        // An invisible view's whole subtree is skipped, including visible children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  [" + text.getText() + "]");
            } else if (text.getHint() != null) {
                System.out.println("  [" + text.getHint() + "] (hint)");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
