package io.github.melbenia.business.utils;

import android.graphics.Color;

public class ColorUtils {

    /**
     * Whether a colour given as hex without '#' ("2C4E9A") is light: perceived brightness
     * (0.299 R + 0.587 G + 0.114 B) of at least half of 255.
     */
    public static boolean isLight(String hex) {
        int color = Color.parseColor("#" + hex);
        // Integer weights scaled by 1000: "2C4E9A" gives 44*299 + 78*587 + 154*114 = 76498, below
        // 128000, so it is dark.
        return Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 >= 128 * 1000;
    }
}
