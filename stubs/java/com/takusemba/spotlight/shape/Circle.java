// Stand-in for Spotlight's Circle shape: a round hole of the given radius around the target.
package com.takusemba.spotlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public class Circle implements Shape {
    private final float radius;

    public Circle(float radius) {
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas, PointF center, Paint paint) {
        // The circle is drawn at full radius at once; the library animates it open.
        canvas.drawCircle(center.x, center.y, radius, paint);
    }
}
