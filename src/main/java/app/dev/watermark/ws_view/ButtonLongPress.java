/*
 * Turns one touch gesture into a run of steps. ACTION_DOWN posts a self-reposting Runnable to the
 * view's message queue, and ACTION_UP or ACTION_CANCEL clears pressedDown and removes that
 * Runnable, which ends the run. pressedDown and the posted Runnable are the only state shared
 * between touch handling and the timer.
 */
package app.dev.watermark.ws_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A button that repeats its step while held: onHold when pressed, onRelease for each step (once
 * at the press, then every 80 ms while held), onTap when the finger lifts.
 */
public class ButtonLongPress extends AppCompatImageView {

    public interface ClickListener {
        void onTap();

        void onHold();

        void onRelease();
    }

    private static final long REPEAT_MS = 80;
    private ClickListener clickListener;
    private boolean pressedDown;
    /**
     * Re-posts itself after each step while the finger is down; the pressedDown check stops a run
     * that had already left the queue when the release came.
     */
    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            if (pressedDown && clickListener != null) {
                clickListener.onRelease();
                postDelayed(this, REPEAT_MS);
            }
        }
    };

    public ButtonLongPress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedDown = true;
                clickListener.onHold();
                clickListener.onRelease();
                // The first repeat waits four periods: for a 500 ms hold, steps run at 0, 320, 400
                // and 480 ms.
                postDelayed(repeat, REPEAT_MS * 4);
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel is handled like a lift, so onTap also runs after a cancelled gesture.
            case MotionEvent.ACTION_CANCEL:
                pressedDown = false;
                removeCallbacks(repeat);
                clickListener.onTap();
                return true;
            default:
                // Returning true, in particular for ACTION_DOWN, is what makes the view receive
                // the later events of the gesture.
                return true;
        }
    }
}
