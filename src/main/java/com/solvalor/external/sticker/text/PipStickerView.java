/*
 * Renders a text sticker in one of two modes chosen by the style's curve value: flat lines tilted
 * in 3D by a Camera rotation, or a single line bent along a circular arc. updateLayout, which
 * onMeasure runs, measures the text into textRect and baseRect and derives the arc radius. It also
 * derives the padded boxes contentRect, outerRect and drawRect, then raises needsRedraw and
 * arcPathDirty. onDraw reads those boxes, so a layout pass has to happen before the first draw.
 * The per-line helpers share one textPaint and each sets its own style, color, shader and mask
 * filter, so the fixed order shadow, stroke, fill decides what ends on top. A texture fill goes
 * through offscreen mask and outline layers that are reallocated after each layout.
 */
package com.solvalor.external.sticker.text;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;

import app.callback2.TextStickerListener;
import app.crop.CropHandleView;
import app.license.LicenseChecker;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.solvalor.external.sticker.TaggedStickerView;

import java.util.ArrayList;

/**
 * A sticker that draws styled text, either flat with a 3D camera tilt or bent along a circular
 * arc, with optional background, border, shadow, stroke and texture fill.
 */
public class PipStickerView extends TaggedStickerView {
    /**
     * Bounds of the widest line's glyph path at the origin; updateLayout later widens and grows it
     * to fit the arc when the text is curved.
     */
    private final RectF textRect;
    /**
     * Shared by measuring and by every text pass. Each pass leaves its shader, style and mask
     * filter on the paint, so the next pass must set everything it depends on before drawing.
     */
    private final Paint textPaint;
    /**
     * Notified by the animator that animateRectChange starts. Every call site checks it for null,
     * so leaving it unset only silences the notifications.
     */
    public TextStickerListener animationCallback;
    /**
     * Set while the sticker is drawn into an export, where no guide may show.
     */
    public boolean hideGuides;
    /**
     * Used for the dpToPx conversions of the outer inset; the padding tiers pass getContext()
     * instead.
     */
    public Context context;
    public Paint fillPaint;
    /**
     * Carries the background LinearGradient shader, which drawBackground rebuilds on every draw
     * from drawRect and the gradient angle.
     */
    public Paint gradientPaint;
    /**
     * Paints the solid background and also shapes the rounded rect in the background-bitmap
     * offscreen canvas. Its color is only set in the solid-color branch.
     */
    public Paint backgroundPaint;
    /**
     * Border paint. drawBorder sets its color, width, style and alpha from the style on every
     * call.
     */
    public Paint strokePaint;
    /**
     * Offscreen layer that holds the fill with the shadow and stroke cut into it. Null means it
     * must be allocated before use, and updateLayout nulls it so the next texture draw sizes it to
     * the new box.
     */
    public Bitmap outlineBitmap;
    /**
     * Shadow and stroke layer paired with outlineBitmap. It is created in the same block and at
     * the same size, so both exist whenever outlineBitmap is non-null.
     */
    public Bitmap maskBitmap;
    /**
     * Null until the first updateLayout assigns it. Each layout creates a new RectF, so a
     * reference taken earlier keeps the old box instead of following later changes.
     */
    public RectF drawRect;
    /**
     * Set by updateLayout so the next drawCurvedText rebuilds arcPath; only the curved draw clears
     * it.
     */
    public boolean arcPathDirty;
    /**
     * Flat text bounds kept before the curve reshapes textRect; the arc radius and the curved path
     * are always derived from these.
     */
    public RectF baseRect;
    /**
     * The scale the padding tiers are measured against, since padding is divided by
     * getScale()/baseScale. It starts at 1, and no code in this class changes it.
     */
    public float baseScale;
    /**
     * In sticker space, not screen pixels; while editing it is divided by the scale change so the
     * on-screen margin stays the same.
     */
    public float padding;
    /**
     * The draw methods read every style value from here, so style edits show on the next draw.
     * Changes to text, size, curve or spacing also need updateLayout to resize the boxes.
     */
    public TextStyle textStyle;
    /**
     * The text box grown by paddingX and paddingY and then by the handle padding. It serves as the
     * touch area, and as the texture and layer bounds in the curved mode.
     */
    public RectF contentRect;
    /**
     * contentRect grown on every side by an inset of 1dp divided by the current scale.
     */
    public RectF outerRect;
    private Paint imagePaint;
    private Paint cutoutPaint;
    private Paint blendPaint;
    /**
     * Cursor into the palette colors. drawGradientLines resets it once, and drawGradientChars
     * advances it per drawn character across all lines.
     */
    private int gradientColorIndex;
    /**
     * Offscreen target for the background bitmap, sized to drawRect. It is reused while
     * needsRedraw stays false.
     */
    private Bitmap fillBitmap;
    private Canvas fillCanvas;
    /**
     * Result of measureLines, never below 1. Used to stack the line heights in contentRect and in
     * the text gradient box.
     */
    private int lineCount;
    /**
     * Cursor into the per-character color list. drawCharColorLines resets it, and drawColoredChars
     * advances and wraps it.
     */
    private int colorListIndex;
    /**
     * Absolute curve scaled so that a curve of 50 maps to 100. It is truncated to int wherever it
     * is used.
     */
    private float curvePercent;
    /**
     * Character count of the widest line. measureLines uses it as the end index when it builds the
     * measured glyph path.
     */
    private int longestLineLength;
    /**
     * Texture scale factors, recomputed only while needsRedraw is set. The flat mode applies the X
     * factor to both axes.
     */
    private float bitmapScaleX;
    private float bitmapScaleY;
    /**
     * Circle arc that the curved text follows. drawCurvedText rebuilds it only while arcPathDirty
     * is set.
     */
    private Path arcPath;
    /**
     * Scratch matrix for placing the background bitmap and the texture. It is reset before each
     * texture use, so no transform carries over between frames.
     */
    private Matrix bitmapMatrix;
    /**
     * Set only when the curve is nonzero. drawCurvedText uses the value from the most recent
     * curved layout.
     */
    private float arcRadius;
    /**
     * Canvas over maskBitmap. It receives the shadow and stroke passes.
     */
    private Canvas maskCanvas;
    /**
     * Canvas over outlineBitmap. It receives the fill, and then the mask with SRC_OUT.
     */
    private Canvas outlineCanvas;
    /**
     * Shift applied to both offscreen canvases, so glyph ink near the top-left edge lands inside
     * the layer. It is set in the same needsRedraw block as the texture scale.
     */
    private Matrix layerMatrix;

    /**
     * Builds every paint and compositing mode up front. The layout fields keep their defaults, and
     * drawRect stays null until updateLayout runs.
     */
    public PipStickerView(Context context, TextStyle textStyle) {
        super(context);
        this.textPaint = new Paint();
        this.textRect = new RectF();
        this.contentRect = new RectF();
        this.outerRect = new RectF();
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Flag value 1 is Paint.ANTI_ALIAS_FLAG, the same flag fillPaint gets by name above.
        this.gradientPaint = new Paint(1);
        this.backgroundPaint = new Paint(1);
        this.strokePaint = new Paint(1);
        this.gradientColorIndex = 0;
        this.lineCount = 0;
        this.colorListIndex = 0;
        // Inherited flag. Starting it true makes the first texture or background-bitmap draw
        // compute its scale and allocate its bitmap.
        this.needsRedraw = true;
        this.bitmapScaleX = 1.0f;
        this.bitmapScaleY = 1.0f;
        // Starting it true makes the first curved draw build arcPath before any text goes along
        // it.
        this.arcPathDirty = true;
        this.arcPath = new Path();
        this.baseRect = new RectF();
        this.baseScale = 1.0f;
        this.context = context;
        this.textStyle = textStyle;
        this.textPaint.setAntiAlias(true);
        // The inherited canvasMatrix holds the sticker transform, and onDraw installs it with
        // setMatrix before drawing anything.
        this.canvasMatrix = new Matrix();
        this.fillPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.gradientPaint.setFilterBitmap(true);
        this.strokePaint.setFilterBitmap(true);
        this.backgroundPaint.setFilterBitmap(true);
        // STROKE style here suits the border; the border pass also sets the style again on every
        // draw.
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.imagePaint = new Paint();
        // SRC_IN keeps the texture only where text pixels already exist, so the bitmap shows
        // through the glyph shapes.
        this.imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.imagePaint.setAntiAlias(true);
        this.imagePaint.setFilterBitmap(true);
        this.cutoutPaint = new Paint();
        // SRC_OUT keeps the source only where the destination is empty and drops the destination,
        // which punches the fill shape out of the shadow and stroke layer.
        this.cutoutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        this.cutoutPaint.setAntiAlias(true);
        this.cutoutPaint.setFilterBitmap(true);
        this.blendPaint = new Paint();
        this.blendPaint.setAntiAlias(true);
        this.blendPaint.setFilterBitmap(true);
        // SRC_ATOP draws the background image only over pixels already drawn, so the rounded
        // corners stay clipped.
        this.blendPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }

