/*
 * Renders a styled text sticker onto an Android Canvas, either as straight multi-line text or bent
 * along a circular arc. layout() must run before drawing: it applies the style to the text paint,
 * measures the widest line, derives the arc geometry when curve is nonzero, and fills textRect,
 * outerRect and arcBounds, which the draw steps read. drawText() sets the stored transform on the
 * canvas and then paints the background, the text and the border, in that order. The text pass
 * draws shadow (glow), stroke and fill, or per-character colours, or a texture bitmap masked to
 * the text, with offscreen layers that knock the fill out of the stroke and shadow. The
 * needsRedraw and layoutReady flags are set by layout and cleared by drawing; they decide when
 * cached matrices, layer bitmaps and the arc path are rebuilt.
 */
package com.solvalor.external.sticker.text;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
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

import java.util.ArrayList;
import java.util.List;

public class TextRenderer {
    /**
     * Radius of the circle that curved text follows, set in layout from the curve strength and the
     * width of the widest line; not read when curve is 0.
     */
    private float arcRadius;
    /**
     * Rotation in degrees derived in layout and applied to the arc path about outerRect's centre
     * in drawCurvedText; it is negated when curve is positive.
     */
    private double arcAngle;
    /**
     * Curve strength as a percentage for interpolate: twice |curve|, so curve 50 or -50 gives 100
     * and selects the smallest radius.
     */
    private float arcLength;
    /**
     * Reference scale for layout, which divides pathScale by getScale()/baseScale.
     */
    public float baseScale = 1.0f;
    private Paint atopPaint;
    /**
     * Offscreen layers for texture mode: strokeBitmap receives shadow and stroke, and shadowBitmap
     * receives the plain fill before the stroke layer is composited into it with the fill knocked
     * out. Both are kept across frames and reallocated when null or when their size no longer
     * matches the layout.
     */
    public Bitmap shadowBitmap,strokeBitmap;
    private Canvas shadowCanvas,strokeCanvas;
    /**
     * baseMatrix shifts drawing on the offscreen layers into their margin, layerMatrix scales the
     * texture or background image, and transform places the whole sticker on the target canvas.
     */
    private Matrix baseMatrix,layerMatrix,transform;
    /**
     * Scratch array filled by getScale on each call, so its contents reflect the last getScale
     * call.
     */
    public float[] matrixValues = new float[9];
    /**
     * Texture scale factors, recomputed only while needsRedraw is set and reused on later frames.
     */
    private float scaleX;
    private float scaleY;
    /**
     * Number of characters that measureLines outlines: the widest line's length for multi-line
     * text, or the whole string for a single line.
     */
    private int longestLineLength;
    public Paint backgroundPaint;
    /**
     * Layer for the background image, sized to arcBounds and composited onto the main canvas.
     */
    private Bitmap layerBitmap;
    private Canvas layerCanvas;
    private Paint layerPaint;
    public Paint strokePaint;
    /**
     * Shared style read on every layout and draw; size-related changes take effect only after the
     * next layout call.
     */
    public TextStyle style;
    private final Paint textPaint = new Paint();
    /**
     * After measureLines, the bounds of the widest line's glyph outline with its baseline at y 0,
     * so top is negative. In curve mode, layout replaces it with the box around the arc. Alignment
     * offsets and the per-line advance are taken from it.
     */
    private final RectF textRect = new RectF();
    /**
     * Sticker bounds: textRect grown by padding and pathScale, and extended down to cover every
     * line.
     */
    public RectF outerRect = new RectF();
    /**
     * Copy of outerRect made at the end of each layout.
     */
    public RectF paddedRect = new RectF();
    /**
     * Extra margin added around outerRect. It is divided by transformScale in every layout call,
     * so repeated layouts at the same non-unit scale compound the division.
     */
    public float pathScale;

    private Paint glowPaint;

    /**
     * True after layout; the curved draw rebuilds arcPath only while this is set and clears it
     * afterwards.
     */
    public boolean layoutReady;

    /**
     * Arc that curved text is drawn along, rebuilt from arcRadius and arcAngle when layoutReady is
     * set.
     */
    private Path arcPath;

    /**
     * Line count from the last measureLines call; it sizes the gradient span and outerRect's
     * height.
     */
    private int lineCount;

    public Paint maskPaint;

    /**
     * Set by layout so that the next draw recomputes texture scales, the base matrix and the
     * background layer.
     */
    public boolean needsRedraw;
    private Paint knockoutPaint;

    public Paint gradientPaint;
    /**
     * Straight bounds of the widest line, copied in layout before the curve step overwrites
     * textRect.
     */
    public RectF measuredBounds;
    /**
     * Background and border rectangle; it stays null until layout runs, so drawText depends on
     * layout having been called.
     */
    public RectF arcBounds;
    /**
     * Position in the colour palette; it continues across lines and wraps to 0 at the palette
     * size.
     */
    private int gradientColorIndex;
    /**
     * Position in the per-character colour list, with the same wrap and carry-over as
     * gradientColorIndex.
     */
    private int colorIndex;

    public TextRenderer(TextStyle textStyle) {
        this.outerRect = new RectF();
        this.paddedRect = new RectF();
        this.maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.needsRedraw = true;
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.layoutReady = true;
        this.arcPath = new Path();
        this.measuredBounds = new RectF();

        this.gradientColorIndex = 0;
        this.lineCount = 0;
        this.colorIndex = 0;
        this.style = textStyle;
        Paint paint = new Paint();
        this.layerPaint = paint;

        // layerPaint composites the offscreen layers; drawBackground swaps its alpha only
        // temporarily.
        paint.setColor(-1);
        this.layerPaint.setAntiAlias(true);
        this.layerPaint.setFilterBitmap(true);
        this.textPaint.setAntiAlias(true);
        this.transform = new Matrix();

        this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.gradientPaint.setFilterBitmap(true);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setFilterBitmap(true);
        this.backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.backgroundPaint.setFilterBitmap(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);

        this.glowPaint = new Paint();
        // SRC_IN: the texture drawn with this paint keeps only the pixels where the canvas already
        // has coverage.
        this.glowPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.glowPaint.setAntiAlias(true);
        this.glowPaint.setFilterBitmap(true);

        this.knockoutPaint = new Paint();
        // SRC_OUT: the stroke layer drawn with this paint keeps only the pixels where the
        // destination layer (the fill) is empty.
        this.knockoutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        this.knockoutPaint.setAntiAlias(true);
        this.knockoutPaint.setFilterBitmap(true);

        this.atopPaint = new Paint();
        this.atopPaint.setAntiAlias(true);
        this.atopPaint.setFilterBitmap(true);
        // SRC_ATOP: the background image drawn with this paint shows only inside the rounded
        // rectangle already on the layer.
        this.atopPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
    }



