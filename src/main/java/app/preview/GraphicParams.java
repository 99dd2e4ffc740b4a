/*
 * A plain holder with public mutable fields and no constructor or checks, so callers fill it field
 * by field before handing it over.
 */
package app.preview;

import org.json.JSONObject;

/**
 * What GraphicRenderer renders: the graphic's info.json, its id and the colour of each layer kind.
 * A colour of 0 is unset: the renderer fills it from the layer's own colour.
 */
public class GraphicParams {
    public JSONObject json;
    public String graphicId;
    public int accentColor;
    public int mainColor;
    public int shadowColor;
    public int lightColor;
    public int extraColor;
    public int compoundColor;
}
