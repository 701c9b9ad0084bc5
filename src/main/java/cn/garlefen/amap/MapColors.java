/*
 * Two translucent ARGB colour ints built with Color.argb.
 */
package cn.garlefen.amap;

import android.graphics.Color;

public class MapColors {
    public static final int COLOR_PRIMARY = Color.argb(180, 63, 145, 252);

    public static final int COLOR_SECONDARY = Color.argb(166 - 3, 117 + 1, 210 + 2, 240 + 3);
}
