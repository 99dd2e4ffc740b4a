/*
 * Hosts an EraseView over a copy of the given bitmap, with a seek bar that sets the eraser's
 * width. setMode and setBitmap must be called before the view is created, and setResultListener
 * before done is tapped. In mode 2, background removal starts at once and, on success, replaces
 * the view's bitmap with the result, so erasing continues on the cleaned image. Done passes the
 * view's current bitmap to the listener and then goes back.
 */
package app.dev.watermark.screen.eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import app.callback2.ResultCallback;
import app.dev.watermark.io.FileUtils;
import app.dev.watermark.ui.EmptyFragment;
import app.dev.watermark.ws_view.SizeChangeListener;
import app.removebg2.BackgroundRemover;

import com.logomaker.ff.gs.R;

import java.io.File;

/**
 * Erases an image sticker by touch (mode 1), or first removes its background through the removal
 * services (mode 2), then hands the bitmap back on done.
 */
public class EraserFragment extends EmptyFragment {

    public interface ResultListener {
        void onResult(Bitmap bitmap);
    }

    /**
     * 1 erases only; 2 removes the background first. Any other value behaves like 1.
     */
    private int mode = 1;
    private Bitmap bitmap;
    private ResultListener resultListener;
    private EraseView eraseView;
    private View progress;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_eraser, container, false);
        // A mutable ARGB_8888 copy, because the eraser draws into it and the caller's bitmap must
        // not be changed by erasing.
        eraseView = new EraseView(getContext(), bitmap.copy(Bitmap.Config.ARGB_8888, true));
        ((FrameLayout) view.findViewById(R.id.llContainer)).addView(eraseView);
        progress = view.findViewById(R.id.progress);
        SeekBar size = view.findViewById(R.id.sbSize);
        size.setOnSeekBarChangeListener(new SizeChangeListener() {
            @Override
            public void onSizeChanged(int value, boolean fromUser) {
                // The width is 4 plus the bar value, in bitmap pixels. For example, a value of 26
                // gives the starting width of 30.
                eraseView.paint.setStrokeWidth(4 + value);
            }
        });
        view.findViewById(R.id.btnBack).setOnClickListener(v -> getActivity().onBackPressed());
        view.findViewById(R.id.btnDone).setOnClickListener(v -> {
            // Hands over the erased copy, not the original.
            resultListener.onResult(eraseView.bitmap);
            getActivity().onBackPressed();
        });
        if (mode == 2) removeBackground();
        return view;
    }

    /**
     * The removal services take a file and write their answer over it. On failure the image stays
     * as it was, to be erased by hand.
     */
    private void removeBackground() {
        progress.setVisibility(View.VISIBLE);
        File file = new File(getContext().getCacheDir(), "remove_bg.png");
        // The original bitmap is saved, not the copy, because removal starts before any erasing.
        FileUtils.saveBitmap(bitmap, file.getPath());
        Handler main = new Handler(Looper.getMainLooper());
        // Both outcomes are posted to the main thread, because showRemoved updates views.
        BackgroundRemover.removeBackground(file.getPath(), new ResultCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap result) {
                main.post(() -> showRemoved(result));
            }

            @Override
            public void onFail(String message) {
                main.post(() -> showRemoved(null));
            }
        });
    }

    private void showRemoved(Bitmap result) {
        progress.setVisibility(View.GONE);
        if (result == null) {
            Toast.makeText(eraseView.getContext(), R.string.remove_bg_failed, Toast.LENGTH_SHORT).show();
        } else {
            // Copied to a mutable ARGB_8888 bitmap so the eraser can draw into it.
            eraseView.setBitmap(result.copy(Bitmap.Config.ARGB_8888, true));
        }
    }

    /** The image fitted into the view; a finger clears the pixels it passes over. */
    static class EraseView extends View {
        /**
         * The bitmap being erased; the done button reads it.
         */
        Bitmap bitmap;
        private Canvas canvas;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Matrix matrix = new Matrix();
        private final Matrix inverse = new Matrix();
        private float lastX, lastY;

        EraseView(Context context, Bitmap bitmap) {
            super(context);
            // CLEAR makes every pixel under the stroke fully transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeWidth(30);
            setBitmap(bitmap);
        }

        void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            // A new canvas is needed so that strokes land in the new bitmap.
            canvas = new Canvas(bitmap);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas viewCanvas) {
            // Fits the bitmap into the view, centred, and is recomputed on every draw so size
            // changes are followed. For example, 2000 by 1000 in a 1000 by 1000 view gives 0.5.
            float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2, (getHeight() - bitmap.getHeight() * scale) / 2);
            // The inverse turns touch points into bitmap pixels for onTouchEvent.
            matrix.invert(inverse);
            viewCanvas.drawBitmap(bitmap, matrix, null);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float[] point = {event.getX(), event.getY()};
            // Strokes are drawn in bitmap pixels, and so is their width: at scale 0.5 a width of
            // 30 covers 15 view pixels.
            inverse.mapPoints(point);
            // Down only sets the start point. Every later event draws a segment from the last
            // point, and the round caps join the segments.
            if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                canvas.drawLine(lastX, lastY, point[0], point[1], paint);
                invalidate();
            }
            lastX = point[0];
            lastY = point[1];
            return true;
        }
    }
}
