/*
 * Tests the format picker that the main screen's create button opens, under Robolectric with the
 * local test server. Setup enables BoundClicks, grants the media permissions and waits until the
 * ratio group list has children. Each test then clicks a preset or works the size keypad, and
 * reads the editor intent started for a result with request code 845, whose width_key and
 * height_key extras carry the chosen size.
 */
package app.dev.watermark.screen.create.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.screen.main.MainActivity;

import com.logomaker.ff.gs.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import testsupport.BoundClicks;
import testsupport.TestServer;

/** The format picker from the main screen's create button: the presets and the custom size keypad. */
@RunWith(RobolectricTestRunner.class)
public class FormatFragmentTest {
    private MainActivity main;

    @Before
    public void openFormats() throws InterruptedException {
        TestServer.start();
        BoundClicks.enable();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.floating_create_logo).performClick();
        RecyclerView groups = null;
        // The groups load asynchronously, so the loop looks the list up again each round and waits
        // up to 100 rounds of 20 ms for children, then idles once more for the rows inside them.
        for (int i = 0; i < 100 && (groups == null || groups.getChildCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            groups = main.findViewById(R.id.reRatio);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ShadowActivity.IntentForResult editorStarted() {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CreateActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(845, started.requestCode);
        return started;
    }

    @Test
    public void aPresetOpensTheEditorAtItsSize() {
        RecyclerView groups = main.findViewById(R.id.reRatio);
        RecyclerView social = groups.getChildAt(0).findViewById(R.id.reDetails);
        // Child 1 of the first group is the 1080 by 1920 preset.
        social.getChildAt(1).performClick();
        ShadowActivity.IntentForResult editor = editorStarted();
        assertEquals(1080, editor.intent.getIntExtra("width_key", 0));
        assertEquals(1920, editor.intent.getIntExtra("height_key", 0));
    }

    private void keys(String digits) {
        for (char digit : digits.toCharArray()) {
            // Each digit is clicked on the keypad view whose id name is c followed by that digit,
            // found by name at run time.
            main.findViewById(main.getResources().getIdentifier("c" + digit, "id", main.getPackageName())).performClick();
        }
    }

    @Test
    public void theKeypadKeepsSizesIn50To4000AndTheLockedRatio() {
        main.findViewById(R.id.llSetSize).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText width = main.findViewById(R.id.edWidth);
        EditText height = main.findViewById(R.id.edHeight);
        View error = main.findViewById(R.id.llErrorInput);

        // 49 is below the minimum of 50 and 4900 is above the maximum of 4000, so the error shows
        // in both cases, and create starts nothing while it shows.
        keys("49");
        assertEquals(View.VISIBLE, error.getVisibility());
        keys("00");
        assertEquals("4900", width.getText().toString());
        assertEquals(View.VISIBLE, error.getVisibility());
        main.findViewById(R.id.btnCreate).performClick();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        // Five deletes clear all four digits, with one to spare.
        for (int i = 0; i < 5; i++) main.findViewById(R.id.cDelete).performClick();
        keys("1000");
        // Keys go to the focused field, so height is focused before 500 is typed; 1000 by 500 is
        // in range, which hides the error.
        height.requestFocus();
        keys("500");
        assertEquals(View.INVISIBLE, error.getVisibility());
        main.findViewById(R.id.btnCreate).performClick();
        assertEquals(500, editorStarted().intent.getIntExtra("height_key", 0));

        // With the ratio locked at 1000:500, deleting a width digit leaves 100 and the height
        // follows at 50; typing 0 brings width back to 1000 and height to 500.
        main.findViewById(R.id.imvLock).performClick();
        width.requestFocus();
        main.findViewById(R.id.cDelete).performClick();
        assertEquals("50", height.getText().toString());
        keys("0");
        assertEquals("500", height.getText().toString());
        // The swap button exchanges the two fields, giving 500 by 1000, and the lock keeps the new
        // ratio of 1:2.
        main.findViewById(R.id.imvConvert).performClick();
        assertEquals("500", width.getText().toString());
        assertEquals("1000", height.getText().toString());
        main.findViewById(R.id.btnCreate).performClick();
        ShadowActivity.IntentForResult editor = editorStarted();
        assertEquals(500, editor.intent.getIntExtra("width_key", 0));
        assertEquals(1000, editor.intent.getIntExtra("height_key", 0));
        width.setText("800"); // typed with the keyboard
        // The lock applies to keyboard input too: a width of 800 gives a height of 1600 at 1:2.
        assertEquals("1600", height.getText().toString());
    }
}
