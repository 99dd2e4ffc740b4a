package app.callback2;

/**
 * Sticker lifecycle events; add, edit and remove pass the affected ImageStickerView.
 */
public interface StickerListener {
    void onStart();

    void onFinish();

    void onVisibilityChanged(boolean isVisible);

    void onCancel();

    void onStickerAdded(com.solvalor.external.sticker.ImageStickerView stickerView);

    void onStickerEdited(com.solvalor.external.sticker.ImageStickerView stickerView);

    void onStickerRemoved(com.solvalor.external.sticker.ImageStickerView stickerView);
}
