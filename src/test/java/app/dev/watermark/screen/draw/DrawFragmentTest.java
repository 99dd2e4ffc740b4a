/*
 * Opens the editor at 1080×1080 against the test server, taps the draw tool, and drives the
 * DrawFragment's drawing view with made-up touch events. Between events it draws the whole window
 * and drains the main looper, so drawing and history work run as they would on a device. The tests
 * check the undo and redo masks, a two-finger zoom and pan read back through pixel alpha, turning
 * the eraser off, and that done turns the stroke into one sticker in the picked colour.
 */
package app.dev.watermark.screen.draw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.dev.watermark.screen.create.CreateActivity;
import app.dev.watermark.ws_view.brush.DrawingView;

import com.logomaker.ff.gs.R;
import com.solvalor.external.sticker.ImageStickerView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Editor;
import testsupport.TestServer;

/** The draw panel as the editor opens it: a stroke, undo and redo, the line colour picker, and done. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawFragmentTest {
    private CreateActivity editor;
    private DrawFragment draw;
    private View drawingView;

    /** What the screen does each frame: draw the window. */
    static void frame(Activity activity) {
        // The window must already be laid out, because createBitmap throws if the width or height
        // is zero.
        View decor = activity.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        // Runs the work posted on the main thread while the frame was drawn.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void openDrawPanel() {
        TestServer.start();
        editor = Editor.start(1080, 1080);
        editor.findViewById(R.id.llDraw).performClick();
        // Gives 300 ms of looper time for posted work, such as the fragment transaction, before
        // the fragment is looked up by its tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        draw = (DrawFragment) editor.getSupportFragmentManager().findFragmentByTag(DrawFragment.TAG);
        // The drawing view is the first child of the panel's llContainer.
        drawingView = ((ViewGroup) draw.getView().findViewById(R.id.llContainer)).getChildAt(0);
    }

    /**
     * Draws a straight stroke from (50,50) to (150,100) in ten moves of (+10,+5), drawing a frame
     * after each move; the last move already ends where the finger lifts.
     */
    private void stroke() {
        drawingView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));
        for (int i = 1; i <= 10; i++) {
            drawingView.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 50 + i * 10, 50 + i * 5, 0));
            frame(editor);
        }
        drawingView.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 150, 100, 0));
        frame(editor);
    }

    /** A touch event of one finger per x, y pair; finger 1 goes down or up with the pointer actions. */
    private void touch(int action, float... xy) {
        // One pointer for each x, y pair; a trailing odd value is ignored.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
            // Puts pointer index 1 into the action, so POINTER_DOWN and POINTER_UP refer to the
            // second finger rather than the first.
            action |= 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        }
        // Pressure and size are both 1, and the source is a touchscreen, so the view handles the
        // event like a real finger.
        drawingView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, properties.length,
                properties, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /**
     * Draws the view alone into a bitmap of its own size and returns the alpha at (x, y): 0 where
     * nothing is painted, 255 where the stroke fully covers the pixel.
     */
    private int shownAt(int x, int y) {
        Bitmap shown = Bitmap.createBitmap(drawingView.getWidth(), drawingView.getHeight(), Bitmap.Config.ARGB_8888);
        drawingView.draw(new Canvas(shown));
        return Color.alpha(shown.getPixel(x, y));
    }

    /**
     * History updates show up on a later turn of the looper, so this polls up to 50 × 20 ms = 1 s,
     * draining the looper each time, and then asserts the mask's visibility.
     */
    private void waitForHistory(View mask, int visibility) throws InterruptedException {
        for (int i = 0; i < 50 && mask.getVisibility() != visibility; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(visibility, mask.getVisibility());
    }

    @Test
    public void aStrokeCanBeUndoneRedoneAndBecomesASticker() throws Exception {
        View undoMask = draw.getView().findViewById(R.id.maskUndo);
        View redoMask = draw.getView().findViewById(R.id.maskRedo);
        stroke();
        // A hidden undo mask means undo is available once the stroke is recorded.
        waitForHistory(undoMask, View.INVISIBLE);
        draw.getView().findViewById(R.id.btnUndo).performClick();
        waitForHistory(undoMask, View.VISIBLE);
        // After one undo, the redo mask is hidden, so redo is available.
        assertEquals(View.INVISIBLE, redoMask.getVisibility());
        draw.getView().findViewById(R.id.btnRedo).performClick();
        waitForHistory(undoMask, View.INVISIBLE);

        draw.getView().findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ViewGroup canvas = editor.findViewById(R.id.llContainer);
        // Done leaves exactly one child on the canvas, the sticker made from the stroke.
        assertEquals(1, canvas.getChildCount());
        assertFalse(draw.isAdded());
    }

    @Test
    public void twoFingersZoomAndMoveTheDrawing() {
        stroke();
        // (200,150) lies past the stroke's end at (150,100), so nothing is painted there yet.
        assertEquals(0, shownAt(200, 150));
        // The fingers are 300 px apart when the zoom starts and 600 px at the end: twice, about the view's corner.
        touch(MotionEvent.ACTION_DOWN, 60, 110);
        touch(MotionEvent.ACTION_POINTER_DOWN, 60, 110, 260, 110);
        for (int i = 0; i <= 10; i++) {
            // Each step moves the fingers 30 px further apart around a midpoint fixed at x = 160.
            // The first step has them at 10 and 310, the last (i = 10) at -140 and 460.
            touch(MotionEvent.ACTION_MOVE, 10 - i * 15, 110, 310 + i * 15, 110);
        }
        frame(editor);
        // After doubling about the corner, the stroke point (100,75) shows at (200,150). (250,150)
        // shows (125,75), which is off the line, since the stroke at x = 125 is at y = 87.5.
        assertEquals(255, shownAt(200, 150));
        assertEquals(0, shownAt(250, 150));
        // Both fingers move 10 px right per step, 50 px over five steps, and keep 600 px apart, so
        // the drawing pans without zooming further.
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, -140 + i * 10, 110, 460 + i * 10, 110);
        }
        // The second finger lifts first at the final positions, then the first finger.
        touch(MotionEvent.ACTION_POINTER_UP, -90, 110, 510, 110);
        touch(MotionEvent.ACTION_UP, -90, 110);
        frame(editor);
        // The 50 px pan brings the painted pixel that was at (200,150) to (250,150).
        assertEquals(255, shownAt(250, 150));
    }

    @Test
    public void theActiveModeButtonTurnsTheEraserOff() {
        draw.getView().findViewById(R.id.btnEraser).performClick();
        assertTrue(((DrawingView) drawingView).eraserMode);
        // Tapping line mode while the eraser is on switches the eraser off.
        draw.getView().findViewById(R.id.btnLine).performClick();
        assertFalse(((DrawingView) drawingView).eraserMode);
    }

    @Test
    public void thePickedLineColourDrawsTheSticker() {
        draw.getView().findViewById(R.id.pickerLineColor).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.tvHexColor)).setText("#00C853");
        picker.findViewById(R.id.btnDone).performClick();
        stroke();
        draw.getView().findViewById(R.id.btnDone).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ViewGroup canvas = editor.findViewById(R.id.llContainer);
        Bitmap sticker = ((ImageStickerView) canvas.getChildAt(0)).getStickerBitmap();
        int[] pixels = new int[sticker.getWidth() * sticker.getHeight()];
        sticker.getPixels(pixels, 0, sticker.getWidth(), 0, 0, sticker.getWidth(), sticker.getHeight());
        // Smoothed edges can differ, so the test only needs some pixel of the sticker to match the
        // picked colour exactly.
        assertTrue(Arrays.stream(pixels).anyMatch(pixel -> pixel == Color.parseColor("#00C853")));
    }
}
