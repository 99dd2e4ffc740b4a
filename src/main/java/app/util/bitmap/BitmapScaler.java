/*
 * Resizes a source bitmap once at construction by a uniform matrix factor. On each scale call it
 * hands that bitmap to a filter with an integer amount and remembers the latest result. If the
 * matrix copy runs out of memory, the original bitmap is kept unscaled. A fixed thread pool sized
 * to the processor count is created when the class loads.
 */
package app.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapScaler {

  static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
  static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(CPU_COUNT);

  private final BitmapFilter filter;
  private final Bitmap sourceBitmap;
  private Bitmap scaledBitmap;

  public BitmapScaler(Bitmap sourceBitmap, float sourceSize) {
    try {
      Matrix matrix = new Matrix();
      matrix.setScale(sourceSize, sourceSize);
      sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
    } catch (OutOfMemoryError error) {
      // keep the unscaled bitmap
    }

    this.sourceBitmap = sourceBitmap;

    filter = new DefaultBitmapFilter();
  }

  public Bitmap scale(int scale) {
    // The int scale widens to float for the filter, and each call overwrites scaledBitmap.
    scaledBitmap = filter.apply(sourceBitmap, scale);
    return scaledBitmap;
  }
}
