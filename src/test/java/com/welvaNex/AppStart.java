/*
 * Drives the app under Robolectric the way a device would. It starts ApiServer, hands its address
 * to the app through the api.url system property, and then follows the chain of screens that
 * begins at the launcher intent. Each activity is built with the intent that named it. The main
 * looper is then idled until that activity starts another screen or eight seconds pass. The last
 * activity reached is walked by printTexts and drawn into a PNG.
 */
package com.welvaNex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.ApiServer;

/**
 * The start (not part of the test run; see the README): the stand-in server on a local port, then the
 * app from its launcher, as Android starts it, following each screen it opens. Prints the screen
 * reached with its visible texts and writes its screenshot to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Integer.getInteger reads the "port" system property; when it is unset, 0 lets the server
        // pick a free port, so the address is read back from server.url() rather than built from
        // the property.
        ApiServer server = new ApiServer(Integer.getInteger("port", 0)).start();
        // Set before the first activity is built, so every request the app makes goes to this
        // server.
        System.setProperty("api.url", server.url());
        System.out.println("stand-in server at " + server.url());
        // The same intent Android's launcher would send for this package.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = null;
        // Loop rule: intent holds the next app screen to open, or null once a screen has opened
        // none within its wait.
        while (intent != null) {
            System.out.println("screen: " + intent.getComponent().getClassName());
            // The class named in the intent is loaded and built with that intent, so its extras
            // reach the activity; setup() takes it through create, start and resume.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            intent = null;
            // Polls every 50 ms for up to 8 s per screen, so a screen that moves on after a timer
            // or a server reply is still followed; the loop ends as soon as a started activity
            // turns up.
            for (long end = System.currentTimeMillis() + 8000; intent == null && System.currentTimeMillis() < end; Thread.sleep(50)) {
                // Runs the main-thread work that is due, such as request callbacks and posted
                // delays, which is where screens call startActivity.
                shadowOf(Looper.getMainLooper()).idle();
                // getNextStartedActivity also takes the intent off the queue, so each started
                // screen is followed once.
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (intent != null && intent.getComponent() == null) {
                    // a system screen, such as the permission request: left unanswered
                    System.out.println("asks the system: " + intent.getAction());
                    // Clearing it keeps the wait going, so a screen that only asks the system
                    // stays the last one unless it later opens one of the app's screens.
                    intent = null;
                }
            }
        }
        // The decor view is the window's root, so the text walk and the screenshot cover the whole
        // window.
        View root = activity.getWindow().getDecorView();
        System.out.println("reached " + activity.getClass().getSimpleName() + ", showing:");
        printTexts(root);
        // Sized from the laid-out root; with NATIVE graphics mode, draw() renders real pixels into
        // the ARGB bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        // Creates target/ when absent, since FileOutputStream does not create folders.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // The quality value of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the tree depth first in child order, printing each non-empty TextView text indented by
     * two spaces; buttons and edit fields count too, as they extend TextView.
     */
    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
