/*
 * One mutable global switch, read wherever the premium badge on that button is decided.
 */
package app.dev.watermark.config;

public class AppConfig {
    /** Shows the premium badge on the eraser's cut-out button. */
    public static boolean showPremiumBadge;
}
