/*
 * Receives palette row clicks: either a palette or none, then the clicked position.
 */
package app.dev.watermark.screen.create.palette;

import app.model.text.ColorPalette;

public interface PaletteListener {
    void onPaletteChosen(ColorPalette palette);

    void onNoneChosen();

    void onPaletteSelected(int position);
}