    //measures the widest line into textRect and returns the number of lines
    private int measureLines() {
        String str = this.style.text;
        // Curved text is drawn as a single run along the arc, so line breaks are measured as
        // spaces.
        if (this.style.curve != 0) {
            str = str.replace("\n", " ");
        }
        List<String> linesList = new ArrayList<>();
        int span = 0;
        RectF bounds = new RectF(0.0f, 0.0f, 0.0f, 0.0f);
        int length = 0;
        // Without a newline the whole string is the measured line and linesList stays empty, so
        // the method reports one line.
        if (str == null || !str.contains("\n")) {
            if (str != null) {
                length = str.length();
            } else {
                str = "";
            }
        } else {
            // String.split drops trailing empty strings, so "a\n\n" yields only one line.
            String[] lines = str.split("\n");
            str = "";
            for (String line : lines) {
                if (line != null) {
                    linesList.add(line);
                    RectF lineBounds = new RectF();
                    this.textPaint.setTextSize((float) this.style.textSize);
                    Path textPath = new Path();
                    this.textPaint.getTextPath(line, 0, line.length(), 0.0f, 0.0f, textPath);
                    textPath.computeBounds(lineBounds, true);
                    // A strict greater-than keeps the first of several equally wide lines. Lines
                    // whose outline has zero width, such as blank ones, never win, so span can
                    // stay 0 and str stays empty.
                    if (lineBounds.right - lineBounds.left > bounds.right - bounds.left) {
                        bounds.set(lineBounds);
                        str = line;
                        span = line.length();
                    }
                }
            }
            length = span;
        }
        this.longestLineLength = length;
        StringBuilder sb = new StringBuilder();
        // The measured string has its commas swapped for periods; without a comma the builder
        // stays empty and the line is measured unchanged.
        if (str != null && str.contains(",")) {
            for (int charIndex = 0; charIndex < str.length(); charIndex++) {
                char ch = str.charAt(charIndex);
                if (ch == ',') {
                    ch = '.';
                }
                sb.append(ch);
            }
        }
        String replacementValue = sb.toString();
        if (replacementValue.equals("")) {
            replacementValue = str;
        }
        this.textPaint.setTextSize((float) this.style.textSize);
        Path fullLinePath = new Path();
        // Only the first length characters are outlined. Example: lines "ab", "longer", "c" give
        // str "longer" and length 6, textRect becomes the bounds of "longer", and 3 is returned.
        this.textPaint.getTextPath(replacementValue, 0, length, 0.0f, 0.0f, fullLinePath);
        fullLinePath.computeBounds(this.textRect, true);
        // When no characters were measured, the width is forced to zero so that alignment and the
        // arc maths see an empty line.
        if (this.longestLineLength == 0) {
            this.textRect.right = this.textRect.left;
        }
        if (linesList.size() == 0) {
            return 1;
        }
        return linesList.size();
    }

    /**
     * Paints the backdrop into arcBounds with cornerRadius corners, choosing the first that
     * applies: a background image clipped to the rounded rectangle, then a linear gradient, then a
     * solid colour. Colour 0 with no image or gradient paints nothing.
     */
    private void drawBackground(final Canvas canvas) {

        if (this.style.backgroundBitmap != null) {
            //print in layer ->clip and draw

            if (this.layerBitmap == null || this.needsRedraw) {
                // The layer is reallocated on the first draw and whenever layout has set
                // needsRedraw; otherwise the existing layer is painted over again.
                this.layerBitmap = Bitmap.createBitmap((int) this.arcBounds.width(), (int) this.arcBounds.height(), Bitmap.Config.ARGB_8888);
                this.layerCanvas = new Canvas(this.layerBitmap);
            }

            // The rounded rectangle is painted in backgroundPaint's current colour to give the
            // layer coverage. The image drawn next through atopPaint appears only over that shape,
            // which clips it to the rounded corners.
            this.layerCanvas.drawRoundRect(new RectF(0.0f, 0.0f, this.arcBounds.width(), this.arcBounds.height()), this.style.cornerRadius, this.style.cornerRadius, this.backgroundPaint);
            RectF sticket = new RectF(this.arcBounds);
            this.layerMatrix = new Matrix();
            // The image is stretched non-uniformly to fill arcBounds exactly: bounds of 300x150
            // over a 600x200 image give scales of 0.5 and 0.75.
            float backgroundScaleX = sticket.width() / ((float) this.style.backgroundBitmap.getWidth());
            float backgroundScaleY = sticket.height() / ((float) this.style.backgroundBitmap.getHeight());
            this.layerMatrix.reset();
            this.layerMatrix.postScale(backgroundScaleX,backgroundScaleY);
            this.layerCanvas.setMatrix(this.layerMatrix);
            this.layerCanvas.drawBitmap(this.style.backgroundBitmap, 0.0f, 0.0f, this.atopPaint);

            //드로잉 적용
            int alpha  =  this.layerPaint.getAlpha();
            // layerPaint's alpha is replaced by backgroundAlpha for this one composite and then
            // restored, so later layer composites keep their own alpha.
            this.layerPaint.setAlpha(this.style.backgroundAlpha);
            canvas.drawBitmap(this.layerBitmap,this.arcBounds.left,this.arcBounds.top,this.layerPaint);
            this.layerPaint.setAlpha(alpha);

        }else {
            if (style.getBackgroundGradient() != null) {
                // The gradient runs from the local origin to (cos a times width, sin a times
                // height). Angle 0 blends left to right across the width, and 90 blends top to
                // bottom over the height. MIRROR tiling repeats the blend back and forth beyond
                // that span.
                double degree = Math.toRadians(this.style.backgroundGradientAngle);
                double cosRad  = Math.cos(degree);
                double sinRad = Math.sin(degree);
                double xPosition = cosRad * this.arcBounds.width();
                double yPosition = (sinRad )* this.arcBounds.height();
                this.gradientPaint.setAlpha(this.style.backgroundAlpha);
                this.gradientPaint.setShader(new LinearGradient(0.0f, 0.0f, (float) xPosition, (float) yPosition,
                        this.style.getBackgroundGradient().startColor, this.style.getBackgroundGradient().endColor, Shader.TileMode.MIRROR));
                canvas.drawRoundRect(this.arcBounds, this.style.cornerRadius, this.style.cornerRadius, this.gradientPaint);
            } else {
                if (this.style.getBackgroundColor() == 0) {
                    return;
                }
                //draw round rectangle
                this.backgroundPaint.setColor(this.style.getBackgroundColor());
                this.backgroundPaint.setAlpha(this.style.backgroundAlpha);
                canvas.drawRoundRect(arcBounds, this.style.cornerRadius, this.style.cornerRadius, this.backgroundPaint);
            }
        }
    }


