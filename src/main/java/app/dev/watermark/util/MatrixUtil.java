/*
 * Converts Android Matrix objects to and from comma-separated text and builds scale-and-translate
 * matrices that place a bitmap or rectangle in a target area. It also reads single scale and
 * translation entries back out. stringToMatrix reads the nine values in the getValues order that
 * matrixToString writes. getMatrixForRect scales to cover its rect and pins the image to the
 * top-left corner, while both fit methods scale to fit wholly inside and center.
 */
package app.dev.watermark.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class MatrixUtil {

    public static String matrixToString(Matrix matrix) {
        float[] data = new float[9];
        matrix.getValues(data);
        String s = "";
        // Each value is written in Float's default text form, with a comma after all but the
        // ninth; for example, the identity gives "1.0,0.0,0.0,0.0,1.0,0.0,0.0,0.0,1.0".
        for (int i = 0; i < 9; i++) {
            s += data[i];
            if (i != 8) {
                s += ",";
            }
        }
        return s;
    }

    public static Matrix stringToMatrix(String s) {
        List<String> data = new ArrayList<>();
        String number = "";
        // Splits on commas by hand: each comma closes the current token and the last character
        // closes the final one, so a trailing comma adds no empty token, while two adjacent commas
        // add an empty one.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == ',') {
                data.add(number);
                number = "";
            } else {
                number += c;
                if (i == s.length() - 1) {
                    data.add(number);
                    break;
                }
            }
        }
        float[] matrix = new float[9];
        // Only the first nine tokens are read: fewer throws IndexOutOfBoundsException, extras are
        // ignored, and a token that is not a float, including an empty one, throws
        // NumberFormatException.
        for (int i = 0; i < 9; i++) {
            matrix[i] = Float.parseFloat(data.get(i));
        }
        Matrix matrix1 = new Matrix();
        matrix1.setValues(matrix);
        return matrix1;
    }

    public static Matrix getMatrixForRect(Rect rect, Bitmap bitmap) {
        Matrix newMatrix = new Matrix();
        int rectLeft = rect.left;
        int rectTop = rect.top;
        int rectRight = rect.right;
        int rectBottom = rect.bottom;
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int rectWidth = rectRight - rectLeft;
        int rectHeight = rectBottom - rectTop;
        float khungHinh = (float) bitmapWidth / (float) bitmapHeight;
        float khungHinhRect = (float) rectWidth / (float) rectHeight;
        float scale = 0;
        // Every branch picks the larger of rectWidth/bitmapWidth and rectHeight/bitmapHeight, so
        // the bitmap covers the whole rect and overflows on one axis; for example, a 200x100 rect
        // and a 100x100 bitmap give scale 2, a 200x200 image.
        if (rectWidth < rectHeight) {
            if (bitmapWidth <= bitmapHeight) {
                if (khungHinhRect > khungHinh) {
                    scale = (float) rectWidth / (float) bitmapWidth;
                } else {
                    scale = (float) rectHeight / (float) bitmapHeight;
                }
            } else {
                scale = (float) rectHeight / (float) bitmapHeight;
            }
        } else if (bitmapWidth <= bitmapHeight) {
            scale = (float) rectWidth / (float) bitmapWidth;
        } else {
            if (khungHinhRect > khungHinh) {
                scale = (float) rectWidth / (float) bitmapWidth;
            } else {
                scale = (float) rectHeight / (float) bitmapHeight;
            }
        }
        newMatrix.postScale(scale, scale);
        // The scaled bitmap is anchored at the rect's top-left corner, not centered, so any
        // overflow falls past the right or bottom edge.
        newMatrix.postTranslate(rectLeft, rectTop);
        return newMatrix;
    }

    public static Matrix getFitMatrix(Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        float khungHinh = (float) width / (float) height;
        float khungBitmap = (float) bitmapWidth / (float) bitmapHeight;
        float scale = 0;
        // Every branch picks the smaller of width/bitmapWidth and height/bitmapHeight, so the
        // whole bitmap fits inside width by height with empty space on one axis.
        if (khungHinh < 1) {
            if (bitmapWidth <= bitmapHeight) {
                if (khungHinh > khungBitmap) {
                    scale = (float) height / (float) bitmapHeight;
                } else {
                    scale = (float) width / (float) bitmapWidth;
                }
            } else {
                scale = (float) width / (float) bitmapWidth;
            }
        } else if (bitmapWidth <= bitmapHeight) {
            scale = (float) height / (float) bitmapHeight;
        } else {
            if (khungHinh > khungBitmap) {
                scale = (float) height / (float) bitmapHeight;
            } else {
                scale = (float) width / (float) bitmapWidth;
            }
        }
        matrix.postScale(scale, scale);
        // Offsets center the scaled bitmap and are truncated to whole pixels; for example, a
        // 400x200 bitmap in 100x100 gives scale 0.25, a 100x50 image, dx 0 and dy 25.
        float dx = (int) (((float) width - (float) bitmapWidth * scale) / 2);
        float dy = (int) (((float) height - (float) bitmapHeight * scale) / 2);
        matrix.postTranslate(dx, dy);
        return matrix;
    }

    public static Matrix getFitMatrixForRectF(RectF rectf, int width, int height) {
        Matrix matrix = new Matrix();
        // Only the rect's size is used, truncated to ints; its left and top are ignored, so the
        // matrix fits and centers a same-sized rect placed at the origin.
        int bitmapWidth = (int) rectf.width();
        int bitmapHeight = (int) rectf.height();
        float khungHinh = (float) width / (float) height;
        float khungBitmap = (float) bitmapWidth / (float) bitmapHeight;
        float scale = 0;
        if (khungHinh < 1) {
            if (bitmapWidth <= bitmapHeight) {
                if (khungHinh > khungBitmap) {
                    scale = (float) height / (float) bitmapHeight;
                } else {
                    scale = (float) width / (float) bitmapWidth;
                }
            } else {
                scale = (float) width / (float) bitmapWidth;
            }
        } else if (bitmapWidth <= bitmapHeight) {
            scale = (float) height / (float) bitmapHeight;
        } else {
            if (khungHinh > khungBitmap) {
                scale = (float) height / (float) bitmapHeight;
            } else {
                scale = (float) width / (float) bitmapWidth;
            }
        }
        matrix.postScale(scale, scale);
        float dx = (int) (((float) width - (float) bitmapWidth * scale) / 2);
        float dy = (int) (((float) height - (float) bitmapHeight * scale) / 2);
        matrix.postTranslate(dx, dy);
        return matrix;
    }

    public static float getScale(Matrix matrix) {
        float[] data = new float[9];
        matrix.getValues(data);
        float scaleX = data[Matrix.MSCALE_X];
        float skewY = data[Matrix.MSKEW_Y];
        // This is the length of the transformed x unit vector, so rotation does not change it: a
        // 90-degree rotation with scale 2 has scaleX 0 and skewY 2, which gives 2.
        float result = (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
        return result;
    }

    public static float getScaleX(Matrix matrix) {
        float[] data = new float[9];
        matrix.getValues(data);
        // Returns the raw entry, which equals the scale only when there is no rotation or skew.
        float result = data[Matrix.MSCALE_X];
        return result;
    }

    public static float getScaleY(Matrix matrix) {
        float[] data = new float[9];
        matrix.getValues(data);
        float result = data[Matrix.MSCALE_Y];
        return result;
    }

    public static float getTranslateX(Matrix matrix) {
        float[] data = new float[9];
        matrix.getValues(data);
        float result = data[Matrix.MTRANS_X];
        return result;
    }

    public static float getTranslateY(Matrix matrix) {
        float[] data = new float[9];
        matrix.getValues(data);
        float result = data[Matrix.MTRANS_Y];
        return result;
    }

}
