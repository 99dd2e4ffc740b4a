/*
 * Looks up the view with id reSticker in the source view, casts it to RecyclerView and stores it
 * in the target's field; unbind leaves the reference in place.
 */
package app.dev.watermark.screen.sticker;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.logomaker.ff.gs.R;

public class StickerChildFragment_ViewBinding implements Unbinder {
  public StickerChildFragment_ViewBinding(StickerChildFragment target, View source) {
    target.reSticker = Utils.findRequiredViewAsType(source, R.id.reSticker, "field 'reSticker'", RecyclerView.class);
  }

  @Override
  public void unbind() {
  }
}
