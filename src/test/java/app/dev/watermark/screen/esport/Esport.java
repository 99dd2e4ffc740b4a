/*
 * Starts the esport list and editor from real intents, the way the app opens them, and drives the
 * main looper between steps. start() begins the server and clears the static logo name, so every
 * list starts with no name. openEditor() taps the first grid row and builds the editor from the
 * intent that the tap started. idle() gives worker threads real time and runs what they post, so
 * callers use it after each step that loads data.
 */
package app.dev.watermark.screen.esport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.logomaker.ff.gs.R;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.TestServer;

/** Starts the esport screens the way the app does, on the stand-in server's data. */
final class Esport {
    /**
     * A holder of static helpers, never instantiated.
     */
    private Esport() {
    }

    /** EsportActivity as the home screen's esport entry starts it, with the categories loaded. */
    static EsportActivity start() {
        TestServer.start();
        // currentLogoName is static and would otherwise carry over between tests; an empty name
        // makes rows show thumbnails.
        EsportActivity.currentLogoName = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EsportActivity.class);
        EsportActivity activity = Robolectric.buildActivity(EsportActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The editor opened by a tap on the first template of the first category. */
    static EditEsportActivity openEditor() {
        EsportActivity list = start();
        RecyclerView grid = list.findViewById(R.id.reEsport);
        // The grid's first child is the first template of the first tab, once idle() has loaded
        // the categories.
        grid.getChildAt(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        EditEsportActivity editor = Robolectric.buildActivity(EditEsportActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    /** Lets worker threads finish and runs what they posted, with the delayed tasks due meanwhile. */
    static void idle() {
        // Twelve rounds of 100 ms looper time and a 40 ms real sleep: 1.2 s of simulated time and
        // about 0.5 s of wall time.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // Wrapped unchecked, so that callers need not declare InterruptedException.
                throw new IllegalStateException(e);
            }
        }
    }
}
