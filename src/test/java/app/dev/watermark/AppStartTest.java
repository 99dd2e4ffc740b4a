/*
 * Runs a full cold start under Robolectric: it starts TestServer, launches the activity the
 * manifest names as launcher, and uses followSplash to pump the main looper until the splash
 * starts its next screen. That intent must name MainActivity, which is then built and given about
 * three seconds of looper idling. After that its window is drawn into a PNG. Native graphics mode
 * lets view.draw produce real pixels. followSplash is public and static so other tests can call
 * it.
 */
package app.dev.watermark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import testsupport.TestServer;

/**
 * The start (README): boots the app from its manifest with the stand-in server up, follows the splash to the
 * main screen, prints the activity on screen and saves its window as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void bootsFromTheManifestThroughTheSplashToTheMainScreen() throws Exception {
        TestServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Confirms that Robolectric created the application class the manifest declares.
        assertTrue(app instanceof MyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();

        Intent next = followSplash(splash);
        assertEquals("app.dev.watermark.screen.main.MainActivity", next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        // 30 rounds of 100 ms give about three seconds for network answers to be posted and run on
        // the main looper.
        for (int i = 0; i < 30; i++) { // the lists and their images arrive from the server
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        System.out.println("On screen: " + screen.getClass().getName());
        File png = new File("target/start-screen.png");
        save(screen.getWindow().getDecorView(), png);
        System.out.println("Window saved to " + png.getAbsolutePath());
    }

    /** Runs the splash's queued work and timers until it starts the next screen, and returns that intent. */
    public static Intent followSplash(Activity splash) throws InterruptedException {
        // 150 rounds of 100 ms allow about fifteen seconds; the splash's timers and background
        // work need both real sleep time and looper idling to move on.
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so each started intent is
            // reported only once.
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the splash started no screen");
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void save(View view, File png) throws Exception {
        // Uses the view's laid-out size; a width or height of zero would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Creates target/ if it is missing; the mkdirs result is ignored because it is also false
        // when the folder already exists.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
