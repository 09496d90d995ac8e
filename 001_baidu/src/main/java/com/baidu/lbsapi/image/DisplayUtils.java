/*
 * Converts dip to pixels, caching the display density after its first non-zero read.
 */
package com.baidu.lbsapi.image;

import android.content.Context;

public class DisplayUtils
{
    private static float density = 0.0F;
    private static float scale = 0.0F;

    public static float getDensity(Context context)
    {
        if (density == 0.0F)
            density = context.getResources().getDisplayMetrics().density;
        return density;
    }

    public static int dipToPx(int dip, Context context) {
        // Adding 0.5 before truncation rounds: 3 dip at density 1.5 gives 5.
        return (int) (0.5F + getDensity(context) * dip);
    }
}
