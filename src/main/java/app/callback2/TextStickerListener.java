package app.callback2;

import app.crop.TextStickerView;

/**
 * Same lifecycle as StickerListener, but the text events carry a PipStickerView.
 */
public interface TextStickerListener {
    void onStart();

    void onFinish();

    void onVisibilityChanged(boolean isVisible);

    void onCancel();

    void onTextAdded(TextStickerView textStickerView);

    void onTextEdited(TextStickerView textStickerView);

    void onTextRemoved(TextStickerView textStickerView);
}
