// Stand-in for the skin library's widget helper (skin.support.widget.SkinCompatHelper).
package skin.support.widget;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import skin.support.content.res.SkinCompatResources;

/**
 * Resource id checks and the background handling that the skinnable widgets share.
 */
public class SkinCompatHelper {

    private static final int APP_PACKAGE_ID = 0x7f;

    /**
     * id when it names a resource of the app, else 0.
     */
    public static int checkResourceId(int id) {
        return (id >>> 24) == APP_PACKAGE_ID ? id : 0;
    }

    /**
     * The android:background resource id in attrs, or 0.
     */
    public static int backgroundId(View view, AttributeSet attrs, int defStyleAttr) {
        if (attrs == null) {
            return 0;
        }
        TypedArray a = view.getContext().obtainStyledAttributes(attrs,
                new int[]{android.R.attr.background}, defStyleAttr, 0);
        try {
            return a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
    }

    /**
     * Sets the skin's version of the app drawable resId as view's background, keeping the
     * view's padding. Ids of other packages are left alone.
     */
    public static void applyBackground(View view, int resId) {
        int id = checkResourceId(resId);
        if (id == 0) {
            return;
        }
        Drawable drawable = SkinCompatResources.getDrawable(view.getContext(), id);
        if (drawable != null) {
            int left = view.getPaddingLeft();
            int top = view.getPaddingTop();
            int right = view.getPaddingRight();
            int bottom = view.getPaddingBottom();
            ViewCompat.setBackground(view, drawable);
            view.setPadding(left, top, right, bottom);
        }
    }
}
