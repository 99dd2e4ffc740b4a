/*
 * One titled set of preset sizes, shown as a row in the format list.
 */
package app.dev.watermark.screen.create.format;

import java.util.List;

public class RatioGroup {
    public String title;
    public List<RatioItem> ratios;
}
