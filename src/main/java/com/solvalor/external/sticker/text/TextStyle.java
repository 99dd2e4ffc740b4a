/*
 * Holds every setting a text sticker is drawn with, filled field by field from a saved
 * app.model.text.TextStyle record by the constructor. New texts start from fromContext, copyOf
 * duplicates a style, and reset clears it; all three go through the private copyFrom, which
 * assigns every field. The setters for fill and background clear the options that rank above the
 * new choice, so the new choice is the one that shows when drawn.
 */
package com.solvalor.external.sticker.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;

import app.model.text.ColorPalette;
import app.model.text.GradientColors;

import java.util.List;

/**
 * The live style a text sticker draws with, built from the saved text_data (app.model.text.TextStyle).
 * Fill precedence when drawn: texture, palette, per-character colors, then gradient or plain color.
 */
public class TextStyle {
    /**
     * The constructor copies the saved alignment unchanged and never checks it against these three
     * values.
     */
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_RIGHT = 3;

    public String text;
    public float textSize;
    public int width, height;
    public int alignment;
    /**
     * The constructor never sets typeface, so it stays null until assigned; only copyFrom and
     * reset pass it on.
     */
    public Typeface typeface;
    public String fontName;
    public boolean bold, italic, underline, isLower;
    public float letterSpacing, lineSpacing;
    public int curve;
    /**
     * The rotations are not read from the saved data, so a constructed style starts at 0. copyOf
     * keeps them, and reset sets them back to 0.
     */
    public float rotationX, rotationY;

    /**
     * outlineAlpha is not taken from the saved data: every constructed style starts at 255, and
     * only copyFrom changes it.
     */
    public int textColor, textAlpha, outlineAlpha = 255;
    public GradientColors textGradient;
    public float textGradientAngle;
    public ColorPalette colorPalette;
    public List<Integer> charColors;
    public Bitmap textureBitmap;

    public int strokeColor;
    public float strokeWidth;
    public int shadowColor, shadowBlur, shadowDx, shadowDy;

    public int backgroundColor, backgroundAlpha;
    public GradientColors backgroundGradient;
    public float backgroundGradientAngle, cornerRadius;
    public int paddingX, paddingY;
    public Bitmap backgroundBitmap;
    public int borderColor, borderAlpha;
    public float borderWidth;

    /**
     * These paths are copied alongside the bitmaps but are stored apart from them; setting one
     * does not update the other.
     */
    public String pathImageText, pathImageTextOnline, pathImageBackground, pathImageBackgroundOnline;

    // Positions picked in the editor's lists; they are saved with the project.
    public int fontIndex, textColorIndex, gradientIndex, paletteIndex, shadowColorIndex, strokeColorIndex,
            backgroundColorIndex, backgroundGradientIndex, borderColorIndex;

    /**
     * Object fields are copied as plain references: gradients, palette, the charColors list and
     * both bitmaps stay shared with the data record. A change to that list through either object
     * shows in both.
     */
    public TextStyle(app.model.text.TextStyle data) {
        text = data.content;
        textSize = data.sizePx;
        width = data.widthParent;
        height = data.heightParent;
        alignment = data.alignment;
        fontName = data.fontName;
        fontIndex = data.fontPosition;
        letterSpacing = data.spacing;
        lineSpacing = data.lineHeight;
        curve = data.curve;
        textColor = data.textColor;
        textColorIndex = data.colorPosition;
        textAlpha = data.textOpacity;
        textGradient = data.gradientText;
        gradientIndex = data.gradientPosition;
        textGradientAngle = data.angleGradientText;
        colorPalette = data.palette;
        paletteIndex = data.palettePosition;
        charColors = data.listColorWord;
        textureBitmap = data.textBitmap;
        pathImageText = data.pathImageText;
        strokeColor = data.colorBorder;
        strokeColorIndex = data.borderPosition;
        strokeWidth = data.sizeBorder;
        shadowColor = data.colorShadow;
        shadowColorIndex = data.shadowPosition;
        shadowBlur = data.blurShadow;
        shadowDx = data.offsetX;
        shadowDy = data.offsetY;
        backgroundColor = data.colorBackground;
        backgroundColorIndex = data.colorBackgroundPosition;
        backgroundAlpha = data.backgroundOpacity;
        backgroundGradient = data.gradientBackground;
        backgroundGradientIndex = data.gradientBackgroundPosition;
        backgroundGradientAngle = data.angleGradientBackground;
        cornerRadius = data.roundBackground;
        paddingX = data.paddingBackgroundX;
        paddingY = data.paddingBackgroundY;
        backgroundBitmap = data.backgroundBitmap;
        pathImageBackground = data.pathImageBackground;
        borderColor = data.colorBorderBackground;
        borderColorIndex = data.colorBorderBackgroundPosition;
        borderAlpha = data.borderBackgroundOpacity;
        borderWidth = data.sizeBorderBackground;
        isLower = data.isLower;
        bold = data.isBold;
        underline = data.isUnderline;
        italic = data.isItalic;
        pathImageTextOnline = data.pathImageTextOnline;
        pathImageBackgroundOnline = data.pathImageBackgroundOnline;
    }

    /**
     * The style of a newly typed text: the saved defaults with black text 40dp high.
     */
    public static TextStyle fromContext(Context context) {
        TextStyle style = new TextStyle(new app.model.text.TextStyle());
        // The 40dp height becomes pixels through the screen density. For example, a density of 2.0
        // gives 80px and 3.0 gives 120px.
        style.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
        style.textColor = Color.BLACK;
        return style;
    }

