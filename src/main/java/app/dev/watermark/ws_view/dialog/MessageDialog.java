/*
 * Built only through create, which sets the content view, so the setters can find their views at
 * any time after construction. Each setter fills one view, attaches its listener and makes it
 * visible. The listener is all a button does, so it must dismiss the dialog itself if that is
 * wanted.
 */
package app.dev.watermark.ws_view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.dev.watermark.util.NetworkUtils;

import com.logomaker.ff.gs.R;

/**
 * A small dialog with a title, a message and up to two buttons; a part left unset stays hidden.
 */
public class MessageDialog extends Dialog {

    public static MessageDialog create(Context context) {
        return new MessageDialog(context);
    }

    private MessageDialog(Context context) {
        super(context);
        // The window feature must be requested before setContentView, or the platform throws; it
        // removes the platform title bar, so setTitle uses the layout's own title view instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        NetworkUtils.styleDialog(this);
        setContentView(R.layout.dialog_message);
    }

    @Override
    public void setTitle(CharSequence title) {
        show(R.id.txt_title, title, null);
    }

    public void setMessage(String message) {
        show(R.id.txt_message, message, null);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        show(R.id.txt_positive, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        show(R.id.txt_negative, text, listener);
    }

    private void show(int id, CharSequence text, View.OnClickListener listener) {
        TextView view = findViewById(id);
        view.setText(text);
        view.setOnClickListener(listener);
        view.setVisibility(View.VISIBLE);
    }
}
