/*
 * Mutable settings for one text sticker, grouped into font and layout, text color, shadow, text
 * border, background and background border. Fields marked @Expose with @SerializedName are read
 * and written by Gson under the given keys when Gson is set to require @Expose. The unannotated
 * state flags and the two Bitmap fields stay out of that JSON. Gradients and palettes use the
 * nested GradientColors and ColorPalette types and default to null.
 */
package app.model.text;

import android.graphics.Bitmap;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TextStyle {
    
    /**
     * Font
     */
    @Expose @SerializedName("content") public String content;
    @Expose @SerializedName("sizePx") public float sizePx; // đơn vị px
    /**
     * The parent size defaults to 0 in both dimensions until a caller assigns it.
     */
    @Expose @SerializedName("widthParent") public int widthParent = 0;
    @Expose @SerializedName("heightParent") public int heightParent = 0;
    /**
     * Static and non-final, so reassigning it changes the alignment of every style created
     * afterwards, because the alignment initializer copies its value at construction time.
     */
    public static int DEFAULT_ALIGNMENT = 2;
    @Expose @SerializedName("alignment") public int alignment = DEFAULT_ALIGNMENT;

    // Trạng thái
    public boolean visible = true; // Hiển thị
    public boolean flipped = false; // Lật ảnh
    public boolean locked = false; // Khoá chỉnh sửa sticker
    public boolean editing = false;

    @Expose @SerializedName("spacing") public float spacing = 0;
    @Expose @SerializedName("lineHeight") public float lineHeight = 20f; // Chiều cao hàng
    
    /**
     * Màu sắc
     */
    @Expose @SerializedName("textOpacity") public int textOpacity = 255;
    
    /**
     * Starts at -1 while the other position indexes start at 0.
     */
    @Expose @SerializedName("fontPosition") public int fontPosition = -1;
    @Expose @SerializedName("colorText") public int textColor;
    @Expose @SerializedName("colorPosition") public int colorPosition = 0;
    /**
     * A null gradient means no text gradient is set, and Gson leaves it out of the output under
     * its default null handling.
     */
    @Expose @SerializedName("gradientText") public GradientColors gradientText = null;
    @Expose @SerializedName("angleGradientText") public float angleGradientText = 0;
    @Expose @SerializedName("palette") public ColorPalette palette = null;
    @Expose @SerializedName("palettePosition") public int palettePosition = 0;
    /**
     * Path strings start as empty strings rather than null.
     */
    @Expose @SerializedName("pathImageText") public String pathImageText = "";

    @Expose @SerializedName("fontName") public String fontName = "";
    
    /**
     * Bóng chữ
     */
    @Expose @SerializedName("colorShadow") public int colorShadow = 0;
    @Expose @SerializedName("blurShadow") public int blurShadow = 80;
    @Expose @SerializedName("offsetX") public int offsetX = 10;
    @Expose @SerializedName("offsetY") public int offsetY = 5;
    
    @Expose @SerializedName("shadowPosition") public int shadowPosition = 0;
    
    /**
     * Viền chữ
     */
    @Expose @SerializedName("borderPosition") public int borderPosition = 0;
    @Expose @SerializedName("colorBorder") public int colorBorder = 0;
    @Expose @SerializedName("sizeBorder") public float sizeBorder = 5;
    
    /**
     * Nền
     */
    @Expose @SerializedName("backgroundOpacity") public int backgroundOpacity = 255;
    @Expose @SerializedName("paddingBackgroundX") public int paddingBackgroundX = 10;
    @Expose @SerializedName("paddingBackgroundY") public int paddingBackgroundY = 10;
    @Expose @SerializedName("roundBackground") public float roundBackground = 0;
    @Expose @SerializedName("curve") public int curve = 0;  // Bo cong chữ
    
    @Expose @SerializedName("gradientBackground") public GradientColors gradientBackground = null;
    @Expose @SerializedName("gradientPosition") public int gradientPosition = 0;
    @Expose @SerializedName("colorBackgroundPosition") public int colorBackgroundPosition = 0;
    @Expose @SerializedName("colorBackground") public int colorBackground = 0;
    @Expose @SerializedName("gradientBackgroundPosition") public int gradientBackgroundPosition = 0;
    /**
     * The background gradient angle defaults to 90, while the text gradient angle defaults to 0.
     */
    @Expose @SerializedName("angleGradientBackground") public float angleGradientBackground = 90;
    
    /**
     * Border Background
     */
    @Expose @SerializedName("colorBorderBackground") public int colorBorderBackground = 0;
    @Expose @SerializedName("colorBorderBackgroundPosition") public int colorBorderBackgroundPosition = 0;
    @Expose @SerializedName("borderBackgroundOpacity") public int borderBackgroundOpacity = 255;
    @Expose @SerializedName("sizeBorderBackground") public float sizeBorderBackground = 3;
    @Expose @SerializedName("pathImageBackground") public String pathImageBackground = "";

    // Giao diện
    public Bitmap textBitmap;
    public Bitmap backgroundBitmap;
    /**
     * With no initializer, this list is null until assigned, and the four flags below start false.
     */
    @Expose @SerializedName("listColorWord") public List<Integer> listColorWord;
    @Expose @SerializedName("isLower") public boolean isLower;
    @Expose @SerializedName("isBold") public boolean isBold;
    @Expose @SerializedName("isUnderline") public boolean isUnderline;
    @Expose @SerializedName("isItalic") public boolean isItalic;
    @Expose @SerializedName("pathImageTextOnline") public String pathImageTextOnline = "";
    @Expose @SerializedName("pathImageBackgroundOnline") public String pathImageBackgroundOnline = "";
}
