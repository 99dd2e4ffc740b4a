/*
 * Callback that receives a clicked item of type T and its position.
 */
package app.dev.watermark.screen.sticker.adapter;

public interface ItemClickListener<T> {
    void onItemClick(T item, int i);
}
