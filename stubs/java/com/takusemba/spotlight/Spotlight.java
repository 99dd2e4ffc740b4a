// Stand-in for TakuSemba's Spotlight: a plain overlay over the activity that dims the screen, cuts
// each target's shape around its anchor and shows the target's overlay view, target by target.
// next() moves on (the last one finishes), finish() removes the overlay.
package com.takusemba.spotlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class Spotlight {
    private final Activity activity;
    private final List<Target> targets;
    private final OverlayView overlayView;
    private int index = -1;

    private Spotlight(Activity activity, List<Target> targets) {
        this.activity = activity;
        this.targets = targets;
        this.overlayView = new OverlayView(activity);
    }

    public void start() {
        if (index >= 0 || targets.isEmpty()) {
            return;
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlayView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        show(0);
    }

    public void next() {
        if (index < 0 || index >= targets.size()) {
            return;
        }
        if (index + 1 < targets.size()) {
            endCurrent();
            show(index + 1);
        } else {
            finish();
        }
    }

    public void finish() {
        if (index >= 0 && index < targets.size()) {
            endCurrent();
        }
        index = targets.size();
        if (overlayView.getParent() != null) {
            ((ViewGroup) overlayView.getParent()).removeView(overlayView);
        }
    }

    private void show(int i) {
        index = i;
        Target target = targets.get(i);
        overlayView.removeAllViews();
        if (target.overlay != null) {
            if (target.overlay.getParent() != null) {
                ((ViewGroup) target.overlay.getParent()).removeView(target.overlay);
            }
            overlayView.addView(target.overlay);
        }
        overlayView.target = target;
        overlayView.invalidate();
        if (target.listener != null) {
            target.listener.onStarted();
        }
    }

    private void endCurrent() {
        Target target = targets.get(index);
        overlayView.target = null;
        if (target.listener != null) {
            target.listener.onEnded();
        }
    }

    /** Dims the screen except the target's shape; takes the touches that miss its own children. */
    private static class OverlayView extends FrameLayout {
        private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Target target;

        OverlayView(Context context) {
            super(context);
            holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setWillNotDraw(false);
            setClickable(true);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xB3000000);
            // A target without an anchor gets no hole here; in the library a missing anchor
            // defaults to the window's top-left point.
            if (target != null && target.anchor != null) {
                int[] anchorAt = new int[2];
                int[] selfAt = new int[2];
                target.anchor.getLocationInWindow(anchorAt);
                getLocationInWindow(selfAt);
                PointF center = new PointF(anchorAt[0] - selfAt[0] + target.anchor.getWidth() / 2f,
                        anchorAt[1] - selfAt[1] + target.anchor.getHeight() / 2f);
                target.shape.draw(canvas, center, holePaint);
            }
        }
    }

    public static class Builder {
        private final Activity activity;
        private final List<Target> targets = new ArrayList<>();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTargets(List<Target> targets) {
            this.targets.clear();
            // An empty list is accepted here, and start then does nothing; the library rejects an
            // empty target list with IllegalArgumentException.
            this.targets.addAll(targets);
            return this;
        }

        public Spotlight build() {
            return new Spotlight(activity, targets);
        }
    }
}
