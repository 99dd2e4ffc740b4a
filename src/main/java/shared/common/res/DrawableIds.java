/*
 * Gathers the resource ids of the rotate and scale handle icons as static constants.
 */
package shared.common.res;

import com.logomaker.ff.gs.R;

/**
 * Drawables of the sticker selection handles.
 */
public class DrawableIds {
    public static final int rotateHandle = R.drawable.ic_handle_rotate;
    public static final int scaleHandle = R.drawable.ic_handle_scale;
}
