/*
 * Static fields with no defaults: the strings are null and the sizes are 0 until start-up sets
 * them, so code that reads them earlier gets nothing usable.
 */
package app.dev.watermark.util;

/**
 * Paths set at start-up by MyApplication (directories, then the cached JSON files copied from
 * the assets) and the screen size measured by the splash screen.
 */
public class AppPaths {
    public static String filesDir;
    public static String apiLogoDir;
    public static String languageDir;
    public static String templateDir;
    public static String stickerDir;
    public static String backgroundDir;
    public static String logosJsonPath;
    public static String templateMultiLanguageJsonPath;
    public static String stickersMultiLanguageJsonPath;
    public static String stickersJsonPath;
    public static String backgroundsJsonPath;
    public static int screenWidth;
    public static int screenHeight;
}
