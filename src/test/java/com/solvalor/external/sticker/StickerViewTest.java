/*
 * Checks PipStickerView on its own, outside the editor. setUp builds a "Logo" text sticker from
 * the default TextStyle and places it with a canvas matrix translated by (300, 200). centre maps
 * the touch box's centre through that matrix, so the tests can show that size and rotation pivot
 * on the text centre, and check a drawn pixel.
 */
package com.solvalor.external.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.View;

import com.solvalor.external.sticker.text.PipStickerView;

import com.solvalor.external.sticker.text.TextStyle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The text sticker's transforms that the editor's size and rotate inputs use, and its licence gate. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class) // the views need nothing from the app's start
public class StickerViewTest {
    private TextStyle style;
    private PipStickerView text;

    @Before
    public void setUp() {
        style = TextStyle.fromContext(RuntimeEnvironment.getApplication());
        style.text = "Logo";
        text = new PipStickerView(RuntimeEnvironment.getApplication(), style);
        Matrix matrix = new Matrix();
        matrix.postTranslate(300, 200);
        text.setCanvasMatrix(matrix);
        text.updateLayout();
    }

    /**
     * getRectTouch is in the sticker's own coordinates; the canvas matrix carries the point to
     * view coordinates.
     */
    private float[] centre() {
        float[] point = {text.getRectTouch().centerX(), text.getRectTouch().centerY()};
        text.getCanvasMatrix().mapPoints(point);
        return point;
    }

    @Test
    public void sizeAndRotationPivotOnTheTextCentre() {
        float[] before = centre();
        // setSize 25 followed by zoom 2 gives 50, and the zoom leaves the rotation at 30.
        text.setSize(25);
        text.setRotate(30);
        text.zoom(2);
        assertEquals(50f, text.getSize(), 0.01f);
        assertEquals(30, text.getRotate());
        assertEquals(before[0], centre()[0], 0.01f);
        assertEquals(before[1], centre()[1], 0.01f);

        // A box read before a relayout keeps its bounds, so a font change can map old onto new.
        RectF old = text.getRectTouch();
        style.text = "A much longer logo";
        text.updateLayout();
        // Passes only if the box read earlier kept its width while the longer text was laid out.
        assertNotEquals(old.width(), text.getRectTouch().width(), 1f);
    }

    @Test
    public void flatTextDrawsOverRedWithoutLicence() {
        // Measured and laid out at exactly 800 x 600 so that draw has a size; pixel (5, 5) lies
        // far from the text at (300, 200) and must be exactly 0xFFF60018.
        text.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 800, 600);
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        text.draw(new Canvas(bitmap));
        assertEquals(0xFFF60018, bitmap.getPixel(5, 5));
    }
}
