/*
 * A click listener that holds a ToolbarActionHandler and five views, and forwards each click to
 * handleClick with those five views followed by the clicked view.
 */
package app.dev.watermark.ws_view.dialog;

import android.view.View;

public final class ColorClickListener implements View.OnClickListener {
    public final ToolbarActionHandler host;
    public final View firstView;
    public final View secondView;
    public final View thirdView;
    public final View fourthView;
    public final View fifthView;

    public ColorClickListener(ToolbarActionHandler host, View firstView, View secondView, View thirdView, View fourthView, View fifthView) {
        this.host = host;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.fourthView = fourthView;
        this.fifthView = fifthView;
    }

    @Override
    public final void onClick(View v) {
        // The argument order must match handleClick's parameters: the five captured views first,
        // then the view that received the click as the sixth.
        this.host.handleClick(this.firstView, this.secondView, this.thirdView, this.fourthView, this.fifthView, v);
    }
}
