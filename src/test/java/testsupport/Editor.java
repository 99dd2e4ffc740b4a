/*
 * Runs the editor activity under Robolectric. The size-taking start launches through
 * CreateLauncher from a bare host activity and passes the recorded intent to the intent-taking
 * start. That start builds the activity through its full lifecycle and then drains pending work
 * with idle.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.dev.watermark.launcher.CreateLauncher;
import app.dev.watermark.screen.create.CreateActivity;

import java.time.Duration;

import org.robolectric.Robolectric;

/** Starts the editor the way the app does, for the tests of the editor and its panels. */
public final class Editor {
    private Editor() {
    }

    /** A blank canvas of width x height: CreateLauncher's intent from a host screen, laid out, panel created. */
    public static CreateActivity start(int width, int height) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CreateLauncher.launch(host, width, height, 845);
        // Nothing really launches here. getNextStartedActivity pops the intent that Robolectric
        // recorded for the launch.
        return start(shadowOf(host).getNextStartedActivity());
    }

    /** The editor for an intent that CreateLauncher (or another starter) built. */
    public static CreateActivity start(Intent intent) {
        CreateActivity activity = Robolectric.buildActivity(CreateActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Lets the editor's worker threads finish and runs what they posted, with the delayed tasks due meanwhile. */
    public static void idle() {
        // Ten rounds, each running 100 ms of main-looper time and then sleeping 30 ms so worker
        // threads can post. That is about 1 s of looper time and 300 ms of real time in all.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
