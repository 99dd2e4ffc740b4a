/*
 * Converts a value back to seek-bar progress with one linear formula; a range whose max equals min
 * divides by zero and yields infinity or NaN.
 */
package app.dev.watermark.util;

public class DimensionUtil {
    /**
     * The seek-bar progress (0..100) that shows value on a bar spanning min..max: the inverse of
     * NetworkUtils.mapProgress. For example 45 on 0..90 gives 50.
     */
    public static float toProgress(float value, float min, float max) {
        return (value - min) * 100f / (max - min);
    }
}
