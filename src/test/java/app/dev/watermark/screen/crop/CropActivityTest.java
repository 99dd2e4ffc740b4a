/*
 * Runs CropActivity under Robolectric with native graphics, the way the editor opens it. Each test
 * puts a picked bitmap into the static AppState.blankBitmap, starts the activity with an intent
 * that may carry a "ratio_of_crop" extra, and waits until the crop rectangle and the image are
 * ready. It then works the rotate button, the degree wheel or a ratio chip and presses done. The
 * activity hands its result back by replacing that same static, so the assertions read the cropped
 * image from AppState.blankBitmap once the activity is finishing.
 */
package app.dev.watermark.screen.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import app.dev.watermark.state.AppState;

import com.logomaker.ff.gs.R;

import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import testsupport.TestServer;

/** The crop screen as the editor opens it: for a square background (request 4) and for a free crop (request 3). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    /**
     * Polls at most 200 times. Each round sleeps 20 ms of real time, so background work can
     * progress, then advances the paused main looper by 50 ms so that posted and delayed tasks
     * run. That gives about 4 seconds of wall time before giving up.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked again after the loop, so a timeout fails the test instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }

    private CropActivity open(Intent intent) throws InterruptedException {
        // The default picture is 300x200 and all red. Its short side, 200, is the most a 1:1 crop
        // can keep, which the square test checks.
        Bitmap red = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        return open(intent, red);
    }

    private CropActivity open(Intent intent, Bitmap picked) throws InterruptedException {
        TestServer.start();
        // The activity takes the picture from this static, so it has to be set before the activity
        // is built and set up.
        AppState.blankBitmap = picked;
        ActivityController<CropActivity> controller = Robolectric.buildActivity(CropActivity.class, intent).setup();
        CropActivity activity = controller.get();
        // Both conditions are needed because setup() returns before the image is loaded: an empty
        // crop rectangle or a missing drawable means the view is not ready for touches or done.
        waitFor(() -> !activity.cropView.getCropImageView().cropRect.isEmpty()
                && activity.cropView.getCropImageView().getDrawable() != null);
        // Gives work posted after the load another 300 ms of looper time before the test starts
        // acting on the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity;
    }

    @Test
    public void squareCropWritesASquareImageBackForTheEditor() throws Exception {
        // The "1:1" ratio is what asks for a square crop.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("ratio_of_crop", "1:1");
        CropActivity activity = open(intent);
        RectF frame = activity.cropView.getOverlayView().getCropViewRect();
        // The 1 px tolerance allows for float rounding in the overlay frame.
        assertEquals(frame.width(), frame.height(), 1);

        activity.findViewById(R.id.btnDone).performClick();
        // Finishing is the sign that the result bitmap has been written back to AppState.
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(AppState.blankBitmap.getWidth(), AppState.blankBitmap.getHeight());
        // From a 300x200 picture the largest square is 200x200, so each side must be 200, within 2
        // px for scaling rounding.
        assertEquals(200, AppState.blankBitmap.getHeight(), 2);
        // Any crop of an all-red picture is red, so (100,100) must still be red.
        assertEquals(Color.RED, AppState.blankBitmap.getPixel(100, 100));
    }

    @Test
    public void aLayerRatioIsKeptThroughRotationAndTheImageStillFillsTheCrop() throws Exception {
        // The ratio is given as floats, "100.0:50.0", which means 2:1 wide.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("ratio_of_crop", "100.0:50.0");
        CropActivity activity = open(intent);
        // The rotate button turns the image a quarter turn; the third test reads 90.0° after one
        // press.
        activity.findViewById(R.id.btnRotate).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View wheel = activity.findViewById(R.id.progress_degree);
        // Drags the degree wheel 84 px to the left, from x 100 to x 16. The expected text below is
        // 92.0°, that is 2° on top of the quarter turn.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 5, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 16, 5, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 16, 5, 0));
        // The expected text is formatted with the default locale, so its decimal separator matches
        // the screen's.
        assertEquals(String.format(Locale.getDefault(), "%.1f\u00b0", 92f), ((Button) activity.findViewById(R.id.textDegree)).getText().toString());

        activity.findViewById(R.id.btnDone).performClick();
        waitFor(activity::isFinishing);
        Bitmap cropped = AppState.blankBitmap;
        // The 2:1 ratio must survive the rotation, within 0.02.
        assertEquals(2f, (float) cropped.getWidth() / cropped.getHeight(), 0.02f);
        // At 92° a tilted image that no longer covered the crop would leave transparent corners,
        // so all four corners must have alpha 255.
        for (int[] corner : new int[][]{{0, 0}, {cropped.getWidth() - 1, 0}, {0, cropped.getHeight() - 1}, {cropped.getWidth() - 1, cropped.getHeight() - 1}}) {
            assertEquals(255, Color.alpha(cropped.getPixel(corner[0], corner[1])));
        }
    }

    @Test
    public void aRatioChipAfterATurnKeepsTheTurn() throws Exception {
        Bitmap picked = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picked.eraseColor(Color.RED);
        Canvas right = new Canvas(picked);
        // The clip limits drawColor to x 200..400, so the left half stays red and the right half
        // turns blue.
        right.clipRect(200, 0, 400, 300);
        right.drawColor(Color.BLUE);
        // No ratio extra is given, so the crop starts free.
        CropActivity activity = open(new Intent(RuntimeEnvironment.getApplication(), CropActivity.class), picked);
        activity.findViewById(R.id.btnRotate).performClick();
        // Finds the chip by its label and scrolls it into view, because
        // findViewHolderForAdapterPosition only returns holders that are bound.
        int chip = activity.ratioItems.indexOf("16:9");
        activity.ratioList.scrollToPosition(chip);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        activity.ratioList.findViewHolderForAdapterPosition(chip).itemView.performClick();
        // Picking a ratio after the turn must not reset the rotation, so the degree text still
        // reads 90.0°.
        assertEquals(String.format(Locale.getDefault(), "%.1f\u00b0", 90f), ((Button) activity.findViewById(R.id.textDegree)).getText().toString());

        activity.findViewById(R.id.btnDone).performClick();
        waitFor(activity::isFinishing);
        Bitmap cropped = AppState.blankBitmap;
        // The 16:9 ratio chosen by the chip.
        assertEquals(16f / 9, (float) cropped.getWidth() / cropped.getHeight(), 0.02f);
        // turned a quarter clockwise, the left (red) half is on top and the right (blue) one below
        assertEquals(Color.RED, cropped.getPixel(cropped.getWidth() / 2, 2));
        // Sampled 3 px from the bottom edge and 2 px from the top, away from edge pixels that
        // scaling can blend.
        assertEquals(Color.BLUE, cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() - 3));
    }
}
