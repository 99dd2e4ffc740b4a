/*
 * Each call builds fresh swatch lists from two fixed tables of hex strings, parsed with
 * Color.parseColor, so callers may add to or reorder a returned list without affecting later
 * calls. All three getters put the same two leading entries first, so table entry n sits at list
 * index n + 2 in getColors and getGradients.
 */
package app.dev.watermark.util;

import android.graphics.Color;

import app.model.text.ColorPalette;
import app.model.text.GradientColors;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The swatches of the editor's colour lists. Each list starts with its "none" and "add" entries:
 * the values 23 and 24 in the colour list, gradients with id 23 and 24, and for palettes a null
 * entry and a palette whose first colour is 24.
 */
public class ColorPalettes {
    private static final String[] COLORS = {"#000000", "#FFFFFF", "#9E9E9E", "#F44336", "#E91E63", "#9C27B0",
            "#3F51B5", "#2196F3", "#00BCD4", "#009688", "#4CAF50", "#8BC34A", "#FFEB3B", "#FFC107", "#FF9800", "#795548"};
    private static final String[][] GRADIENTS = {{"#F44336", "#FFEB3B"}, {"#2196F3", "#00BCD4"}, {"#9C27B0", "#E91E63"},
            {"#4CAF50", "#CDDC39"}, {"#FF9800", "#F44336"}, {"#000000", "#9E9E9E"}, {"#3F51B5", "#E91E63"}};

    public static List<Integer> getColors() {
        // Parsed "#RRGGBB" colours are fully opaque, so their ints are negative and can never
        // equal the 23 and 24 that head the list; the 16 table colours give an 18-entry list.
        List<Integer> colors = new ArrayList<>(Arrays.asList(23, 24));
        for (String c : COLORS) {
            colors.add(Color.parseColor(c));
        }
        return colors;
    }

    public static List<GradientColors> getGradients() {
        List<GradientColors> gradients = new ArrayList<>();
        // Both leading entries are real two-colour gradients, so they can be drawn; only the id
        // sets them apart from the table gradients, which keep whatever id GradientColors gives
        // them.
        GradientColors none = new GradientColors(Color.WHITE, Color.WHITE);
        none.id = 23;
        GradientColors add = new GradientColors(Color.WHITE, Color.BLACK);
        add.id = 24;
        gradients.add(none);
        gradients.add(add);
        for (String[] g : GRADIENTS) {
            gradients.add(new GradientColors(Color.parseColor(g[0]), Color.parseColor(g[1])));
        }
        return gradients;
    }

    public static List<ColorPalette> getPalettes() {
        List<ColorPalette> palettes = new ArrayList<>();
        palettes.add(null);
        palettes.add(new ColorPalette(new ArrayList<>(Arrays.asList(24))));
        // Groups the table three at a time and stops when a full group no longer fits: with 16
        // colours, i runs 0, 3, 6, 9, 12, giving five palettes, and index 15 is in none of them.
        for (int i = 0; i + 2 < COLORS.length; i += 3) {
            palettes.add(new ColorPalette(new ArrayList<>(Arrays.asList(Color.parseColor(COLORS[i]),
                    Color.parseColor(COLORS[i + 1]), Color.parseColor(COLORS[i + 2])))));
        }
        return palettes;
    }
}
