/*
 * Mutable holder read by BannerAdapter, which passes url to Glide.
 */
package app.dev.watermark.screen.main.slider;

/**
 * One slide of the banner slider: the address of its image.
 */
public class BannerItem {
    public String url;

    public BannerItem(String url) {
        this.url = url;
    }
}
