/*
 * Lifecycle listener for text stickers: session start, finish, cancel and visibility changes, plus
 * add, edit and remove events that pass the affected PipStickerView.
 */
package app.callback2;

import com.solvalor.external.sticker.text.PipStickerView;

public interface TextStickerListener {
    void onStart();

    void onFinish();

    void onVisibilityChanged(boolean isVisible);

    void onCancel();

    void onTextAdded(PipStickerView textStickerView);

    void onTextEdited(PipStickerView textStickerView);

    void onTextRemoved(PipStickerView textStickerView);
}
