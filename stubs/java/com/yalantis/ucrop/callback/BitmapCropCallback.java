// Stand-in for uCrop's BitmapCropCallback (the app's own crop views in
// app.dev.watermark.screen.crop.ucrop report through it).
package com.yalantis.ucrop.callback;

import android.net.Uri;

public interface BitmapCropCallback {
    void onBitmapCropped(Uri resultUri, int offsetX, int offsetY, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);
}
