/*
 * Bitmap helpers: allocation that returns null instead of throwing on out-of-memory, two
 * center-crop rectangle calculators, and saving to a file. cropRect works in source pixels and
 * gives the centered source region whose aspect ratio matches the target. cropRectF works in
 * target coordinates and gives where the whole source lands when fitted inside the target.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

  public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
    try {
      return Bitmap.createBitmap(width, height, config);
    } catch (OutOfMemoryError ignored) {
    }

    // Null signals that the allocation failed, so callers must check the result before use.
    return null;
  }

  public static Rect cropRect(@Nullable Rect result, int srcWidth, int srcHeight, float targetWidth,
      float targetHeight) {
    // A caller can pass a Rect to reuse and avoid allocating one.
    if (result == null) {
      result = new Rect();
    }

    float desRatio = targetWidth / targetHeight;
    float curRatio = srcWidth / (float) srcHeight;

    // Ratios within 0.01 count as equal, so the full source is returned.
    if (Math.abs(desRatio - curRatio) < 0.01) {
      result.left = 0;
      result.top = 0;
      result.right = srcWidth;
      result.bottom = srcHeight;
    } else if (curRatio > desRatio) {
      // crop left and right
      float scale = targetHeight / srcHeight;
      // Example: a 400x200 source for a 100x100 target gives scale 0.5 and scaled width 200, which
      // is 100 too wide. That is 200 source pixels, half of it 100, so left is 100 and right is
      // 300, a centered 200x200 square.
      result.left = (int) ((srcWidth * scale - targetWidth) / scale / 2);
      result.top = 0;
      result.right = srcWidth - result.left;
      result.bottom = srcHeight;
    } else {
      float scale = targetWidth / srcWidth;
      result.left = 0;
      // Same computation on the vertical axis when the source is taller than the target ratio.
      result.top = (int) ((srcHeight * scale - targetHeight) / scale / 2);
      result.right = srcWidth;
      result.bottom = srcHeight - result.top;
    }

    return result;
  }

  public static RectF cropRectF(@Nullable RectF result, int srcWidth, int srcHeight, int targetWidth,
      int targetHeight) {
    if (result == null) {
      result = new RectF();
    }

    float desRatio = (float) targetWidth / targetHeight;
    float curRatio = (float) srcWidth / srcHeight;

    if (Math.abs(desRatio - curRatio) < 0.01) {
      result.left = 0f;
      result.top = 0f;
      result.right = targetWidth;
      result.bottom = targetHeight;
    } else if (curRatio > desRatio) {
      result.left = 0f;
      result.right = targetWidth;

      int centerHeight = targetHeight / 2;
      // Here realWidth is the fitted height. Example: a 400x200 source in a 100x100 target has
      // curRatio 2, fitted height 50 and half 25, so top is 25 and bottom is 75.
      float realWidth = targetWidth / curRatio;
      int halfHeight = (int) realWidth / 2;
      result.top = centerHeight - halfHeight;
      result.bottom = centerHeight + halfHeight;

    } else {
      result.top = 0f;
      result.bottom = targetHeight;

      int centerWidth = targetWidth / 2;
      float realWidth = targetHeight * curRatio;
      // The int cast truncates before halving, so an odd fitted size loses up to one pixel.
      int halfWidth = (int) realWidth / 2;
      result.left = centerWidth - halfWidth;
      result.right = centerWidth + halfWidth;
    }

    return result;
  }

  /**
   * Writes the bitmap to filePath in the given format at quality 100; a failure is only printed.
   */
  public static void save(Bitmap bitmap, String filePath, Bitmap.CompressFormat format) {
    try {
      FileOutputStream outputStream = new FileOutputStream(filePath);
      bitmap.compress(format, 100, outputStream);
      outputStream.flush();
      outputStream.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }
}
