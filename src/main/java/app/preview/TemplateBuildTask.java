/*
 * Defers one TemplateBuilder.addText call. TemplateBuilder.build creates this task with a text
 * style, matrix, title and listener once any font file has been fetched, and posts it with
 * Activity.runOnUiThread so the text view is created and added on the UI thread. run goes through
 * the static runAddText, because addText is private to TemplateBuilder.
 */
package app.preview;

import android.app.Activity;
import android.graphics.Matrix;

import com.solvalor.external.sticker.EsportTemplateView;
import com.solvalor.external.sticker.text.TextStyle;

import app.callback2.TextStickerListener;

public final class TemplateBuildTask implements Runnable {

    public final TemplateBuilder builder;
    public final Activity activity;
    public final TextStyle callback;
    public final Matrix matrix;
    public final String name;
    public final String type;
    public final EsportTemplateView view;
    public final TextStickerListener listener;

    public TemplateBuildTask(TemplateBuilder builder, Activity activity, TextStyle callback,
                      Matrix matrix, String name, String type,
                      EsportTemplateView view, TextStickerListener listener) {
        this.builder  = builder;
        this.activity = activity;
        this.callback = callback;
        this.matrix   = matrix;
        this.name     = name;
        this.type     = type;
        this.view     = view;
        this.listener = listener;
    }

    @Override
    public final void run() {
        TemplateBuilder.runAddText(builder, activity, callback, matrix, name, type, view, listener);
    }
}
