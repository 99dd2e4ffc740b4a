// Stand-in for GPUImage's hue filter: turns each pixel's hue by the given degrees on the CPU (see GPUImage).
package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class GPUImageHueFilter extends GPUImageFilter {

    private float hue = 90f;

    public void setHue(float hue) {
        this.hue = hue;
    }

    @Override
    public Bitmap apply(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        float[] hsv = new float[3];
        for (int i = 0; i < pixels.length; i++) {
            int alpha = Color.alpha(pixels[i]);
            Color.colorToHSV(pixels[i], hsv);
            hsv[0] = ((hsv[0] + hue) % 360f + 360f) % 360f;
            pixels[i] = Color.HSVToColor(alpha, hsv);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        return result;
    }
}
