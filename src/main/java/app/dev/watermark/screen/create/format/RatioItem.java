/*
 * One preset size: its label, its width and height in pixels, and its preview colour.
 */
package app.dev.watermark.screen.create.format;

public class RatioItem {
    public String name;
    public float width, height;
    public int color;
}
