// Stand-in for the skin library's theme attribute lookup (skin.support.content.res.SkinCompatThemeUtils).
package skin.support.content.res;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Resource ids that the context's theme gives some window attributes; 0 when it gives none.
 */
public class SkinCompatThemeUtils {

    /**
     * colorPrimaryDark.
     */
    public static int getColorPrimaryDarkResId(Context context) {
        return resourceId(context, android.support.v7.appcompat.R.attr.colorPrimaryDark);
    }

    /**
     * android:statusBarColor.
     */
    public static int getStatusBarColorResId(Context context) {
        return resourceId(context, android.R.attr.statusBarColor);
    }

    /**
     * android:windowBackground.
     */
    public static int getWindowBackgroundResId(Context context) {
        return resourceId(context, android.R.attr.windowBackground);
    }

    private static int resourceId(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
    }
}
