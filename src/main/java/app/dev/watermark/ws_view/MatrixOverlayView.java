/*
 * Copies the given matrix into its own instance, so the caller can keep changing its matrix
 * without affecting the overlay until setCanvasMatrix is called again.
 */
package app.dev.watermark.ws_view;

import android.content.Context;
import android.graphics.Matrix;
import android.view.View;

/**
 * A layer over the editor canvas that follows the canvas matrix, so it stays aligned when the
 * canvas is fitted to a new height.
 */
public class MatrixOverlayView extends View {
    private final Matrix canvasMatrix = new Matrix();

    public MatrixOverlayView(Context context) {
        super(context);
    }

    public void setCanvasMatrix(Matrix matrix) {
        canvasMatrix.set(matrix);
    }
}
