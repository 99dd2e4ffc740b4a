/*
 * Plain holder with no logic; path stays null until a caller sets it.
 */
package core.style.base.data.model;

/**
 * A fill texture for text: the asset path of its image.
 */
public class Texture {
    public String path;
}