    /**
     * A separate style with the same values; gradients, palette, color list and bitmaps are shared.
     */
    public static TextStyle copyOf(TextStyle style) {
        // copyFrom overwrites every field the constructor set, so the empty record only gives the
        // copy a starting object. After this line the copy matches the source in every field.
        TextStyle copy = new TextStyle(new app.model.text.TextStyle());
        copy.copyFrom(style);
        return copy;
    }

    /**
     * Back to the defaults of a new text, keeping the text, its size, its font and the canvas size.
     */
    public void reset() {
        // Building a full default style and copying it over this one resets every field not named
        // below. That includes alignment, rotation, stroke, shadow and background, and
        // outlineAlpha goes back to 255.
        TextStyle defaults = new TextStyle(new app.model.text.TextStyle());
        defaults.text = text;
        defaults.textSize = textSize;
        defaults.typeface = typeface;
        defaults.fontName = fontName;
        defaults.fontIndex = fontIndex;
        defaults.width = width;
        defaults.height = height;
        defaults.textColor = Color.BLACK;
        copyFrom(defaults);
    }

    /**
     * This must assign every field of the class. A field left out here would be lost by copyOf and
     * ignored by reset.
     */
    private void copyFrom(TextStyle style) {
        text = style.text;
        textSize = style.textSize;
        width = style.width;
        height = style.height;
        alignment = style.alignment;
        typeface = style.typeface;
        fontName = style.fontName;
        bold = style.bold;
        italic = style.italic;
        underline = style.underline;
        isLower = style.isLower;
        letterSpacing = style.letterSpacing;
        lineSpacing = style.lineSpacing;
        curve = style.curve;
        rotationX = style.rotationX;
        rotationY = style.rotationY;
        textColor = style.textColor;
        textAlpha = style.textAlpha;
        outlineAlpha = style.outlineAlpha;
        textGradient = style.textGradient;
        textGradientAngle = style.textGradientAngle;
        colorPalette = style.colorPalette;
        charColors = style.charColors;
        textureBitmap = style.textureBitmap;
        strokeColor = style.strokeColor;
        strokeWidth = style.strokeWidth;
        shadowColor = style.shadowColor;
        shadowBlur = style.shadowBlur;
        shadowDx = style.shadowDx;
        shadowDy = style.shadowDy;
        backgroundColor = style.backgroundColor;
        backgroundAlpha = style.backgroundAlpha;
        backgroundGradient = style.backgroundGradient;
        backgroundGradientAngle = style.backgroundGradientAngle;
        cornerRadius = style.cornerRadius;
        paddingX = style.paddingX;
        paddingY = style.paddingY;
        backgroundBitmap = style.backgroundBitmap;
        borderColor = style.borderColor;
        borderAlpha = style.borderAlpha;
        borderWidth = style.borderWidth;
        pathImageText = style.pathImageText;
        pathImageTextOnline = style.pathImageTextOnline;
        pathImageBackground = style.pathImageBackground;
        pathImageBackgroundOnline = style.pathImageBackgroundOnline;
        fontIndex = style.fontIndex;
        textColorIndex = style.textColorIndex;
        gradientIndex = style.gradientIndex;
        paletteIndex = style.paletteIndex;
        shadowColorIndex = style.shadowColorIndex;
        strokeColorIndex = style.strokeColorIndex;
        backgroundColorIndex = style.backgroundColorIndex;
        backgroundGradientIndex = style.backgroundGradientIndex;
        borderColorIndex = style.borderColorIndex;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * A plain color replaces the gradient, palette and per-character colors, which would draw over it.
     */
    public void setColor(int color) {
        // Only the fill options are cleared; stroke, shadow and background are left as they are.
        textColor = color;
        textGradient = null;
        colorPalette = null;
        charColors = null;
    }

    public GradientColors getTextGradient() {
        return textGradient;
    }

    /**
     * The palette and per-character colors rank above the gradient when drawn, so they are cleared
     * here. textColor is kept, so it shows again if the gradient is later set to null.
     */
    public void setGradient(GradientColors gradient) {
        textGradient = gradient;
        colorPalette = null;
        charColors = null;
    }

    public ColorPalette getColorPalette() {
        return colorPalette;
    }

    /**
     * This overload takes a palette. It clears only charColors, which ranks below the palette; an
     * existing text gradient stays stored but is hidden while the palette is set.
     */
    public void setGradient(ColorPalette palette) {
        colorPalette = palette;
        charColors = null;
    }

    public List<Integer> getCharColors() {
        return charColors;
    }

    /**
     * Clearing the palette, which ranks above per-character colors, lets these colors show. Any
     * gradient stays stored and ranks below them.
     */
    public void setMultiColors(List<Integer> colors) {
        charColors = colors;
        colorPalette = null;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * A background image or gradient would be drawn instead of the color, so both are dropped.
     */
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        backgroundGradient = null;
        backgroundBitmap = null;
    }

    public GradientColors getBackgroundGradient() {
        return backgroundGradient;
    }

    /**
     * The bitmap is dropped because it would be drawn instead of the gradient. backgroundColor is
     * kept and shows again if the gradient is later cleared.
     */
    public void setBackgroundGradient(GradientColors gradient) {
        backgroundGradient = gradient;
        backgroundBitmap = null;
    }
}
