package app.model.text;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson stores both colors under keys equal to their field names; copy() returns a separate
 * instance.
 */
public class GradientColors {

    @Expose
    @SerializedName("startColor")
    public int startColor;

    @Expose
    @SerializedName("endColor")
    public int endColor;

    public GradientColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    // Trả về một đối tượng mới với các giá trị màu hiện có
    public GradientColors copy() {
        return new GradientColors(startColor, endColor);
    }

    /** Swatch-list marker: 23 is the "none" entry, 24 the "add" entry, 0 a plain gradient. */
    public transient int id;
}
