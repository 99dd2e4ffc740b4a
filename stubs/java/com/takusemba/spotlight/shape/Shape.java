// Stand-in for Spotlight's Shape: the hole a target cuts in the overlay.
package com.takusemba.spotlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public interface Shape {
    void draw(Canvas canvas, PointF center, Paint paint);
}
