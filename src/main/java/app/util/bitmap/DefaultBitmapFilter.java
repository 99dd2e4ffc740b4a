/*
 * Copies the pixels into an int array, blurs the rows and then the columns with the same radius,
 * and builds a new ARGB_8888 bitmap, leaving src unchanged. Each of the four 8-bit channels, alpha
 * included, is averaged on its own.
 */
package app.util.bitmap;

import android.graphics.Bitmap;

/**
 * A box blur: each pixel becomes the mean of the square of side 2 * value + 1 around it, taken as
 * a horizontal pass and then a vertical one.
 */
class DefaultBitmapFilter implements BitmapFilter {

  @Override
  public Bitmap apply(Bitmap src, float value) {
    // The value is truncated, so anything below 1 gives radius 0, and then both passes copy each
    // pixel unchanged.
    int radius = Math.max(0, (int) value);
    int width = src.getWidth();
    int height = src.getHeight();
    int[] pixels = new int[width * height];
    src.getPixels(pixels, 0, width, 0, 0, width, height);
    pixels = pass(pixels, width, height, radius, width, 1);
    // The column pass swaps count and lines and uses step = width to walk down each column.
    pixels = pass(pixels, height, width, radius, 1, width);
    return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
  }

  /** Averages along lines of count pixels, step apart; lines start lineStep apart. */
  private static int[] pass(int[] in, int count, int lines, int radius, int lineStep, int step) {
    int[] out = new int[in.length];
    for (int line = 0; line < lines; line++) {
      for (int i = 0; i < count; i++) {
        long[] sum = new long[4];
        // The window is clipped at the edges, so edge pixels average fewer neighbours: with radius
        // 2, pixel 0 uses pixels 0 to 2.
        int from = Math.max(0, i - radius), to = Math.min(count - 1, i + radius);
        for (int j = from; j <= to; j++) {
          int pixel = in[line * lineStep + j * step];
          for (int c = 0; c < 4; c++) sum[c] += (pixel >>> (c * 8)) & 0xFF;
        }
        int n = to - from + 1, mean = 0;
        // Integer division floors each channel's mean: channel values 10 and 11 with n = 2 give
        // 10.
        for (int c = 0; c < 4; c++) mean |= (int) (sum[c] / n) << (c * 8);
        out[line * lineStep + i * step] = mean;
      }
    }
    return out;
  }
}
