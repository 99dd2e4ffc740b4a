/*
 * Thin getters: the gradients come from ColorPalettes, so they begin with the id 23 and id 24
 * entries, and each call returns a new mutable list.
 */
package app.dev.watermark.util;

import app.model.text.GradientColors;
import core.style.base.data.model.Texture;

import java.util.ArrayList;
import java.util.List;

/**
 * The text styles that ship with the app: the gradient swatches, and the fill textures (none ship
 * with this build, so that list is empty).
 */
public class StyleAssets {

    public static List<GradientColors> getGradientColors() {
        return ColorPalettes.getGradients();
    }

    public static List<Texture> getTextures() {
        return new ArrayList<>();
    }
}
