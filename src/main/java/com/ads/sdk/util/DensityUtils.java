/*
 * Turns a pixel length into dp by dividing by the display density and adding 0.5 before the int
 * cast truncates, so 75 px at density 2 gives 37.5 + 0.5, which is 38.
 */
package com.ads.sdk.util;

import android.content.Context;

public class DensityUtils {
    /**
     * Pixels to density-independent pixels, rounded.
     */
    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
