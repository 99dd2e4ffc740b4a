/*
 * The callbacks ColorAdapter makes on each tap; in text mode it only ever calls onValueChanged and
 * onColorSelected.
 */
package app.dev.watermark.screen.create.color;

/**
 * Clicks on a colour list. onValueChanged comes first with the tapped position, then one of the
 * other three: a colour, the "none" entry or the "add" entry.
 */
public interface ColorListener {
    void onValueChanged(int position);

    void onColorSelected(int color);

    void onNoneSelected();

    void onCustomColorClick();
}
