/*
 * Turns sticker, background and template items into thumbnail addresses, each under a fixed remote
 * folder for its kind.
 */
package app.dev.watermark.util;

import app.dev.watermark.screen.sticker.model.StickerItem;

import core.lib.shared.model.template.SelectionResultCallback;

/**
 * Builds thumbnail URLs by appending the item fields as given, with no encoding. Templates use
 * category/name/thumb.png.
 */
public class ThumbUrlBuilder {
    public static String getBackgroundThumbUrl(StickerItem item) {
        // Backgrounds and stickers differ only in folder and both use item.path as given; a null
        // path is appended as the text "null".
        return "https://raw.githubusercontent.com/sample-user/DevTeamData/master/backgrounds_thumb/" + item.path;
    }

    public static String getStickerThumbUrl(StickerItem item) {
        return "https://raw.githubusercontent.com/sample-user/DevTeamData/master/stickers_thumb/" + item.path;
    }

    public static String getTemplateThumbUrl(SelectionResultCallback item) {
        // A null category or name likewise appears as "null" in the address.
        return "https://raw.githubusercontent.com/sample-user/DevTeamData/master/template/logos/" + item.category + "/" + item.name + "/thumb.png";
    }
}
