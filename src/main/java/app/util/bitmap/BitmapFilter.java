/*
 * Package-private strategy that maps a source bitmap and a float value to a resulting bitmap.
 */
package app.util.bitmap;

import android.graphics.Bitmap;

interface BitmapFilter {

  Bitmap apply(Bitmap src, float value);
}
