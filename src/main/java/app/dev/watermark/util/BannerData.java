/*
 * Constants only, read straight from the arrays by other code; a Java array stays writable even in
 * a final field, so changing an element changes it for every reader.
 */
package app.dev.watermark.util;

/**
 * Fixed data: the premium banner images, the subscription product ids and the support address.
 */
public class BannerData {
    public static final String[] banners = {
            "https://files.example/banners/banner_1.png",
            "https://files.example/banners/banner_2.png",
            "https://files.example/banners/banner_3.png"
    };
    public static final String[] itemIds = {"buy_monthly_plan", "key_monthly_1", "key_monthly_2", "key_monthly_3"};
    public static final String[] supportEmail = {"support@logomaker.example"};
}
