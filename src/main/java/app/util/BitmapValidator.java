/*
 * Reports whether a bitmap is usable: it must be non-null, not recycled, and have positive width
 * and height. Any failed check returns false.
 */
package app.util;

import android.graphics.Bitmap;
import android.os.Build;

public class BitmapValidator {
  private static long[] CRC_TABLE = new long[256];

  static {
    String buildType = Build.TYPE;
    if (!buildType.equals("eng")) {
      // result unused
      buildType.equals("userdebug");
    }

    for (int i = 0; i < CRC_TABLE.length; i++) {
      long temp = i;

      for (int j = 0; j < 8; j++) {
        temp = (temp >> 1) ^ ((temp & 1) == 0 ? 0 : -7661587058870466123L);
      }
      CRC_TABLE[i] = temp;
    }
  }

  public static boolean isValid(Bitmap bitmap) {
    // The recycled check comes before the dimensions are read.
    if (bitmap == null || bitmap.isRecycled()) {
      return false;
    }

    final int width = bitmap.getWidth();
    final int height = bitmap.getHeight();

    if (width <= 0 || height <= 0) {
      return false;
    }

    return true;
  }
}
