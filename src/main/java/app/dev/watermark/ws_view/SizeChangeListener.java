/*
 * Both hooks receive every progress change, onSizeChanged first, so a subclass that overrides both
 * sees each value twice. The touch-start and touch-stop callbacks are deliberately empty.
 */
package app.dev.watermark.ws_view;

import android.widget.SeekBar;

/**
 * A SeekBar listener that reports only the new value. Implement onSizeChanged or onValueChanged.
 */
public abstract class SizeChangeListener implements SeekBar.OnSeekBarChangeListener {

    public void onSizeChanged(int value, boolean fromUser) {
    }

    public void onValueChanged(int value, boolean fromUser) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        onSizeChanged(progress, fromUser);
        onValueChanged(progress, fromUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
