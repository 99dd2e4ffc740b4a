/*
 * Assigns the splash screen's three @BindView fields by looking up their ids in the source view.
 * The required-view helpers fail with an error naming the field if an id is missing or has the
 * wrong type. unbind does nothing, so the references stay set.
 */
package app.dev.watermark.screen.splash;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.logomaker.ff.gs.R;

public class SplashActivity_ViewBinding implements Unbinder {
    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        target.layoutProgress = Utils.findRequiredViewAsType(source, R.id.layout_progress, "field 'layoutProgress'", LinearLayout.class);
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.progress_next_circle, "field 'seekBar'", ProgressBar.class);
        target.root = Utils.findRequiredView(source, R.id.root, "field 'root'");
    }

    @Override
    public void unbind() {
    }
}
