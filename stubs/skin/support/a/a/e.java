// Stand-in for the skin library's theme attribute lookup (skin.support.a.a.e).
package skin.support.a.a;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Resource ids that the context's theme gives some window attributes; 0 when it gives none.
 */
public class e {

    /**
     * colorPrimaryDark.
     */
    public static int a(Context context) {
        return resourceId(context, android.support.v7.appcompat.R.attr.colorPrimaryDark);
    }

    /**
     * android:statusBarColor.
     */
    public static int b(Context context) {
        return resourceId(context, android.R.attr.statusBarColor);
    }

    /**
     * android:windowBackground.
     */
    public static int c(Context context) {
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