    /**
     * Outlines one line at baseline i in the style's stroke colour and width. The mask filter is
     * cleared first because drawGlow leaves a blur on the same shared paint.
     */
    private void drawStroke(String line, Canvas canvas, float x, int i, Paint paint) {
        if (line != null && line.length() > 0) {
            paint.setMaskFilter(null);
            paint.setColor(this.style.strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth((float) this.style.strokeWidth);
            canvas.drawText(line, x, (float) i, paint);
        }
    }

    //draw border of sticker
    private void drawOutline(final Canvas canvas) {
        if (this.style.borderColor == 0) {
            return;
        }
        this.strokePaint.setColor(this.style.borderColor);
        this.strokePaint.setStrokeWidth((float) this.style.borderWidth);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        // setAlpha comes after setColor, so borderAlpha replaces the colour's own alpha; reversing
        // the two calls would lose borderAlpha.
        this.strokePaint.setAlpha(this.style.borderAlpha);
        canvas.drawRoundRect(this.arcBounds, this.style.cornerRadius, this.style.cornerRadius, this.strokePaint);
    }

    //cycles through the per-character colors over all lines
    private void drawMultiColorLines(Canvas canvas, String text, int baseY) {
        if (text != null && text.length() > 0) {
            // The index is reset once per call, not once per line, so the colour sequence carries
            // on from the end of one line into the next.
            this.colorIndex = 0;
            this.textPaint.setMaskFilter(null);
            this.textPaint.setStyle(Paint.Style.FILL);

            for (String line : text.split("\n")) {
                RectF textRect = measureLine(line);
                float lineX;
                // Example: if the widest line ends at x 200 and this line ends at 120, right
                // alignment starts it at 80 and centre alignment at 40.
                if (style.alignment == TextStyle.ALIGN_LEFT) {
                    lineX = 0.0f;
                } else {
                    lineX = this.textRect.right - textRect.right;
                    if (style.alignment == TextStyle.ALIGN_CENTER) {
                        lineX /= 2.0f;
                    }
                }
                drawCharsCycled(canvas, line, lineX, baseY, textPaint);
                // Each baseline sits one widest-line height plus lineSpacing below the previous
                // one, truncated to an int.
                baseY = (int) (baseY + (this.textRect.height() + this.style.lineSpacing));
            }
        }
    }

    //draws the text along an arc
    private void drawCurvedText(final Canvas canvas) {
        float f = 0.0f;
        // The arc path is rebuilt only after layout. drawText clears layoutReady after a curved
        // draw, so later frames reuse arcPath until the next layout.
        if (this.layoutReady) {
            Matrix matrix = new Matrix();
            // A quarter of the difference between the arc box height and the straight glyph
            // height, taken off the vertical shift of the circle.
            float correct = (this.textRect.height() / 4.0f) - (this.measuredBounds.height() / 4.0f);
            if (this.style.curve > 0) {
                matrix.postRotate((float)(-this.arcAngle), this.outerRect.centerX(), this.outerRect.centerY());
                f = this.arcRadius - correct;
            } else {
                matrix.postRotate((float)this.arcAngle, this.outerRect.centerX(), this.outerRect.centerY());
                f = -this.arcRadius + correct;
            }
            matrix.postTranslate(0.0f, f);
            Path path = new Path();
            // A near-full circle of radius arcRadius around outerRect's centre, starting at its
            // leftmost point (180 degrees). The sweep is positive (clockwise) for upward curves
            // and negative for downward ones. The rotation and vertical shift built above are
            // applied while it is copied into arcPath.
            path.addArc(new RectF(this.outerRect.centerX() - this.arcRadius, this.outerRect.centerY() - this.arcRadius, this.outerRect.centerX() + this.arcRadius, this.outerRect.centerY() + this.arcRadius), 180.0f, this.style.curve > 0 ? 359.9999f : -359.9999f);
            this.arcPath.reset();
            this.arcPath.addPath(path, matrix);
        }
        float height = 0.0f;
        if (this.style.textureBitmap != null) {
            if (this.style.curve > 0) {
                drawPathText(this.style.text, canvas, 0.0f);
            } else {
                // For downward curves the vertical offset is height minus bottom, which equals
                // -top. Glyph bounds of top -40 and bottom 10 give an offset of 40, which puts the
                // glyphs below the path.
                height = -this.measuredBounds.bottom;
                drawPathText(this.style.text, canvas,  this.measuredBounds.height() + height);
            }
            this.glowPaint.setAlpha(this.style.textAlpha);

            // needsRedraw is not cleared here; drawText clears it after the whole curved draw.
            if (this.needsRedraw) {
                RectF graphicFrame = new RectF(this.outerRect);
                this.layerMatrix = new Matrix();
                this.scaleX = graphicFrame.width() / ((float)this.style.textureBitmap.getWidth());
                this.scaleY = graphicFrame.height() / ((float)this.style.textureBitmap.getHeight());
                this.baseMatrix = new Matrix();
                // Drawing on the layers is shifted by half the padding, and the layers are later
                // composited at minus half the padding, so the two shifts cancel.
                this.baseMatrix.postTranslate((((this.style.paddingX / 2)) + 0), (((this.style.paddingY / 2)) + 0));
            }

            // The texture is scaled about outerRect's top-left after that corner has been mapped
            // through the sticker transform, so the scale starts at that on-screen corner and the
            // transform's placement is kept.
            float[] points = new float[2];
            points[0] = this.outerRect.left;
            points[1] = this.outerRect.top;
            this.transform.mapPoints(points);
            this.layerMatrix.reset();
            layerMatrix.postConcat(transform);
            this.layerMatrix.postScale(this.scaleX,this.scaleY,points[0],points[1]);
            canvas.setMatrix(this.layerMatrix);
            // Through glowPaint's SRC_IN, texture pixels survive only where the text (and any
            // background) already painted the canvas.
            canvas.drawBitmap(this.style.textureBitmap, this.outerRect.left, this.outerRect.top, this.glowPaint);
            canvas.setMatrix(this.transform);
            // The layers are built only when a shadow or stroke colour is set. In curve mode they
            // match outerRect exactly, with no extra margin.
            if (!(this.style.shadowColor == 0 && this.style.strokeColor == 0)) {
                boolean needDraw = this.shadowBitmap == null
                        || this.shadowBitmap.getWidth() != (int) this.outerRect.width() + 0
                        || this.shadowBitmap.getHeight() != (int) this.outerRect.height() + 0;
                if (needDraw) {
                    this.shadowBitmap = Bitmap.createBitmap((int) this.outerRect.width() + 0, (int) this.outerRect.height() + 0, Bitmap.Config.ARGB_8888);
                    this.shadowCanvas = new Canvas(this.shadowBitmap);

                    this.strokeBitmap = Bitmap.createBitmap((int) this.outerRect.width() + 0, (int) this.outerRect.height() + 0, Bitmap.Config.ARGB_8888);
                    this.strokeCanvas = new Canvas(this.strokeBitmap);
                }
                this.shadowCanvas.setMatrix(this.baseMatrix);
                this.strokeCanvas.setMatrix(this.baseMatrix);

                // Both layers are cleared so that glyphs from the previous frame do not build up.
                this.shadowCanvas.drawColor(0,PorterDuff.Mode.CLEAR);
                this.strokeCanvas.drawColor(0,PorterDuff.Mode.CLEAR);

                if (this.style.curve > 0) {
                    drawPathText(this.style.text, this.strokeCanvas, 0.0f);
                    // With yPosition 0, drawReversedPath keeps the string in order and draws a
                    // plain fill in the text colour.
                    drawReversedPath(this.style.text, this.shadowCanvas, 0.0f);
                }else {
                    drawPathText(this.style.text, this.strokeCanvas, this.measuredBounds.height() + height);
                    SetPaintGradient();
                    this.shadowCanvas.drawTextOnPath(this.style.text, this.arcPath, 0.0f, this.measuredBounds.height() + height, this.textPaint);
                }
                // Through SRC_OUT, only the stroke and shadow pixels outside the fill remain, so
                // the composite that follows rings the textured text without covering it.
                this.shadowCanvas.drawBitmap(this.strokeBitmap,((-this.style.paddingX)/2)- 0,((-this.style.paddingY)/2)-0,this.knockoutPaint);

                //print
                canvas.drawBitmap(this.shadowBitmap,((-this.style.paddingX)/2)- 0,((-this.style.paddingY)/2)-0,this.layerPaint);

            }
        } else {
            // Without a texture, shadow, stroke and fill go straight onto the canvas.
            if (this.style.curve > 0) {
                drawPathText(this.style.text, canvas, 0.0f);
            } else {
                drawPathText(this.style.text, canvas,  this.measuredBounds.height() - this.measuredBounds.bottom);
            }
        }
    }

    /**
     * Draws str along arcPath as shadow, then stroke, then fill, so each pass lies over the
     * previous one; yPosition is the vertical offset from the path.
     */
    private void drawPathText(String str, final Canvas canvas, float yPosition) {
        if (this.style.shadowColor != 0) {
            this.textPaint.setStyle(Paint.Style.FILL);
            this.textPaint.setColor(this.style.shadowColor);
            this.textPaint.setStrokeWidth((float) this.style.shadowBlur);

            // Values of 0 or less and 100 or more give no blur. Values in between give a radius of
            // b(100-b)*1.8/200, which is symmetric and peaks at 50: b = 50 gives 22.5, and b = 10
            // or 90 gives 8.1.
            if (this.style.shadowBlur >= 100 || this.style.shadowBlur <= 0) {
                this.textPaint.setMaskFilter(null);
            } else if (this.style.shadowBlur <= 0) {
                this.textPaint.setMaskFilter(new BlurMaskFilter((1.8f * ((float) this.style.shadowBlur)) / 2.0f, BlurMaskFilter.Blur.NORMAL));
            } else {
                this.textPaint.setMaskFilter(new BlurMaskFilter(this.style.shadowBlur * (100 - this.style.shadowBlur) * 1.8f / 200.0f, BlurMaskFilter.Blur.NORMAL));
            }

            Path shadowPath = new Path();
            Matrix shadowMatrix = new Matrix();
            shadowMatrix.postTranslate((float) this.style.shadowDx, (float) this.style.shadowDy);
            // The shadow follows a copy of the arc shifted by shadowDx and shadowDy, which leaves
            // arcPath unchanged for the stroke and fill.
            shadowPath.addPath(this.arcPath, shadowMatrix);
            canvas.drawTextOnPath(str, shadowPath, 0.0f, yPosition, this.textPaint);
        }
        if (this.style.strokeColor != 0) {
            this.textPaint.setMaskFilter(null);
            this.textPaint.setColor(this.style.strokeColor);
            this.textPaint.setStyle(Paint.Style.STROKE);
            this.textPaint.setStrokeWidth((float) this.style.strokeWidth);
            canvas.drawTextOnPath(str, this.arcPath, 0.0f, yPosition, this.textPaint);
        }

        // The fill is set up last because the shadow and stroke passes left their colour, style
        // and mask filter on the shared paint.
        SetPaintGradient();
        canvas.drawTextOnPath(str, this.arcPath, 0.0f, yPosition, this.textPaint);
    }

    /**
     * Sets textPaint for a fill, using either a linear text gradient or the plain text colour, and
     * then applies textAlpha over it.
     */
    private void SetPaintGradient() {
        if (this.style.getTextGradient() != null) {
            // The span runs from one pixel above the bottom of the first line to past the last
            // line. Example: textRect top -40 and bottom 10, two lines and spacing 5 give top 9
            // and bottom 10 + 100 + 5 + 1 = 116.
            RectF gradientBounds = new RectF(this.textRect.left, (this.textRect.top + this.textRect.height()) - 1.0f, this.textRect.right, this.textRect.bottom + (this.textRect.height() * ((float) this.lineCount)) + (this.style.lineSpacing * ((float) (this.lineCount - 1))) + 1.0f);
            double gradienTangent = Math.toRadians(this.style.textGradientAngle);
            double cosRad  = Math.cos(gradienTangent);
            double sinRad = Math.sin(gradienTangent);
            // Only the span's width and height are used, because the gradient starts at the local
            // origin, the same way as in drawBackground.
            double xPosition = cosRad * gradientBounds.width();

            double yPosition = sinRad * gradientBounds.height();

            this.textPaint.setShader(new LinearGradient(0.0f, 0.0f, (float) xPosition, (float) yPosition,
                    this.style.getTextGradient().startColor, this.style.getTextGradient().endColor, Shader.TileMode.MIRROR));
            this.textPaint.setMaskFilter(null);
        } else {
            this.textPaint.setShader(null);
            this.textPaint.setMaskFilter(null);
            this.textPaint.setColor(this.style.getTextColor());
        }

        this.textPaint.setStyle(Paint.Style.FILL);
        // Alpha is set after colour or shader so that textAlpha overrides the colour's own alpha.
        this.textPaint.setAlpha(this.style.textAlpha);
    }

    /**
     * Glyph outline bounds of str with its baseline at the origin, using textPaint's current size,
     * typeface and skew; this is the visible ink, not the advance width.
     */
    private RectF measureLine(String str) {
        RectF lineRect = new RectF();
        Path textPath = new Path();
        this.textPaint.getTextPath(str, 0, str.length(), 0.0f, 0.0f, textPath);
        textPath.computeBounds(lineRect, true);
        return lineRect;
    }

    /**
     * Draws a line one character at a time, taking the next per-character colour for each and
     * advancing colorIndex. Each character re-measures its whole prefix, so the cost grows with
     * the square of the line length.
     */
    private void drawCharsCycled(Canvas canvas,String xText, float lineX, int baseY, Paint xPaint) {
        RectF textRect;
        int columnOffset;
        char character;
        if (xText != null && xText.length() > 0) {
            for (int index = 0; index < xText.length(); index++) {
                // The index wraps when it reaches the list size and keeps counting across calls,
                // so colours continue from line to line.
                if (this.colorIndex == this.style.getCharColors().size()) {
                    this.colorIndex = 0;
                }
                character = xText.charAt(index);
                if (index != 0) {
                    textRect = new RectF();
                    Path textPath = new Path();
                    String textSubstring = xText.substring(0, index + 1);
                    xPaint.getTextPath(textSubstring, 0, textSubstring.length(), 0.0f, 0.0f, textPath);
                    textPath.computeBounds(textRect, true);
                    RectF charRect = new RectF();
                    textSubstring = xText.substring(index, index + 1);
                    xPaint.getTextPath(textSubstring, 0, textSubstring.length(), 0.0f, 0.0f, textPath);
                    textPath.computeBounds(charRect, true);
                    // The x offset is the ink width of the prefix minus the ink width of this
                    // character: if "ab" spans 30 and "b" spans 14, "b" is drawn at 16 past lineX.
                    columnOffset = (int) (textRect.width() - charRect.width());
                } else {
                    columnOffset = 0;
                }
                xPaint.setColor(((Integer) this.style.getCharColors().get(this.colorIndex)).intValue());
                xPaint.setAlpha(this.style.textAlpha);
                canvas.drawText(String.valueOf(character), columnOffset + lineX, (float) baseY, xPaint);
                this.colorIndex++;
            }
        }
    }

    /**
     * Uses the same per-character placement as drawCharsCycled, but takes colours from the palette
     * and advances gradientColorIndex, which wraps the same way.
     */
    private void drawCharGradient(Canvas canvas,String text, float lineX, int baseY, Paint xPaint) {
        RectF textRect;
        int columnOffset;
        char character;
        if (text != null && text.length() > 0) {
            for (int index = 0; index < text.length(); index++) {
                if (this.gradientColorIndex == this.style.getColorPalette().colors.size()) {
                    this.gradientColorIndex = 0;
                }
                character = text.charAt(index);
                if (index != 0) {
                    textRect = new RectF();
                    Path textPath = new Path();
                    String textSubstring = text.substring(0, index + 1);
                    xPaint.getTextPath(textSubstring, 0, textSubstring.length(), 0.0f, 0.0f, textPath);
                    textPath.computeBounds(textRect, true);
                    RectF charRect = new RectF();
                    textSubstring = text.substring(index, index + 1);
                    xPaint.getTextPath(textSubstring, 0, textSubstring.length(), 0.0f, 0.0f, textPath);
                    textPath.computeBounds(charRect, true);
                    columnOffset = (int) (textRect.width() - charRect.width());
                } else {
                    columnOffset = 0;
                }
                //color change
                xPaint.setColor(this.style.getColorPalette().colors.get(this.gradientColorIndex).intValue());
                xPaint.setAlpha(this.style.textAlpha);
                canvas.drawText(String.valueOf(character), columnOffset + lineX, (float) baseY, xPaint);
                this.gradientColorIndex++;
            }
        }
    }

    /**
     * Aligns each line against the widest line and fills it with drawLineFill, one baseline step
     * apart.
     */
    private void drawLines(Canvas canvas,String str, int baseY) {
        if (str != null && str.length() != 0) {
            float lineX;
            for (String line : str.split("\n")) {
                RectF textRect = measureLine(line);
                if (this.style.alignment == TextStyle.ALIGN_LEFT) {
                    lineX = 0.0f;
                } else {
                    lineX = this.textRect.right - textRect.right;
                    if (this.style.alignment == TextStyle.ALIGN_CENTER) {
                        lineX /= 2.0f;
                    }
                }
                drawLineFill(line, canvas, lineX, baseY, this.textPaint);
                baseY = (int) (baseY + (this.textRect.height() + this.style.lineSpacing));
            }
        }
    }

    private void drawReversedPath(String str, Canvas canvas, float yPosition) {
        // The string is reversed only for a nonzero offset; the shader is left as it is, and only
        // colour, style and alpha are set.
        if (yPosition != 0.0f) {
            str = new StringBuilder(str).reverse().toString();
        }
        this.textPaint.setColor(this.style.getTextColor());
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setAlpha(this.style.textAlpha);
        canvas.drawTextOnPath(str, this.arcPath, 0.0f, yPosition, this.textPaint);
    }

    /**
     * Fills one line at (lineX, baseY) on the given paint, using a text gradient or the plain
     * colour, over the same span and angle rule as SetPaintGradient.
     */
    private void drawLineFill(String text, Canvas canvas, float lineX, int baseY, Paint x) {
        if (text != null && text.length() > 0) {
            RectF gradientBounds;
            if (this.style.getTextGradient() != null) {
                gradientBounds = new RectF(this.textRect.left, (this.textRect.top + this.textRect.height()) - 1.0f, this.textRect.right, this.textRect.bottom + (this.textRect.height() * ((float) this.lineCount)) + (this.style.lineSpacing * ((float) (this.lineCount - 1))) + 1.0f);
                double gradienTangent = Math.toRadians(this.style.textGradientAngle);
                double cosRad  = Math.cos(gradienTangent);
                double sinRad = Math.sin(gradienTangent);
                double xPosition = cosRad * gradientBounds.width();
                double yPosition = sinRad * gradientBounds.height();

                x.setShader(new LinearGradient(0.0f, 0.0f, (float) xPosition, (float) yPosition,
                        this.style.getTextGradient().startColor, this.style.getTextGradient().endColor, Shader.TileMode.MIRROR));
                x.setMaskFilter(null);
            } else {
                x.setShader(null);
                x.setMaskFilter(null);
                x.setColor(this.style.getTextColor());
            }
            x.setStyle(Paint.Style.FILL);
            x.setAlpha(this.style.textAlpha);
            canvas.drawText(text, lineX, (float) baseY, x);
        }
    }

    private void drawLinesGradient(Canvas canvas,String text, int baseY) {
        if (text != null && text.length() > 0) {
            float lineX;
            // The palette index is reset once per draw, so the palette runs on across lines
            // instead of restarting on each one.
            this.gradientColorIndex = 0;
            this.textPaint.setMaskFilter(null);
            this.textPaint.setStyle(Paint.Style.FILL);
            for (String line : text.split("\n")) {
                RectF textRect = measureLine(line);
                if (this.style.alignment == TextStyle.ALIGN_LEFT) {
                    lineX = 0.0f;
                } else {
                    lineX = this.textRect.right - textRect.right;
                    if (this.style.alignment == TextStyle.ALIGN_CENTER) {
                        lineX /= 2.0f;
                    }
                }
                drawCharGradient(canvas, line, lineX, baseY, this.textPaint);
                baseY = (int) (baseY + (this.textRect.height() + this.style.lineSpacing));
            }
        }
    }

    /**
     * Draws the shadow of one line, offset by shadowDx and shadowDy, using the same blur rule as
     * drawPathText; it leaves the blur on the paint for drawStroke to clear.
     */
    private void drawGlow(String str, Canvas canvas, float x, int i, Paint paint) {
        if (str != null && str.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(this.style.shadowColor);
            paint.setStrokeWidth((float) this.style.shadowBlur);

            if (this.style.shadowBlur >= 100 || this.style.shadowBlur <= 0) {
                paint.setMaskFilter(null);
            } else if (this.style.shadowBlur <= 0) {
                paint.setMaskFilter(new BlurMaskFilter((1.8f * ((float) this.style.shadowBlur)) / 2.0f, BlurMaskFilter.Blur.NORMAL));
            } else {
                paint.setMaskFilter(new BlurMaskFilter(this.style.shadowBlur * (100 - this.style.shadowBlur) * 1.8f / 200.0f, BlurMaskFilter.Blur.NORMAL));
            }
            canvas.drawText(str, ((float) this.style.shadowDx) + x, ((float) this.style.shadowDy) + ((float) i), paint);
        }
    }

    //shadow and stroke of each line
    private void drawLinesWithStyle(Canvas canvas,String str, int baseY) {
        if (str != null && str.length() != 0) {
            float lineX;
            for (String line : str.split("\n")) {
                RectF textRect = measureLine(line);
                if (this.style.alignment == TextStyle.ALIGN_LEFT) {
                    lineX = 0.0f;
                } else {
                    lineX = this.textRect.right - textRect.right;
                    if (this.style.alignment == TextStyle.ALIGN_CENTER) {
                        lineX /= 2.0f;
                    }
                }
                // Glow goes down before the stroke on each line, and the callers draw the fills
                // after this pass, so the fills end up on top.
                drawGlow(line, canvas, lineX, baseY, this.textPaint);
                drawStroke(line, canvas, lineX, baseY, this.textPaint);
                baseY = (int) (baseY + (this.textRect.height() + this.style.lineSpacing));
            }
        }
    }

    /**
     * Linear blend by percent: 0 gives value1 and 100 gives value2; values outside 0 to 100
     * extrapolate. Example: interpolate(25, 100, 20) = -80 * 25 / 100 + 100 = 80.
     */
    public static float interpolate(int progressPercent, float value1, float value2) {
        return ((value2 - value1) * ((float) progressPercent)) / 100.0f + value1;
    }

    /**
     * Returns the renderer's own Matrix object, so changes made through it affect the next draw.
     */
    public Matrix getTransform() {
        return this.transform;
    }

    //current scale of the sticker transform
    public float getScale() {
        this.transform.getValues(this.matrixValues);
        float[] fArr = this.matrixValues;
        // The length of the transformed x unit vector, which stays correct under rotation: a 2x
        // scale turned 90 degrees gives values 0 and 2, so the result is 2.
        return (float)Math.sqrt((double)((fArr[0] * fArr[0]) + (fArr[3] * fArr[3])));
    }

    /**
     * Recomputes all geometry from the style and must run before drawText after any change to the
     * text, font, size, curve, padding or spacing.
     */
    public void layout() {
        applyPaintStyle();
        this.lineCount = measureLines();
        //set bounds to measure bounds
        this.measuredBounds.set(this.textRect);

        if (this.style.curve != 0) {

            // Example: curve 25 gives 50, which blends halfway between the two radii.
            this.arcLength = Math.abs((this.style.curve / 50.0f) * 100.0f);

            double perimeterInner =  this.textRect.width() / (2 * Math.PI);
            double perimeterOuter =  10 * this.textRect.width() / Math.PI;

            // The radius moves from 10w/pi (a gentle bend) at 0% to w/(2 pi) at 100%, where the
            // circumference equals the text width. With w = 314.16 the two ends are 1000 and 50,
            // and curve 25 gives 525.
            this.arcRadius = interpolate((int) this.arcLength, (float) perimeterOuter, (float) perimeterInner);

            // In degrees, (w - C/2) / 2 * 360 / C, where C is the circumference. With r = 50 and w
            // = C = 314.16 this is 90; with r = 1000 it is about -81.
            this.arcAngle = (this.textRect.width() - this.arcRadius * (2 * Math.PI) / 4.0 * 2.0) / 2.0 * 360.0 / (this.arcRadius * (2 * Math.PI));

            double thetaDegrees = 90.0 + arcAngle;
            double thetaInner = Math.toRadians(thetaDegrees);
            double wOuter = measuredBounds.height() +arcRadius-measuredBounds.left;
            double xInner = (wOuter *(Math.sin(thetaInner)));
            double yInner = (measuredBounds.height() +arcRadius)*(1-Math.cos(thetaInner));

            // Beyond 175 degrees the sine-based half-width is replaced by twice the radius.
            if(thetaDegrees > 175)
                xInner = 2*(arcRadius);

            // The arc box keeps the old centre x and uses xInner as its half-width. Upward curves
            // extend one glyph height above the old top, and downward curves stay anchored to the
            // old bottom.
            if (this.style.curve > 0) {
                this.textRect.set((float) (this.textRect.centerX() - xInner), (float) ((this.textRect.top) - this.measuredBounds.height()), (float) (this.textRect.centerX() + xInner), (float) (this.textRect.top + yInner));
            } else {
                this.textRect.set((float) (this.textRect.centerX() - xInner), (float) ((this.textRect.bottom) - (yInner) -this.measuredBounds.height()), (float) (this.textRect.centerX() + xInner), (float) (this.textRect.bottom ));
            }
        }

        getScale();
        this.measuredBounds.width();
        float transformScale = getScale() / this.baseScale;

        if (transformScale != 0.0f) {
            this.pathScale /= transformScale;
        }

        // Example, straight text: textRect top -40 and bottom 10, two lines, spacing 5, paddingY 8
        // and pathScale 0 give top 2 and bottom 10 + 100 + 8 + 5 = 123. The drawn ink spans 10 to
        // 115, because the first baseline sits at y 50.
        this.outerRect.set(this.textRect.left - ((float) this.style.paddingX) - this.pathScale,(this.textRect.top + this.measuredBounds.height() - this.style.paddingY) - this.pathScale, this.textRect.right + ((float) this.style.paddingX) + this.pathScale, (this.textRect.bottom + (this.measuredBounds.height() * ((float) this.lineCount)) + ((float) this.style.paddingY) + (this.style.lineSpacing * ((float) (this.lineCount - 1))) + this.pathScale));

        this.paddedRect.set(this.outerRect.left - 0, this.outerRect.top - 0, this.outerRect.right + 0, this.outerRect.bottom + 0f);

        // arcBounds is outerRect shrunk back by pathScale, that is, the text box plus padding;
        // background, border and the straight-mode texture layers use it.
        this.arcBounds = new RectF(this.outerRect.left + this.pathScale, this.outerRect.top + this.pathScale, this.outerRect.right - this.pathScale, this.outerRect.bottom - this.pathScale);
        this.needsRedraw = true;
        this.layoutReady = true;
    }

    /**
     * Draws the whole sticker in the transform's space and resets the canvas matrix at the end. An
     * OutOfMemoryError raised while drawing is caught, which ends the frame's drawing without
     * rethrowing.
     */
    public void drawText(final Canvas canvas) {
        try {
            //straight text
            if (this.style.curve == 0) {
                canvas.setMatrix(this.transform);
                drawBackground(canvas);
                this.textPaint.setShader(null);

                if (this.style.textureBitmap != null) {
                    // In texture mode the fill is drawn first, so that the texture composited next
                    // through SRC_IN has coverage to show through.
                    drawLines(canvas, this.style.text, (int) this.textRect.height());
                    this.glowPaint.setAlpha(this.style.textAlpha);
                    if (this.needsRedraw) {
                        RectF graphicFrame = new RectF(this.arcBounds);
                        this.layerMatrix = new Matrix();
                        this.scaleX = graphicFrame.width() / ((float) this.style.textureBitmap.getWidth());
                        this.scaleY = graphicFrame.height() / ((float) this.style.textureBitmap.getHeight());
                        this.needsRedraw = false;
                        this.baseMatrix = new Matrix();
                        // Straight-mode layers carry a 50-pixel margin on each side: they are 100
                        // larger than arcBounds, drawing on them is shifted in by 50, and they are
                        // composited back at -50.
                        this.baseMatrix.postTranslate(((this.style.paddingX / 2) + 50), ((this.style.paddingY / 2) + 50));
                    }

                    float[] points = new float[2];
                    points[0] = 0f;
                    points[1] = 0f;
                    // The texture is drawn at the local origin, scaled by scaleX on both axes
                    // around that origin's on-screen position, so its aspect ratio is kept and it
                    // spans the width of arcBounds.
                    this.transform.mapPoints(points);
                    this.layerMatrix.reset();
                    layerMatrix.postConcat(transform);
                    //uniform scale around the mapped origin
                    this.layerMatrix.postScale(this.scaleX,this.scaleX,points[0],points[1]);
                    canvas.setMatrix(this.layerMatrix);
                    canvas.drawBitmap(this.style.textureBitmap, 0.0f, 0.0f, this.glowPaint);
                    canvas.setMatrix(this.transform);
                    if (!(this.style.shadowColor == 0 && this.style.strokeColor == 0)) {
                        // The bitmaps are allocated when null or when the layout size no longer
                        // matches them.
                        boolean needDraw = this.shadowBitmap == null
                                || this.shadowBitmap.getWidth() != (int) this.arcBounds.width() + 100
                                || this.shadowBitmap.getHeight() != (int) this.arcBounds.height() + 100;
                        if (needDraw) {
                            this.shadowBitmap = Bitmap.createBitmap((int) this.arcBounds.width() + 100, (int) this.arcBounds.height() + 100, Bitmap.Config.ARGB_8888);
                            this.shadowCanvas = new Canvas(this.shadowBitmap);

                            this.strokeBitmap = Bitmap.createBitmap((int) this.arcBounds.width() + 100, (int) this.arcBounds.height() + 100, Bitmap.Config.ARGB_8888);
                            this.strokeCanvas = new Canvas(this.strokeBitmap);
                        }
                        this.shadowCanvas.setMatrix(this.baseMatrix);
                        this.strokeCanvas.setMatrix(this.baseMatrix);

                        this.shadowCanvas.drawColor(0,PorterDuff.Mode.CLEAR);
                        this.strokeCanvas.drawColor(0,PorterDuff.Mode.CLEAR);

                        // The stroke layer takes the glow and stroke, and the shadow layer takes
                        // the plain fill; knocking the fill out of the stroke layer leaves only
                        // the outline and the glow around the textured letters.
                        drawLinesWithStyle(this.strokeCanvas, this.style.text, (int) this.textRect.height());

                        drawLines(this.shadowCanvas, this.style.text, (int) this.textRect.height());

                        this.shadowCanvas.drawBitmap(this.strokeBitmap,((-this.style.paddingX)/2)- 50,((-this.style.paddingY)/2)-50,this.knockoutPaint);

                        //print
                        canvas.drawBitmap(this.shadowBitmap,((-this.style.paddingX)/2)- 50,((-this.style.paddingY)/2)-50,this.layerPaint);

                    }
                } else if (this.style.getColorPalette() != null) {
                    // Shadow and stroke come first, and each palette or character-colour branch
                    // then fills on top with its own colour sequence.
                    drawLinesWithStyle(canvas, this.style.text, (int) this.textRect.height());
                    drawLinesGradient(canvas, this.style.text, (int) this.textRect.height());
                } else if (this.style.getCharColors() != null) {
                    drawLinesWithStyle(canvas, this.style.text, (int) this.textRect.height());
                    drawMultiColorLines(canvas, this.style.text, (int) this.textRect.height());
                } else {
                    drawLinesWithStyle(canvas, this.style.text, (int) this.textRect.height());
                    drawLines(canvas, this.style.text, (int) this.textRect.height());
                }
                drawOutline(canvas);
                canvas.setMatrix(null);
            } else {

                canvas.setMatrix(this.transform);
                drawBackground(canvas);

                this.textPaint.setShader(null);
                drawCurvedText(canvas);
                drawOutline(canvas);
                canvas.setMatrix(null);
                // Both flags are cleared after a curved draw, so the arc path and texture matrices
                // are kept until the next layout.
                this.needsRedraw = false;
                this.layoutReady = false;
            }
        } catch (OutOfMemoryError e) {
        }
    }

    /**
     * The renderer keeps the caller's Matrix object itself, so later changes to it show up in
     * getScale, layout and drawing.
     */
    public void setTransform(Matrix matrix) {
        this.transform = matrix;
    }

    /**
     * Applies underline, italic skew, bold, letter spacing and typeface to textPaint. layout calls
     * it before measuring because every measurement depends on these settings.
     */
    public void applyPaintStyle() {

        if (this.style.underline) {
            // setFlags replaces the whole flag set instead of adding to it.
            this.textPaint.setFlags(8);
        } else {
            this.textPaint.setFlags(1);
        }

        this.textPaint.setTextSkewX(this.style.italic ? -0.25f : 0.0f);
        this.textPaint.setFakeBoldText(this.style.bold);

        if (Build.VERSION.SDK_INT >= 21) {
            // Letter spacing is set only on API 21 and later; older versions measure and draw
            // without it.
            this.textPaint.setLetterSpacing(this.style.letterSpacing);
        }

        this.textPaint.setTypeface(this.style.typeface);
    }
}
