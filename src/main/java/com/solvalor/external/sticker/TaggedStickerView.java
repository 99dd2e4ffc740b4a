/*
 * Gives every layer the same matrix-based editing: step rotations and zooms, absolute rotation and
 * size setters, and readers that turn the matrix back into degrees and scale. Every edit uses a
 * post operation, so it applies in view space after the existing transform. Subclasses only define
 * getRectTouch.
 */
package com.solvalor.external.sticker;

import app.crop.CropHandleView;
import app.preview.StickerProjectUtils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Base of the canvas layers. The move, turn and size helpers pivot on the centre of getRectTouch()
 * mapped through canvasMatrix.
 */
public abstract class TaggedStickerView extends CropHandleView {
    /**
     * View point the sticker snaps to while dragged, usually the canvas centre.
     */
    public float[] centerPoint = new float[2];
    public float[] matrixValues = new float[9]; // get a matrix value to find scale
    /**
     * Set so the next draw rebuilds what the view caches from its content.
     */
    public boolean needsRedraw;

    public TaggedStickerView(Context context) {
        super(context);
    }

    public TaggedStickerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Clears the inherited enabled flag.
     */
    public void deselect() {
        this.enabled = false;
    }

    /**
     * The content box with its handle margin, in content coordinates.
     */
    public abstract RectF getRectTouch();

    /**
     * Offsets are in view pixels because postTranslate acts after the current transform.
     */
    public void translateX(float dx) {
        canvasMatrix.postTranslate(dx, 0);
        invalidate();
    }

    public void translateY(float dy) {
        canvasMatrix.postTranslate(0, dy);
        invalidate();
    }

    /**
     * Returns the live matrix, so changes to it move the layer, as setMainText relies on.
     */
    public Matrix getCanvasMatrix() {
        return canvasMatrix;
    }

    public void setCanvasMatrix(Matrix matrix) {
        // No invalidate here; the export swaps matrices in and out around a draw.
        this.canvasMatrix = matrix;
    }

    /**
     * Degrees the matrix turns the content by.
     */
    public float getMatrixRotation() {
        return StickerProjectUtils.getMatrixRotation(canvasMatrix);
    }

    public int getRotate() {
        return Math.round(StickerProjectUtils.getMatrixRotation(canvasMatrix));
    }

    /**
     * sqrt(a² + c²) over the first column gives the scale whatever the rotation: scale 2 turned 90
     * degrees has values 0 and 2, giving 2.
     */
    public float getScale() {
        canvasMatrix.getValues(matrixValues);
        float values1 = matrixValues[0];
        float values2 = matrixValues[3];
        return (float) Math.sqrt((double) ((values1 * values1) + (values2 * values2)));
    }

    public float getSize() {
        // Scale times 10, rounded to two decimals, in the units setSize takes: scale 1.23456 gives
        // 12.35.
        return ((float) Math.round(StickerProjectUtils.getMatrixScale(canvasMatrix) * 10 * 100)) / 100;

    }

    public void rotateLeft() {
        float[] tempPoint = {getRectTouch().centerX(), getRectTouch().centerY()};
        canvasMatrix.mapPoints(tempPoint);
        // Turns by one degree about the mapped centre; rotateRight uses -1.
        canvasMatrix.postRotate(1, tempPoint[0], tempPoint[1]);
        invalidate();
    }

    public void rotateRight() {
        float[] tempPoint = {getRectTouch().centerX(), getRectTouch().centerY()};
        canvasMatrix.mapPoints(tempPoint);
        canvasMatrix.postRotate(-1, tempPoint[0], tempPoint[1]);
        invalidate();
    }

    public void zoomIn() {
        float scale1 = StickerProjectUtils.getMatrixScale(canvasMatrix);
        float[] tempPoint = {getRectTouch().centerX(), getRectTouch().centerY()};
        canvasMatrix.mapPoints(tempPoint);
        // The factor 1 + 0.01/scale adds about 0.01 to the absolute scale: scale 0.5 uses 1.02 and
        // reaches 0.51.
        canvasMatrix.postScale(1 + (0.01f / scale1), 1 + (0.01f / scale1), tempPoint[0], tempPoint[1]);
        invalidate();
    }

    public void zoomOut() {
        float scale1 = StickerProjectUtils.getMatrixScale(canvasMatrix);
        // Stops at 0.01 so the scale never reaches zero: 0.02 uses factor 0.5 and lands on 0.01,
        // and the next call returns.
        if (scale1 <= 0.01) {
            return;
        } else {
            float[] tempPoint = {getRectTouch().centerX(), getRectTouch().centerY()};
            canvasMatrix.mapPoints(tempPoint);
            canvasMatrix.postScale(1 - (0.01f / scale1), 1 - (0.01f / scale1), tempPoint[0], tempPoint[1]);
            invalidate();
        }
    }

    public void zoom(float scaleDiff) {
        StickerProjectUtils.getMatrixScale(canvasMatrix);
        float[] tempPoint = {getRectTouch().centerX(), getRectTouch().centerY()};
        canvasMatrix.mapPoints(tempPoint);
        canvasMatrix.postScale(scaleDiff, scaleDiff, tempPoint[0], tempPoint[1]);
        // postInvalidate lets this be called off the UI thread.
        this.postInvalidate();

    }


    public void setCenterPoint(float[] centerPoint) {
        this.centerPoint = centerPoint;
    }

    public void setRotate(int degrees) {
        float[] tempPoint = {getRectTouch().centerX(), getRectTouch().centerY()};
        canvasMatrix.mapPoints(tempPoint);
        float rotate1 = StickerProjectUtils.getMatrixRotation(canvasMatrix);
        // Undoing the current angle first makes the result absolute: at 30 degrees, setRotate(45)
        // turns by -30 and then by +45.
        canvasMatrix.postRotate(-rotate1, tempPoint[0], tempPoint[1]);
        canvasMatrix.postRotate(degrees, tempPoint[0], tempPoint[1]);
        invalidate();
    }


    public void setSize(float size) {
        // Takes the tenths units of getSize: the scale is reset to 1 and then set to size/10, so
        // setSize(15) gives 1.5.
        size = size / 10;
        float[] tempPoint = {getRectTouch().centerX(), getRectTouch().centerY()};
        canvasMatrix.mapPoints(tempPoint);
        float scale = StickerProjectUtils.getMatrixScale(canvasMatrix);
        canvasMatrix.postScale(1 / scale, 1 / scale, tempPoint[0], tempPoint[1]);
        canvasMatrix.postScale(size, size, tempPoint[0], tempPoint[1]);
        invalidate();
    }
}
