/*
 * Holds process-wide static state: a loaded flag, the application Context that
 * FileUtils.copyUriToTemp needs, the chosen language with its current and fallback data, and a
 * blank 1000x1000 ARGB bitmap made at class load.
 */
package app.dev.watermark.state;

import android.content.Context;
import android.graphics.Bitmap;

import app.dev.watermark.data.remote.multi_language.MultiLanguageResponse;

public class AppState {
    public static boolean loaded = false;
    public static Context appContext = null;
    public static String languageCode = "";
    public static String languageName = "";
    public static MultiLanguageResponse currentLanguage = new MultiLanguageResponse();
    public static MultiLanguageResponse fallbackLanguage = new MultiLanguageResponse();
    public static Bitmap blankBitmap = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
}
