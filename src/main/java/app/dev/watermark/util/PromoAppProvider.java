/*
 * Supplies a fresh list of two cross-promotion entries, each with a title, a description and a
 * package identifier, in random order.
 */
package app.dev.watermark.util;

import app.dev.watermark.screen.widgets.cross.PromoApp;

import java.util.ArrayList;
import java.util.Collections;

public class PromoAppProvider {
    public static ArrayList<PromoApp> getPromoApps() {
        ArrayList<PromoApp> promoApps = new ArrayList<>();
        promoApps.add(new PromoApp("Collage Maker", "Photo collage maker & photo editor with 300+ grid, filter, sticker, text..", "com.TTT.collagemaker.photoeditor.layout.photocollage"));
        promoApps.add(new PromoApp("Watermark - Watermark Photos", "Start protecting your content today!", "com.TTT.watermark.addwatermark.watermarkphotos"));

        // The list is rebuilt and shuffled on every call, so each caller gets its own list in a
        // new order.
        Collections.shuffle(promoApps);
        return promoApps;
    }
}
