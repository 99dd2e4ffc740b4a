/*
 * Orders sticker categories by LanguageUtil's translation of each key, compared without regard to
 * case; the raw keys themselves never decide the order.
 */
package app.dev.watermark.screen.sticker;

import app.dev.watermark.screen.sticker.model.StickerCategory;
import app.dev.watermark.util.LanguageUtil;

import java.util.Comparator;

public class StickerNameComparator implements Comparator<StickerCategory> {
  @Override public int compare(StickerCategory a, StickerCategory b) {
    return LanguageUtil.getTranslation(a.key).compareToIgnoreCase(LanguageUtil.getTranslation(b.key));
  }
}
