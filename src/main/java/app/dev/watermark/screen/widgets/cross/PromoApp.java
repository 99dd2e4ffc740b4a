/*
 * Immutable: the three strings are public final and set once in the constructor, so callers read
 * them directly and they never change.
 */
package app.dev.watermark.screen.widgets.cross;

/**
 * Another app of the same maker, shown on the more-apps screen.
 */
public class PromoApp {
    public final String name;
    public final String description;
    public final String packageName;

    public PromoApp(String name, String description, String packageName) {
        this.name = name;
        this.description = description;
        this.packageName = packageName;
    }
}