    /**
     * A copy of contentRect, so a box read before a layout change keeps its old bounds.
     */
    @Override
    public RectF getRectTouch() {
        return new RectF(this.contentRect);
    }

    /**
     * The text box without the handle padding: what the background and border fill.
     */
    public RectF getRectBoundText() {
        // Returns the live field, not a copy. Because updateLayout replaces the object instead of
        // changing it, a caller sees a later layout only by calling this method again.
        return this.drawRect;
    }

    /**
     * Stores the listener that animateRectChange notifies. Passing null stops the notifications,
     * because every call checks for null.
     */
    public void setTextListener(final TextStickerListener listener) {
        this.animationCallback = listener;
    }

    /**
     * Measures the widest line into textRect and longestLineLength and returns the line count,
     * never less than 1.
     */
    private int measureLines() {
        String text = this.textStyle.text;
        if (this.textStyle.curve != 0) {
            // Curved text is laid on a single arc, so line breaks become spaces and it is measured
            // as one line.
            text = text.replace("\n", " ");
        }
        // Filled only for multi-line text; its size becomes the line count that is returned.
        final ArrayList list = new ArrayList();
        int longestLineLength;
        // Starts at zero width, so a line is chosen only if its ink is strictly wider. Example:
        // for the lines "" and "ab", the empty line is not picked and "ab" is.
        final RectF widestBounds = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        // String.split drops trailing empty strings, so "ab\n" yields one line, not two.
        if (text != null && text.contains("\n")) {
            final String[] lines = text.split("\n");
            // Cleared here, so if every line measures zero wide, the widest text stays empty and
            // longestLineLength stays 0.
            text = "";
            longestLineLength = 0;
            for (final String line : lines) {
                if (line != null) {
                    list.add(line);
                    final RectF lineBounds = new RectF();
                    // The size is set just before each getTextPath, so the path follows the
                    // style's current textSize.
                    this.textPaint.setTextSize(this.textStyle.textSize);
                    final Path path = new Path();
                    // Path bounds cover ink only. Spaces add no contour, so leading and trailing
                    // spaces do not count toward a line's width.
                    this.textPaint.getTextPath(line, 0, line.length(), 0.0f, 0.0f, path);
                    path.computeBounds(lineBounds, true);
                    // Width is compared on the glyph path, not on character count, so "WW" can win
                    // over "iiii".
                    if (lineBounds.right - lineBounds.left > widestBounds.right - widestBounds.left) {
                        widestBounds.set(lineBounds);
                        text = line;
                        longestLineLength = line.length();
                    }
                }
            }
        } else if (text != null) {
            // Single-line text is measured whole, so longestLineLength is its full length.
            longestLineLength = text.length();
        } else {
            text = "";
            longestLineLength = 0;
        }

        this.longestLineLength = longestLineLength;
        // Commas are measured as periods
        String measuredText = "";
        // Only the string that gets measured is changed; the text that is drawn keeps its commas.
        if (text != null && text.contains(",")) {
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < text.length(); ++i) {
                char c = text.charAt(i);
                if (c == ',') {
                    c = '.';
                }
                sb.append(c);
            }
            measuredText = sb.toString();
        }
        if (measuredText.equals("")) {
            measuredText = text;
        }
        // The size is set again because the multi-line loop may not have run.
        this.textPaint.setTextSize(this.textStyle.textSize);
        final Path measuredPath = new Path();
        // The comma swap keeps the length unchanged, so longestLineLength is still a valid end
        // index for measuredText.
        this.textPaint.getTextPath(measuredText, 0, longestLineLength, 0.0f, 0.0f, measuredPath);
        // The path is laid out with its baseline at y 0, so textRect.top is negative by the ink
        // above the baseline and bottom holds the ink below it. Later code adds the height to put
        // the first baseline at the flat line height.
        measuredPath.computeBounds(this.textRect, true);
        // Empty text still yields a path bound with some extent; the width is forced to zero so no
        // background appears for it.
        if (this.longestLineLength == 0) {
            this.textRect.right = this.textRect.left;
        }
        // Example: "ab\ncd\ne" gives 3; single-line text never fills the list and counts as 1.
        return (list.size() == 0) ? 1 : list.size();
    }

    /**
     * Fills the whole canvas only while the license check reports locked; an exception from the
     * check skips the fill and drawing carries on.
     */
    private void drawBackdrop(final Canvas canvas) {
        try {
            if (!LicenseChecker.isLicensed()) {
                // drawColor covers the whole clip area, under the sticker matrix that onDraw
                // installed just before this call.
                canvas.drawColor(-655336);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Precedence is background bitmap, then gradient, then solid color; a background color of 0
     * draws nothing.
     */
    private void drawBackground(final Canvas canvas) {
        if (this.textStyle.backgroundBitmap != null) {
            // The offscreen bitmap is reallocated only after a layout change, sized to drawRect
            // with its fraction truncated.
            if (this.fillBitmap == null || this.needsRedraw) {
                // Width and height are truncated to int, and createBitmap needs both to be above
                // zero.
                this.fillBitmap = Bitmap.createBitmap((int) this.drawRect.width(), (int) this.drawRect.height(), Bitmap.Config.ARGB_8888);
                this.fillCanvas = new Canvas(this.fillBitmap);
            }
            // The rounded rect goes down first so the SRC_ATOP bitmap draw below only fills inside
            // it.
            this.fillCanvas.drawRoundRect(new RectF(0.0f, 0.0f, this.drawRect.width(), this.drawRect.height()), this.textStyle.cornerRadius, this.textStyle.cornerRadius, this.backgroundPaint);
            final RectF bounds = new RectF(this.drawRect);
            this.bitmapMatrix = new Matrix();
            // Axes scale separately to stretch the image over drawRect; example: drawRect 300x100
            // with a 150x25 image gives 2 and 4.
            final float backgroundScaleX = bounds.width() / this.textStyle.backgroundBitmap.getWidth();
            final float backgroundScaleY = bounds.height() / this.textStyle.backgroundBitmap.getHeight();
            this.bitmapMatrix.reset();
            this.bitmapMatrix.postScale(backgroundScaleX, backgroundScaleY);
            // The scale goes on the offscreen canvas, not on the source image, so the image is
            // drawn stretched without being resampled in advance.
            this.fillCanvas.setMatrix(this.bitmapMatrix);
            this.fillCanvas.drawBitmap(this.textStyle.backgroundBitmap, 0.0f, 0.0f, this.blendPaint);
            // bitmapPaint alpha is borrowed for backgroundAlpha and restored, so later draws with
            // bitmapPaint keep their own alpha.
            final int alpha = this.bitmapPaint.getAlpha();
            this.bitmapPaint.setAlpha(this.textStyle.backgroundAlpha);
            // Placed at drawRect's top-left corner, because the offscreen content starts at 0,0.
            canvas.drawBitmap(this.fillBitmap, this.drawRect.left, this.drawRect.top, this.bitmapPaint);
            this.bitmapPaint.setAlpha(alpha);
            return;
        }
        if (this.textStyle.getBackgroundGradient() != null) {
            // The gradient runs from the canvas origin to (width·cos, height·sin); example: 0°
            // ends at (width, 0), 90° at about (0, height). MIRROR reflects it past that end.
            final double toRadians = Math.toRadians(this.textStyle.backgroundGradientAngle);
            final double cos = Math.cos(toRadians);
            final double width = this.drawRect.width();
            final double sin = Math.sin(toRadians);
            final double height = this.drawRect.height();
            // Alpha is set on the paint and still scales the shader's colors, so backgroundAlpha
            // fades the gradient too.
            this.gradientPaint.setAlpha(this.textStyle.backgroundAlpha);
            this.gradientPaint.setShader(new LinearGradient(0.0f, 0.0f, (float) (width * cos), (float) (height * sin), this.textStyle.getBackgroundGradient().startColor, this.textStyle.getBackgroundGradient().endColor, Shader.TileMode.MIRROR));
            canvas.drawRoundRect(this.drawRect, this.textStyle.cornerRadius, this.textStyle.cornerRadius, this.gradientPaint);
        } else if (this.textStyle.getBackgroundColor() != 0) {
            // Color comes before alpha because setColor also overwrites the alpha channel with the
            // color's own.
            this.backgroundPaint.setColor(this.textStyle.getBackgroundColor());
            this.backgroundPaint.setAlpha(this.textStyle.backgroundAlpha);
            canvas.drawRoundRect(this.drawRect, this.textStyle.cornerRadius, this.textStyle.cornerRadius, this.backgroundPaint);
        }
    }

    /**
     * Clears any blur left by the shadow pass so the stroke stays sharp; leaves the paint in
     * STROKE style, and the fill pass sets FILL again.
     */
    private void drawTextStroke(final String line, final Canvas canvas, final float x, final int baseline, final Paint paint) {
        // Empty lines are skipped, so a blank line between others draws no stroke but still takes
        // its line height in the caller.
        if (line != null && line.length() > 0) {
            paint.setMaskFilter(null);
            // A strokeColor of 0 is fully transparent, so this pass then leaves no visible mark
            // even though drawShadowLines always calls it.
            paint.setColor(this.textStyle.strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            // In STROKE style a width of 0 draws a hairline, so the width alone does not turn the
            // outline off; only the color does.
            paint.setStrokeWidth(this.textStyle.strokeWidth);
            canvas.drawText(line, x, (float) baseline, paint);
        }
    }

    /**
     * A border color of 0 turns the border off.
     */
    private void drawBorder(final Canvas canvas) {
        if (this.textStyle.borderColor == 0) {
            return;
        }
        this.strokePaint.setColor(this.textStyle.borderColor);
        this.strokePaint.setStrokeWidth(this.textStyle.borderWidth);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        // Alpha is applied after the color, because setColor resets it.
        this.strokePaint.setAlpha(this.textStyle.borderAlpha);
        // The stroke is centered on drawRect's edge, so half of borderWidth falls outside the box.
        canvas.drawRoundRect(this.drawRect, this.textStyle.cornerRadius, this.textStyle.cornerRadius, this.strokePaint);
    }

    /**
     * Draws each line with one color per character from the char color list, aligned against
     * textRect's right edge.
     */
    private void drawCharColorLines(final Canvas canvas, final String text, int baseline) {
        // Null or empty text draws nothing and leaves the color cursor where it was.
        if (text == null || text.length() <= 0) {
            return;
        }
        // The index is reset once per text, not per line, so colors keep cycling across line
        // breaks.
        this.colorListIndex = 0;
        // Blur left by the shadow pass is cleared once here, because drawColoredChars sets only
        // color and alpha on the paint.
        this.textPaint.setMaskFilter(null);
        this.textPaint.setStyle(Paint.Style.FILL);
        // String.split drops trailing empty lines, which matches the line count that measureLines
        // returned.
        for (final String line : text.split("\n")) {
            final RectF textBounds = this.textRect;
            final RectF lineBounds = new RectF();
            final Path path = new Path();
            this.textPaint.getTextPath(line, 0, line.length(), 0.0f, 0.0f, path);
            path.computeBounds(lineBounds, true);
            final int alignment = this.textStyle.alignment;
            float offsetX = 0.0f;
            // Left uses 0, center half the gap and right the whole gap; example: textRect.right
            // 200 and line right 120 give 40 centered and 80 right.
            if (alignment == TextStyle.ALIGN_LEFT) {
                offsetX = 0.0f;
            } else {
                final int alignCenter = TextStyle.ALIGN_CENTER;
                // textRect.right is the widest line's right edge, so the widest line gets an
                // offset of 0 under every alignment, and narrower lines shift relative to it.
                float offset = textBounds.right - lineBounds.right;
                if (alignment == alignCenter) {
                    offset /= 2.0f;
                }
                offsetX = offset;
            }
            // Each line is drawn at its offset and current baseline before the baseline moves
            // down.
            this.drawColoredChars(canvas, line, offsetX, baseline, this.textPaint);
            // Each line sits one flat line height plus lineSpacing below the last, truncated to
            // int.
            baseline = (int) (baseline + (this.textRect.height() + this.textStyle.lineSpacing));
        }
    }

    /**
     * Draws one character at a time so each can take the next color; the index wraps when it
     * reaches the list size.
     */
    private void drawColoredChars(final Canvas canvas, final String line, final float x, final int baseline, final Paint paint) {
        // An empty line returns without advancing the cursor, so the color sequence stays the same
        // whether blank lines are present or not.
        if (line != null && line.length() > 0) {
            for (int i = 0; i < line.length(); ++i) {
                // The wrap is checked before reading, so an index left at the list size by the
                // previous line starts again at 0. Example: with 3 colors, the 4th character takes
                // color 0.
                if (this.colorListIndex == this.textStyle.getCharColors().size()) {
                    this.colorListIndex = 0;
                }
                final char character = line.charAt(i);
                int charOffset = 0;
                if (i != 0) {
                    final RectF prefixBounds = new RectF();
                    final RectF charBounds = new RectF();
                    final Path path = new Path();
                    // The prefix includes character i, so its width ends at the right edge of that
                    // character.
                    final String prefix = line.substring(0, i + 1);
                    paint.getTextPath(prefix, 0, prefix.length(), 0.0f, 0.0f, path);
                    path.computeBounds(prefixBounds, true);
                    final String single = line.substring(i, i + 1);
                    paint.getTextPath(single, 0, single.length(), 0.0f, 0.0f, path);
                    path.computeBounds(charBounds, true);
                    // Left edge of character i is the width of the prefix through i minus the
                    // width of i alone; example: "ab" 20 wide and "b" 9 wide put "b" at 11. Every
                    // character re-measures its prefix, so cost grows with the square of the line
                    // length.
                    charOffset = (int) (prefixBounds.width() - charBounds.width());
                }
                // The list holds boxed Integers, and the cast unboxes each color.
                paint.setColor((Integer) this.textStyle.getCharColors().get(this.colorListIndex));
                // Alpha must follow setColor, which replaces it with the color's own alpha.
                paint.setAlpha(this.textStyle.textAlpha);
                // Each glyph is drawn alone, so spacing between neighbours comes only from the
                // measured offsets.
                canvas.drawText(String.valueOf(character), x + charOffset, (float) baseline, paint);
                ++this.colorListIndex;
            }
        }
    }

    /**
     * Same per-character layout as drawColoredChars, cycling through the palette; the index is
     * reset by drawGradientLines, not here.
     */
    private void drawGradientChars(final Canvas canvas, final String line, final float x, final int baseline, final Paint paint) {
        // Same per-character layout as drawColoredChars, with the colors taken from the palette.
        if (line != null && line.length() > 0) {
            for (int i = 0; i < line.length(); ++i) {
                // Wraps at the palette size, so the colors repeat in order across the whole text.
                if (this.gradientColorIndex == this.textStyle.getColorPalette().colors.size()) {
                    this.gradientColorIndex = 0;
                }
                final char character = line.charAt(i);
                int charOffset = 0;
                if (i != 0) {
                    final RectF prefixBounds = new RectF();
                    final RectF charBounds = new RectF();
                    final Path path = new Path();
                    final String prefix = line.substring(0, i + 1);
                    paint.getTextPath(prefix, 0, prefix.length(), 0.0f, 0.0f, path);
                    path.computeBounds(prefixBounds, true);
                    final String single = line.substring(i, i + 1);
                    paint.getTextPath(single, 0, single.length(), 0.0f, 0.0f, path);
                    path.computeBounds(charBounds, true);
                    charOffset = (int) (prefixBounds.width() - charBounds.width());
                }
                // The palette color is unboxed with intValue; textAlpha then replaces its alpha.
                paint.setColor(this.textStyle.getColorPalette().colors.get(this.gradientColorIndex).intValue());
                paint.setAlpha(this.textStyle.textAlpha);
                canvas.drawText(String.valueOf(character), x + charOffset, (float) baseline, paint);
                ++this.gradientColorIndex;
            }
        }
    }

    /**
     * Draws each line with the plain or gradient fill, aligned like drawCharColorLines.
     */
    private void drawFillLines(final Canvas canvas, final String text, int baseline) {
        // Null or empty text draws nothing.
        if (text == null || text.length() == 0) {
            return;
        }
        // Lines come from the same split as in measureLines, so they line up with the measured
        // widths.
        for (final String line : text.split("\n")) {
            final RectF textBounds = this.textRect;
            final RectF lineBounds = new RectF();
            final Path path = new Path();
            this.textPaint.getTextPath(line, 0, line.length(), 0.0f, 0.0f, path);
            path.computeBounds(lineBounds, true);
            final int alignment = this.textStyle.alignment;
            float offsetX = 0.0f;
            if (alignment == TextStyle.ALIGN_LEFT) {
                offsetX = 0.0f;
            } else {
                final int alignCenter = TextStyle.ALIGN_CENTER;
                float offset = textBounds.right - lineBounds.right;
                if (alignment == alignCenter) {
                    offset /= 2.0f;
                }
                offsetX = offset;
            }
            // The fill is the last pass per line, so it lands over any shadow and stroke drawn at
            // the same spot.
            this.drawFillText(line, canvas, offsetX, baseline, this.textPaint);
            baseline = (int) (baseline + (this.textRect.height() + this.textStyle.lineSpacing));
        }
    }

    /**
     * Draws one line filled with either the style's text gradient or its plain color. Because the
     * mask filter is cleared in both branches, the fill stays sharp after a blurred shadow pass.
     */
    private void drawFillText(final String line, final Canvas canvas, final float x, final int baseline, final Paint paint) {
        if (line != null && line.length() > 0) {
            if (this.textStyle.getTextGradient() != null) {
                // The gradient end is scaled by the box covering all lines; example: top -30,
                // bottom 10, 2 lines, spacing 5 give a height of 96 - 9 = 87. The shader stays on
                // the paint after this call.
                paint.setShader(new LinearGradient(0.0f, 0.0f, (float) (Math.cos(Math.toRadians(this.textStyle.textGradientAngle)) * new RectF(this.textRect.left, -1.0f + (this.textRect.top + this.textRect.height()), this.textRect.right, 1.0f + (this.textRect.bottom + this.textRect.height() * this.lineCount + this.textStyle.lineSpacing * (this.lineCount - 1))).width()), (float) (Math.sin(Math.toRadians(this.textStyle.textGradientAngle)) * new RectF(this.textRect.left, -1.0f + (this.textRect.top + this.textRect.height()), this.textRect.right, 1.0f + (this.textRect.bottom + this.textRect.height() * this.lineCount + this.textStyle.lineSpacing * (this.lineCount - 1))).height()), this.textStyle.getTextGradient().startColor, this.textStyle.getTextGradient().endColor, Shader.TileMode.MIRROR));
                paint.setMaskFilter(null);
            } else {
                // The shader is cleared first because a gradient from an earlier draw stays on the
                // shared paint and would override the plain color.
                paint.setShader(null);
                paint.setMaskFilter(null);
                paint.setColor(this.textStyle.getTextColor());
            }
            // FILL is set again here because the stroke pass left the paint in STROKE style.
            paint.setStyle(Paint.Style.FILL);
            // textAlpha is applied after the color or shader, so it fades both kinds of fill.
            paint.setAlpha(this.textStyle.textAlpha);
            canvas.drawText(line, x, (float) baseline, paint);
        }
    }

    /**
     * Palette counterpart of drawCharColorLines: it uses the same alignment and line stacking, and
     * draws each line through drawGradientChars.
     */
    private void drawGradientLines(final Canvas canvas, final String text, int baseline) {
        if (text == null || text.length() <= 0) {
            return;
        }
        // Reset once per text, so the palette keeps cycling across line breaks.
        this.gradientColorIndex = 0;
        // Clears the shadow blur and stroke style left on the paint before the per-character fill.
        this.textPaint.setMaskFilter(null);
        this.textPaint.setStyle(Paint.Style.FILL);
        for (final String line : text.split("\n")) {
            final RectF textBounds = this.textRect;
            final RectF lineBounds = new RectF();
            final Path path = new Path();
            this.textPaint.getTextPath(line, 0, line.length(), 0.0f, 0.0f, path);
            path.computeBounds(lineBounds, true);
            final int alignment = this.textStyle.alignment;
            float offsetX = 0.0f;
            if (alignment == TextStyle.ALIGN_LEFT) {
                offsetX = 0.0f;
            } else {
                final int alignCenter = TextStyle.ALIGN_CENTER;
                float offset = textBounds.right - lineBounds.right;
                if (alignment == alignCenter) {
                    offset /= 2.0f;
                }
                offsetX = offset;
            }
            this.drawGradientChars(canvas, line, offsetX, baseline, this.textPaint);
            baseline = (int) (baseline + (this.textRect.height() + this.textStyle.lineSpacing));
        }
    }

    /**
     * Draws the shadow at (shadowDx, shadowDy) from the text position.
     */
    private void drawShadowText(final String line, final Canvas canvas, final float x, final int baseline, final Paint paint) {
        if (line != null && line.length() > 0) {
            // FILL style makes the shadow a solid copy of the glyphs; the stroke pass that follows
            // switches to STROKE.
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(this.textStyle.shadowColor);
            paint.setStrokeWidth((float) this.textStyle.shadowBlur);
            // Blur is used only for 1..99; the radius b·(100-b)·1.8/200 peaks at 22.5 for b = 50
            // and is 8.1 for b = 10, and it is always above zero, as BlurMaskFilter needs.
            if (this.textStyle.shadowBlur < 100 && this.textStyle.shadowBlur > 0) {
                paint.setMaskFilter((this.textStyle.shadowBlur <= 0) ? new BlurMaskFilter(this.textStyle.shadowBlur * 1.8f / 2.0f, BlurMaskFilter.Blur.NORMAL) : new BlurMaskFilter(this.textStyle.shadowBlur * (100 - this.textStyle.shadowBlur) * 1.8f / 200.0f, BlurMaskFilter.Blur.NORMAL));
            } else {
                // Values of 0 and of 100 or more give a sharp shadow, and any filter left from an
                // earlier call is cleared.
                paint.setMaskFilter(null);
            }
            // Only this draw is offset, so the stroke and fill stay at x and baseline.
            canvas.drawText(line, x + this.textStyle.shadowDx, (float) (baseline + this.textStyle.shadowDy), paint);
        }
    }

    /**
     * Per line the shadow goes down before the stroke, so the stroke lies on top; callers draw the
     * fill afterwards to cover both.
     */
    private void drawShadowLines(final Canvas canvas, final String text, int baseline) {
        // Null or empty text draws neither shadow nor stroke.
        if (text == null || text.length() == 0) {
            return;
        }
        for (final String line : text.split("\n")) {
            final RectF textBounds = this.textRect;
            final RectF lineBounds = new RectF();
            final Path path = new Path();
            this.textPaint.getTextPath(line, 0, line.length(), 0.0f, 0.0f, path);
            path.computeBounds(lineBounds, true);
            final int alignment = this.textStyle.alignment;
            float offsetX = 0.0f;
            if (alignment == TextStyle.ALIGN_LEFT) {
                offsetX = 0.0f;
            } else {
                final int alignCenter = TextStyle.ALIGN_CENTER;
                float offset = textBounds.right - lineBounds.right;
                if (alignment == alignCenter) {
                    offset /= 2.0f;
                }
                offsetX = offset;
            }
            // The shadow is drawn even when shadowColor is 0; a transparent color leaves no
            // visible mark.
            this.drawShadowText(line, canvas, offsetX, baseline, this.textPaint);
            this.drawTextStroke(line, canvas, offsetX, baseline, this.textPaint);
            // Moves the baseline by one flat line height plus lineSpacing, the same step the fill
            // passes use, so every layer stays aligned.
            baseline = (int) (baseline + (this.textRect.height() + this.textStyle.lineSpacing));
        }
    }

    /**
     * Per animation frame, rebuilds contentRect and outerRect with the animated padding using the
     * same formula as updateLayout; drawRect is left as it is.
     */
    private void updateBoundsFromAnimation(final ValueAnimator valueAnimator) {
        // Runs between the old and the new padding set up by animateRectChange; the interpolator
        // shapes the pace.
        final float animatedPadding = (Float) valueAnimator.getAnimatedValue();
        final RectF contentRect = this.contentRect;
        final float left = this.textRect.left - this.textStyle.paddingX - animatedPadding;
        final float top = this.textRect.top + this.baseRect.height() - this.textStyle.paddingY - animatedPadding;
        final float right = this.textRect.right + this.textStyle.paddingX + animatedPadding;
        final float bottom = this.textRect.bottom + this.baseRect.height() * this.lineCount + this.textStyle.paddingY + this.textStyle.lineSpacing * (this.lineCount - 1) + animatedPadding;
        // textRect keeps the flat or curved bounds from the last layout; only the padding term
        // changes from frame to frame.
        contentRect.set(left, top, right, bottom);
        // 1dp divided by the sticker scale stays 1dp on screen; example: density 2 and scale 2
        // give 1 unit.
        final float outerInset = CropHandleView.dpToPx(this.context, 1.0f) / this.getScale();
        this.outerRect.set(this.contentRect.left - outerInset, this.contentRect.top - outerInset, outerInset + this.contentRect.right, outerInset + this.contentRect.bottom);
        // postInvalidate queues the redraw through the view's message queue, so each frame shows
        // the box at its current size.
        this.postInvalidate();
    }

    /**
     * Remeasures the text, fits it to the arc when curved, and derives padding, contentRect,
     * outerRect and drawRect.
     */
    public void updateLayout() {
        // Typeface, skew and spacing must be on the paint before measuring, or the bounds are
        // wrong.
        this.applyPaintStyle();
        // Also fills textRect and longestLineLength as side effects.
        this.lineCount = this.measureLines();
        // Copies the flat bounds before the curve branch reshapes textRect.
        this.baseRect.set(this.textRect);
        if (this.textStyle.curve != 0) {
            // Example: curve 25 or -25 gives 50; the sign only picks the arc side.
            this.curvePercent = Math.abs(this.textStyle.curve / 50.0f * 100.0f);
            // The angle the text spans on the arc comes from curvePercent truncated to int.
            final float angle = TextRenderer.interpolate((int) this.curvePercent, 0.0f, 360.0f);
            // The radius makes the arc length equal the text width: width / angle in radians.
            // Example: width 314 at 180° gives about 100.
            this.arcRadius = this.baseRect.width() * 180.0f / (float) (angle * 3.141592653589793);
            // The outer check already requires a nonzero curve, so this branch always runs here.
            if (this.textStyle.curve != 0) {
                // Fit the text bounds to the chord and rise of the arc the text is bent along
                final float outerRadius = this.arcRadius + this.baseRect.height();
                final float chord;
                final float rise;
                if (angle < 180.0f) {
                    // Law of cosines, equal to 2R·sin(angle/2); example: R 100 at 90° gives about
                    // 141.4, with a rise of 100 - 70.7 = 29.3 before the correction.
                    chord = (float) Math.sqrt(Math.pow(outerRadius, 2.0) + Math.pow(outerRadius, 2.0) - outerRadius * 2.0f * outerRadius * Math.cos(Math.toRadians(angle)));
                    // Distance from the circle's center to the chord, so radius minus it is the
                    // sagitta.
                    final double sqrt = Math.sqrt(Math.pow(outerRadius, 2.0) - Math.pow(chord / 2.0f, 2.0));
                    final double radius = outerRadius;
                    // The sagitta, reduced by a share of the line height that grows with the
                    // curve.
                    rise = (float) (radius - sqrt) - TextRenderer.interpolate((int) this.curvePercent, 0.0f, 180.0f) / 100.0f * this.baseRect.height();
                } else {
                    // From 180° on, the chord stays at the diameter 2R, so the sagitta equals R;
                    // example: 270°, R 100, height 40 give a rise of 75 + 40 = 115.
                    chord = (float) Math.sqrt(Math.pow(outerRadius, 2.0) + Math.pow(outerRadius, 2.0) - outerRadius * 2.0f * outerRadius * Math.cos(Math.toRadians(180.0)));
                    final double sqrt = Math.sqrt(Math.pow(outerRadius, 2.0) - Math.pow(chord / 2.0f, 2.0));
                    final double radius = outerRadius;
                    final float sagitta = (float) (radius - sqrt);
                    // The angle term grows the rise past 180°, as the arc wraps further around the
                    // circle.
                    rise = sagitta + (angle / 360.0f * sagitta - outerRadius + this.baseRect.height());
                }
                // The width becomes the chord, centered on the flat text; a positive curve grows
                // the rect downward by the rise, a negative one upward.
                if (this.textStyle.curve > 0) {
                    this.textRect.set(this.textRect.centerX() - chord / 2.0f, this.textRect.top, this.textRect.centerX() + chord / 2.0f, this.textRect.bottom + rise);
                } else {
                    this.textRect.set(this.textRect.centerX() - chord / 2.0f, this.textRect.top - rise, this.textRect.centerX() + chord / 2.0f, this.textRect.bottom);
                }
            }
        }
        // While controls are visible, padding follows the on-screen size; otherwise it depends
        // only on the stroke.
        if (this.controlsVisible) {
            // Handle padding is picked from the on-screen width: above 150dp 5dp, above 130dp
            // 10dp, above 100dp 15dp, else 20dp.
            final float scaledWidth = this.getScale() * this.baseRect.width();
            Context context;
            float paddingDp;
            if (scaledWidth > CropHandleView.dpToPx(this.getContext(), 150.0f)) {
                context = this.getContext();
                paddingDp = 5.0f;
            } else if (scaledWidth > CropHandleView.dpToPx(this.getContext(), 130.0f)) {
                context = this.getContext();
                paddingDp = 10.0f;
            } else if (scaledWidth > CropHandleView.dpToPx(this.getContext(), 100.0f)) {
                context = this.getContext();
                paddingDp = 15.0f;
            } else if (scaledWidth > CropHandleView.dpToPx(this.getContext(), 60.0f)) {
                context = this.getContext();
                paddingDp = 20.0f;
            } else {
                paddingDp = 20.0f;
                context = this.getContext();
            }
            // The chosen tier is converted with dpToPx before the scale division below.
            this.padding = CropHandleView.dpToPx(context, paddingDp);
            // Dividing by the scale change since baseScale keeps the padding constant on screen;
            // example: 20dp at twice baseScale gives 10dp in sticker space. A ratio of zero is
            // skipped so it does not divide by zero.
            final float scaleRatio = this.getScale() / this.baseScale;
            // A ratio of zero would mean dividing by zero, so the padding is then left undivided.
            if (scaleRatio != 0.0f) {
                this.padding /= scaleRatio;
            }
        } else {
            // Outside editing the margin is two stroke widths, so the stroke fits inside the box.
            this.padding = this.textStyle.strokeWidth * 2.0f;
        }
        // Glyphs are drawn with their baseline at the flat line height, so the top is textRect.top
        // + height; example: top -30, bottom 10, 3 lines, spacing 5, paddingY 8, padding 10 give
        // -8 to 158.
        this.contentRect.set(this.textRect.left - this.textStyle.paddingX - this.padding, this.textRect.top + this.baseRect.height() - this.textStyle.paddingY - this.padding, this.textRect.right + this.textStyle.paddingX + this.padding, this.textRect.bottom + this.baseRect.height() * this.lineCount + this.textStyle.paddingY + this.textStyle.lineSpacing * (this.lineCount - 1) + this.padding);
        // Computed from the current scale, so the ring stays the same width on screen as the
        // sticker zooms.
        final float outerInset = CropHandleView.dpToPx(this.context, 1.0f) / this.getScale();
        this.outerRect.set(this.contentRect.left - outerInset, this.contentRect.top - outerInset, outerInset + this.contentRect.right, outerInset + this.contentRect.bottom);
        // drawRect is contentRect without the handle padding; background, border and texture fit
        // this box.
        this.drawRect = new RectF(this.contentRect.left + this.padding, this.contentRect.top + this.padding, this.contentRect.right - this.padding, this.contentRect.bottom - this.padding);
        // Both flags force the cached bitmaps' scale and the arc path to be rebuilt on the next
        // draw.
        this.needsRedraw = true;
        this.arcPathDirty = true;
        // Nulling outlineBitmap makes the next texture draw allocate both layers at the new size;
        // maskBitmap is replaced in the same step.
        this.outlineBitmap = null;
    }

    /**
     * Copies underline, italic, bold, letter spacing and typeface from the style onto textPaint.
     * Measuring and every drawing pass use these settings.
     */
    public void applyPaintStyle() {
        // Either branch leaves exactly one flag set: the underline branch carries no anti-alias
        // flag, and the other carries no underline flag.
        if (this.textStyle.underline) {
            // setFlags replaces every flag at once.
            this.textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        } else {
            this.textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        }
        // A negative skew leans the glyph tops to the right; 0 removes a slant left over from
        // earlier.
        this.textPaint.setTextSkewX(this.textStyle.italic ? -0.25f : 0.0f);
        this.textPaint.setFakeBoldText(this.textStyle.bold);
        // Paint.setLetterSpacing exists only from API 21; older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= 21) {
            this.textPaint.setLetterSpacing(this.textStyle.letterSpacing);
        }
        // Set last, so bold and skew apply to this typeface when the text is measured.
        this.textPaint.setTypeface(this.textStyle.typeface);
    }

    /**
     * Recomputes the editing padding and animates the bounds from the old padding to the new one.
     */
    public void animateRectChange() {
        // Kept before the recompute so the animation starts from the padding currently shown.
        final float padding = this.padding;
        // Uses the same padding tiers and scale division as updateLayout; only the editing case
        // animates.
        if (this.controlsVisible) {
            final float scaledWidth = this.getScale() * this.baseRect.width();
            Context context;
            float paddingDp;
            if (scaledWidth > CropHandleView.dpToPx(this.getContext(), 150.0f)) {
                context = this.getContext();
                paddingDp = 5.0f;
            } else if (scaledWidth > CropHandleView.dpToPx(this.getContext(), 130.0f)) {
                context = this.getContext();
                paddingDp = 10.0f;
            } else if (scaledWidth > CropHandleView.dpToPx(this.getContext(), 100.0f)) {
                context = this.getContext();
                paddingDp = 15.0f;
            } else if (scaledWidth > CropHandleView.dpToPx(this.getContext(), 60.0f)) {
                context = this.getContext();
                paddingDp = 20.0f;
            } else {
                paddingDp = 20.0f;
                context = this.getContext();
            }
            // padding holds the final value at once, so any updateLayout during the animation
            // already uses the target.
            this.padding = CropHandleView.dpToPx(context, paddingDp);
            final float scaleRatio = this.getScale() / this.baseScale;
            if (scaleRatio != 0.0f) {
                this.padding /= scaleRatio;
            }
            // 200 ms from old to new padding; every frame calls updateBoundsFromAnimation.
            final ValueAnimator ofFloat = ValueAnimator.ofFloat(padding, this.padding);
            ofFloat.setDuration(200L);
            ofFloat.setInterpolator(new FastOutSlowInInterpolator());
            // Each frame rebuilds contentRect and outerRect from the animated value; the end frame
            // matches what updateLayout would compute.
            ofFloat.addUpdateListener(valueAnimator -> this.updateBoundsFromAnimation(valueAnimator));
            // Start reports through onFinish and end through onCancel; Android also calls
            // onAnimationEnd after a cancel.
            ofFloat.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationEnd(final Animator animator) {
                    if (PipStickerView.this.animationCallback != null) {
                        // Fires when the animation finishes, and also after a cancel.
                        PipStickerView.this.animationCallback.onCancel();
                    }
                }

                @Override
                public void onAnimationRepeat(final Animator animator) {
                }

                @Override
                public void onAnimationStart(final Animator animator) {
                    if (PipStickerView.this.animationCallback != null) {
                        // Fires as soon as start() runs, before the first frame.
                        PipStickerView.this.animationCallback.onFinish();
                    }
                }

                @Override
                public void onAnimationCancel(final Animator animator) {
                }
            });
            ofFloat.start();
        } else {
            // Outside editing, the padding jumps without animation, and the boxes keep their old
            // values until the next updateLayout.
            this.padding = this.textStyle.strokeWidth * 2.0f;
        }
    }

    /**
     * Draws flat text with a camera tilt about drawRect's center, or curved text along arcPath.
     */
    @Override
    public void onDraw(final Canvas canvas) {
        // A hidden sticker skips all drawing, including the backdrop.
        if (!this.visible) {
            return;
        }
        try {
            // A zero-size view draws nothing; a failed bitmap allocation ends this frame silently
            // through the catch below.
            if (this.getWidth() != 0 && this.getHeight() != 0) {
                // A curve of 0 takes the flat path; any other value, of either sign, bends the
                // text.
                if (this.textStyle.curve == 0) {
                    // setMatrix replaces the canvas transform instead of adding to it, so the
                    // sticker matrix alone is in effect.
                    canvas.setMatrix(this.canvasMatrix);
                    final float[] center = {this.drawRect.centerX(), this.drawRect.centerY()};
                    this.canvasMatrix.mapPoints(center);
                    final Matrix matrix = new Matrix();
                    final Camera camera = new Camera();
                    camera.save();
                    // Rotations are in degrees about the camera's X and Y axes; the Z rotation
                    // stays 0, so no in-plane spin is added.
                    camera.rotateX(this.textStyle.rotationX);
                    camera.rotateY(this.textStyle.rotationY);
                    camera.rotateZ(0.0f);
                    camera.getMatrix(matrix);
                    // Pre and post translation make the camera rotate about drawRect's center
                    // instead of the origin.
                    matrix.preTranslate(-this.drawRect.centerX(), -this.drawRect.centerY());
                    matrix.postTranslate(this.drawRect.centerX(), this.drawRect.centerY());
                    camera.restore();
                    // The backdrop goes down before the tilt, so it follows the sticker matrix but
                    // is not rotated in 3D.
                    this.drawBackdrop(canvas);
                    canvas.concat(matrix);
                    // The background is drawn after the tilt, so it turns with the text.
                    this.drawBackground(canvas);
                    // Clears a text gradient shader left from the previous frame before the
                    // texture or per-character passes.
                    this.textPaint.setShader(null);
                    // Fill precedence: texture, then palette, then char colors, then plain color
                    // or text gradient.
                    if (this.textStyle.textureBitmap != null) {
                        // The plain fill goes first to give the SRC_IN texture draw below pixels
                        // to land on. A baseline at the flat line height puts the first line's
                        // glyph top at textRect.top + height, where contentRect starts before
                        // padding.
                        this.drawFillLines(canvas, this.textStyle.text, (int) this.textRect.height());
                        this.imagePaint.setAlpha(this.textStyle.textAlpha);
                        // The first draw after a layout sets layerMatrix here; the outline bitmaps
                        // below rely on it being set already.
                        if (this.needsRedraw) {
                            final RectF bounds = new RectF(this.drawRect);
                            this.bitmapMatrix = new Matrix();
                            this.bitmapScaleX = bounds.width() / this.textStyle.textureBitmap.getWidth();
                            this.bitmapScaleY = bounds.height() / this.textStyle.textureBitmap.getHeight();
                            this.needsRedraw = false;
                            (this.layerMatrix = new Matrix()).postTranslate((float) (this.textStyle.paddingX / 2 + 50), (float) (this.textStyle.paddingY / 2 + 50));
                        }
                        final float[] origin = {0.0f, 0.0f};
                        // The sticker origin mapped to the screen is the pivot, so the scale keeps
                        // the texture's corner at the sticker's 0,0.
                        this.canvasMatrix.mapPoints(origin);
                        this.bitmapMatrix.reset();
                        // Starting from canvasMatrix, so the texture follows the sticker's move,
                        // scale and rotation before its own scale.
                        this.bitmapMatrix.postConcat(this.canvasMatrix);
                        // Both axes use bitmapScaleX, so the texture keeps its aspect ratio and
                        // matches drawRect's width; example: drawRect 400 wide with a 200-wide
                        // texture doubles it. The pivot is the sticker origin in screen space.
                        this.bitmapMatrix.postScale(this.bitmapScaleX, this.bitmapScaleX, origin[0], origin[1]);
                        // setMatrix replaces the tilt that was concatenated earlier, so the
                        // texture is drawn without the 3D rotation.
                        canvas.setMatrix(this.bitmapMatrix);
                        canvas.drawBitmap(this.textStyle.textureBitmap, 0.0f, 0.0f, this.imagePaint);
                        // Returns to the sticker matrix without the camera tilt, so the layers and
                        // border below are drawn untilted.
                        canvas.setMatrix(this.canvasMatrix);
                        // Shadow and stroke go to offscreen layers so the textured fill can be cut
                        // out of them.
                        if (this.textStyle.shadowColor != 0 || this.textStyle.strokeColor != 0) {
                            if (this.outlineBitmap == null) {
                                // Layers are 100px larger than drawRect and shifted by paddingX/2
                                // + 50 (integer halving: 15 gives 57), so shadow and stroke past
                                // the top-left edge are not clipped. They are allocated again
                                // after each layout change.
                                this.outlineBitmap = Bitmap.createBitmap((int) this.drawRect.width() + 100, (int) this.drawRect.height() + 100, Bitmap.Config.ARGB_8888);
                                (this.outlineCanvas = new Canvas(this.outlineBitmap)).setMatrix(this.layerMatrix);
                                this.maskBitmap = Bitmap.createBitmap((int) this.drawRect.width() + 100, (int) this.drawRect.height() + 100, Bitmap.Config.ARGB_8888);
                                (this.maskCanvas = new Canvas(this.maskBitmap)).setMatrix(this.layerMatrix);
                            }
                            // Both layers are cleared each frame so earlier frames do not build
                            // up.
                            this.outlineCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            this.maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                            // Mask gets shadow and stroke, outline gets the fill; SRC_OUT then
                            // leaves shadow and stroke with a text-shaped hole, and drawing at the
                            // negative offset undoes the layer shift.
                            this.drawShadowLines(this.maskCanvas, this.textStyle.text, (int) this.textRect.height());
                            this.drawFillLines(this.outlineCanvas, this.textStyle.text, (int) this.textRect.height());
                            this.outlineCanvas.drawBitmap(this.maskBitmap, (float) (-this.textStyle.paddingX / 2 - 50), (float) (-this.textStyle.paddingY / 2 - 50), this.cutoutPaint);
                            // The composed layer goes onto the main canvas at the negative offset,
                            // so its content lines up with the text drawn directly.
                            canvas.drawBitmap(this.outlineBitmap, (float) (-this.textStyle.paddingX / 2 - 50), (float) (-this.textStyle.paddingY / 2 - 50), this.bitmapPaint);
                        }
                    } else if (this.textStyle.getColorPalette() != null) {
                        // Shadow and stroke go down first, then palette-colored glyphs cover them.
                        this.drawShadowLines(canvas, this.textStyle.text, (int) this.textRect.height());
                        this.drawGradientLines(canvas, this.textStyle.text, (int) this.textRect.height());
                    } else if (this.textStyle.getCharColors() != null) {
                        // Same order for per-character colors: shadow and stroke first, then the
                        // colored glyphs.
                        this.drawShadowLines(canvas, this.textStyle.text, (int) this.textRect.height());
                        this.drawCharColorLines(canvas, this.textStyle.text, (int) this.textRect.height());
                    } else {
                        // Default case: shadow and stroke, then the plain or gradient fill.
                        this.drawShadowLines(canvas, this.textStyle.text, (int) this.textRect.height());
                        this.drawFillLines(canvas, this.textStyle.text, (int) this.textRect.height());
                    }
                    // Drawn last, so the border lies over the background and the text.
                    this.drawBorder(canvas);
                    // A null matrix sets the canvas back to identity after the sticker transform.
                    canvas.setMatrix(null);
                } else {
                    // Curved mode uses the same matrix and camera setup, but draws no backdrop.
                    canvas.setMatrix(this.canvasMatrix);
                    final float[] center = {this.drawRect.centerX(), this.drawRect.centerY()};
                    this.canvasMatrix.mapPoints(center);
                    final Matrix matrix = new Matrix();
                    final Camera camera = new Camera();
                    camera.save();
                    camera.rotateX(this.textStyle.rotationX);
                    camera.rotateY(this.textStyle.rotationY);
                    camera.rotateZ(0.0f);
                    camera.getMatrix(matrix);
                    matrix.preTranslate(-this.drawRect.centerX(), -this.drawRect.centerY());
                    matrix.postTranslate(this.drawRect.centerX(), this.drawRect.centerY());
                    camera.restore();
                    // The tilt is concatenated after the sticker matrix, so it rotates about
                    // drawRect's center in sticker space.
                    canvas.concat(matrix);
                    this.drawBackground(canvas);
                    this.textPaint.setShader(null);
                    // Builds the arc if needed, then draws the shadow, stroke and fill along it.
                    this.drawCurvedText(canvas);
                    this.drawBorder(canvas);
                    canvas.setMatrix(null);
                    // The texture scale and arc path stay as they are until updateLayout marks
                    // them again.
                    this.needsRedraw = false;
                    this.arcPathDirty = false;
                }
            }
        } catch (OutOfMemoryError outOfMemoryError) {
        }
    }

    /**
     * Layout is recomputed on every measure pass.
     */
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // super records the measured size first; updateLayout reads scale, controls and style, not
        // the measure specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every measure pass rebuilds the boxes and marks the caches dirty.
        this.updateLayout();
    }

    /**
     * Rebuilds the arc when dirty, then draws the text along it, with texture and outline layers
     * when a texture is set.
     */
    public void drawCurvedText(final Canvas canvas) {
        // While the flag stays clear, the arc from the last layout is reused frame after frame.
        if (this.arcPathDirty) {
            final double arcRadius = this.arcRadius;
            // Degrees spanned by the text, equal to the angle from updateLayout by construction;
            // example: width 314, radius 100 give 180.
            final float textAngle = this.baseRect.width() * 360.0f / (float) (arcRadius * 6.283185307179586);
            float descent;
            // The arc moves up by the font descent only when the text has a descender letter, so
            // letters without one keep their position.
            if (this.textStyle.text.contains("q") || this.textStyle.text.contains("y") || this.textStyle.text.contains("p") || this.textStyle.text.contains("g") || this.textStyle.text.contains("j")) {
                // descent is positive below the baseline, so subtracting it below lifts the circle
                // by that amount.
                descent = this.textPaint.getFontMetrics().descent;
            } else {
                descent = 0.0f;
            }
            RectF arcBounds;
            // A positive curve puts the circle below the text, so it arches; a negative one puts
            // the circle above it.
            if (this.textStyle.curve > 0) {
                // The circle's top sits at bottom + height - descent and spans 2R downward.
                // Example: top -30, bottom 10, R 100 and descent 0 give top 50 and bottom 250.
                arcBounds = new RectF(this.baseRect.centerX() - this.arcRadius, this.baseRect.bottom + this.baseRect.height() - descent, this.baseRect.centerX() + this.arcRadius, this.baseRect.bottom + this.baseRect.height() - descent + this.arcRadius * 2.0f);
            } else {
                // Here the circle's bottom is at top + height, with the circle above it. Example:
                // top -30, bottom 10 and R 100 give top -190 and bottom 10.
                arcBounds = new RectF(this.baseRect.centerX() - this.arcRadius, this.baseRect.top + this.baseRect.height() - this.arcRadius * 2.0f, this.baseRect.centerX() + this.arcRadius, this.baseRect.top + this.baseRect.height());
            }
            final Path path = new Path();
            Path targetPath;
            float startAngle;
            // Android angles grow clockwise with 0° on the right; -90 - a/2 starts left of the
            // top, and 90 + a/2 starts left of the bottom, so both read left to right centered on
            // the apex.
            if (this.textStyle.curve > 0) {
                targetPath = path;
                // Example: a span of 180° gives -180, the leftmost point of the circle, sweeping
                // clockwise over the top.
                startAngle = -90.0f - textAngle / 2.0f;
            } else {
                targetPath = path;
                // Example: a span of 180° gives 180, also the leftmost point, sweeping
                // counterclockwise under the bottom.
                startAngle = textAngle / 2.0f + 90.0f;
            }
            // The sweep is just under a full turn, clockwise for positive and counterclockwise for
            // negative, so text running past the visible span still has path to follow.
            targetPath.addArc(arcBounds, startAngle, (this.textStyle.curve > 0) ? 359.9999f : -359.9999f);
            this.arcPath.reset();
            // arcPath is reset and refilled rather than replaced, so the field always holds the
            // same Path object.
            this.arcPath.addPath(path);
        }
        if (this.textStyle.textureBitmap != null) {
            if (this.textStyle.curve > 0) {
                // A positive curve draws on the arc itself, with no vertical offset.
                this.drawPathText(this.textStyle.text, canvas, 0.0f);
            } else {
                // height - bottom equals -baseRect.top, the ink height above the baseline.
                // Example: top -30 and bottom 10 give 40 - 10 = 30.
                this.drawPathText(this.textStyle.text, canvas, this.baseRect.height() - this.baseRect.bottom);
            }
            // The text is drawn first, so the SRC_IN texture draw has glyph pixels to land on.
            this.imagePaint.setAlpha(this.textStyle.textAlpha);
            // In the curved mode the texture scales each axis separately to fill contentRect,
            // unlike the flat mode.
            if (this.needsRedraw) {
                // The bounds are contentRect, so the texture stretches over the whole padded box,
                // not only drawRect.
                final RectF bounds = new RectF(this.contentRect);
                this.bitmapMatrix = new Matrix();
                this.bitmapScaleX = bounds.width() / this.textStyle.textureBitmap.getWidth();
                this.bitmapScaleY = bounds.height() / this.textStyle.textureBitmap.getHeight();
                (this.layerMatrix = new Matrix()).postTranslate((float) (this.textStyle.paddingX / 2 + 0), (float) (this.textStyle.paddingY / 2 + 0));
            }
            // contentRect's corner mapped to the screen becomes the scale pivot.
            final float[] origin = {this.contentRect.left, this.contentRect.top};
            this.canvasMatrix.mapPoints(origin);
            this.bitmapMatrix.reset();
            this.bitmapMatrix.postConcat(this.canvasMatrix);
            // Scaled about contentRect's top-left corner mapped to the screen.
            this.bitmapMatrix.postScale(this.bitmapScaleX, this.bitmapScaleY, origin[0], origin[1]);
            canvas.setMatrix(this.bitmapMatrix);
            // Drawn at contentRect's corner, which the pivot keeps fixed under the scale.
            canvas.drawBitmap(this.textStyle.textureBitmap, this.contentRect.left, this.contentRect.top, this.imagePaint);
            canvas.setMatrix(this.canvasMatrix);
            // The layers are used only if there is a shadow or stroke to cut the fill out of.
            if (this.textStyle.shadowColor != 0 || this.textStyle.strokeColor != 0) {
                if (this.outlineBitmap == null) {
                    // No margin here, unlike the 100px margin in the flat mode; the layer is
                    // exactly contentRect's size, truncated.
                    this.outlineBitmap = Bitmap.createBitmap((int) this.contentRect.width() + 0, (int) this.contentRect.height() + 0, Bitmap.Config.ARGB_8888);
                    (this.outlineCanvas = new Canvas(this.outlineBitmap)).setMatrix(this.layerMatrix);
                    this.maskBitmap = Bitmap.createBitmap((int) this.contentRect.width() + 0, (int) this.contentRect.height() + 0, Bitmap.Config.ARGB_8888);
                    (this.maskCanvas = new Canvas(this.maskBitmap)).setMatrix(this.layerMatrix);
                }
                // Both layers are cleared each frame so earlier frames do not build up.
                this.outlineCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                this.maskCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                if (this.textStyle.curve > 0) {
                    // The mask gets the shadow, the stroke and also the fill, all drawn by
                    // drawPathText.
                    this.drawPathText(this.textStyle.text, this.maskCanvas, 0.0f);
                    // Same mask-and-cutout layering as the flat mode, with layers sized to
                    // contentRect and shifted by half the padding.
                    this.drawReversedText(this.textStyle.text, this.outlineCanvas, 0.0f);
                } else {
                    this.drawPathText(this.textStyle.text, this.maskCanvas, this.baseRect.height() - this.baseRect.bottom);
                    // The outline layer gets a plain fill along the arc at the same vOffset as the
                    // mask.
                    this.textPaint.setColor(this.textStyle.getTextColor());
                    this.textPaint.setStyle(Paint.Style.FILL);
                    this.textPaint.setAlpha(this.textStyle.textAlpha);
                    this.outlineCanvas.drawTextOnPath(this.textStyle.text, this.arcPath, 0.0f, this.baseRect.height() - this.baseRect.bottom, this.textPaint);
                }
                // SRC_OUT leaves the outline's pixels only where the mask is empty, then the
                // negative offset undoes the layer shift.
                this.outlineCanvas.drawBitmap(this.maskBitmap, (float) (-this.textStyle.paddingX / 2 - 0), (float) (-this.textStyle.paddingY / 2 - 0), this.cutoutPaint);
                // The composed layer is drawn with the base class bitmapPaint at the negative
                // offset, so it lines up with the text on the main canvas.
                canvas.drawBitmap(this.outlineBitmap, (float) (-this.textStyle.paddingX / 2 - 0), (float) (-this.textStyle.paddingY / 2 - 0), this.bitmapPaint);
            }
        } else if (this.textStyle.curve > 0) {
            // Without a texture, the shadow, stroke and fill go straight onto the canvas.
            this.drawPathText(this.textStyle.text, canvas, 0.0f);
        } else {
            this.drawPathText(this.textStyle.text, canvas, this.baseRect.height() - this.baseRect.bottom);
        }
    }

    /**
     * Draws along arcPath in order: shadow, stroke, fill, so the fill ends on top.
     */
    public void drawPathText(final String text, final Canvas canvas, float vOffset) {
        // A shadowColor of 0 skips the shadow pass entirely, unlike the flat mode, which always
        // draws it.
        if (this.textStyle.shadowColor != 0) {
            this.textPaint.setStyle(Paint.Style.FILL);
            this.textPaint.setColor(this.textStyle.shadowColor);
            this.textPaint.setStrokeWidth((float) this.textStyle.shadowBlur);
            int hasBlur;
            // Blur is used only for values from 1 to 99, the same range as in drawShadowText.
            if (this.textStyle.shadowBlur < 100 && this.textStyle.shadowBlur > 0) {
                hasBlur = 1;
            } else {
                hasBlur = 0;
            }
            if (hasBlur != 0) {
                Paint paint;
                BlurMaskFilter blurMaskFilter;
                if (this.textStyle.shadowBlur <= 0) {
                    paint = this.textPaint;
                    blurMaskFilter = new BlurMaskFilter(this.textStyle.shadowBlur * 1.8f / 2.0f, BlurMaskFilter.Blur.NORMAL);
                } else {
                    paint = this.textPaint;
                    // Same radius formula as the flat shadow, so a blur value looks alike in both
                    // modes.
                    blurMaskFilter = new BlurMaskFilter(this.textStyle.shadowBlur * (100 - this.textStyle.shadowBlur) * 1.8f / 200.0f, BlurMaskFilter.Blur.NORMAL);
                }
                paint.setMaskFilter(blurMaskFilter);
            } else {
                // A value outside 1 to 99 gives a sharp shadow and clears any earlier filter.
                this.textPaint.setMaskFilter(null);
            }
            final Path path = new Path();
            final Matrix matrix = new Matrix();
            // A translated copy of the arc places the shadow and leaves arcPath unchanged.
            matrix.postTranslate((float) this.textStyle.shadowDx, (float) this.textStyle.shadowDy);
            path.addPath(this.arcPath, matrix);
            // Drawn along the translated copy at the same vOffset as the other passes.
            canvas.drawTextOnPath(text, path, 0.0f, vOffset, this.textPaint);
        }
        // A stroke color of 0 skips the stroke; the mask filter is cleared so the shadow's blur
        // does not reach it.
        if (this.textStyle.strokeColor != 0) {
            this.textPaint.setMaskFilter(null);
            this.textPaint.setColor(this.textStyle.strokeColor);
            this.textPaint.setStyle(Paint.Style.STROKE);
            this.textPaint.setStrokeWidth(this.textStyle.strokeWidth);
            // The stroke follows the untranslated arc, so it sits exactly under the fill.
            canvas.drawTextOnPath(text, this.arcPath, 0.0f, vOffset, this.textPaint);
        }
        if (this.textStyle.getTextGradient() != null) {
            // The gradient box matches the one in drawFillText, so flat and curved text with the
            // same style shade alike.
            this.textPaint.setShader(new LinearGradient(0.0f, 0.0f, (float) (Math.cos(Math.toRadians(this.textStyle.textGradientAngle)) * new RectF(this.textRect.left, -1.0f + (this.textRect.top + this.textRect.height()), this.textRect.right, 1.0f + (this.textRect.bottom + this.textRect.height() * this.lineCount + this.textStyle.lineSpacing * (this.lineCount - 1))).width()), (float) (Math.sin(Math.toRadians(this.textStyle.textGradientAngle)) * new RectF(this.textRect.left, -1.0f + (this.textRect.top + this.textRect.height()), this.textRect.right, 1.0f + (this.textRect.bottom + this.textRect.height() * this.lineCount + this.textStyle.lineSpacing * (this.lineCount - 1))).height()), this.textStyle.getTextGradient().startColor, this.textStyle.getTextGradient().endColor, Shader.TileMode.MIRROR));
            this.textPaint.setMaskFilter(null);
        } else {
            this.textPaint.setShader(null);
            this.textPaint.setMaskFilter(null);
            this.textPaint.setColor(this.textStyle.getTextColor());
        }
        // FILL is restored after the stroke pass, and textAlpha then fades the color or gradient.
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setAlpha(this.textStyle.textAlpha);
        // The fill is the last draw along the arc, so it covers the shadow and the stroke.
        canvas.drawTextOnPath(text, this.arcPath, 0.0f, vOffset, this.textPaint);
    }

    /**
     * Reverses the text only when vOffset is nonzero; example: "abc" becomes "cba".
     */
    public void drawReversedText(String text, final Canvas canvas, final float vOffset) {
        if (vOffset != 0.0f) {
            text = new StringBuilder(text).reverse().toString();
        }
        // Draws only the fill, with no shadow or stroke, because it supplies the text shape for
        // the outline layer.
        this.textPaint.setColor(this.textStyle.getTextColor());
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setAlpha(this.textStyle.textAlpha);
        // Follows the shared arcPath at the given vOffset, like the other curved passes.
        canvas.drawTextOnPath(text, this.arcPath, 0.0f, vOffset, this.textPaint);
    }

}
