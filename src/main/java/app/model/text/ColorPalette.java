/*
 * Gson-mapped list of colors; the colors field reads and writes the JSON key listColor.
 */
package app.model.text;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ColorPalette {
    @Expose
    @SerializedName("listColor")
    public List<Integer> colors;

    public ColorPalette(List<Integer> colors) {
        this.colors = colors;
    }
}
