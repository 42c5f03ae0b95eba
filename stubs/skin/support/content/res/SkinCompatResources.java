// Stand-in for the skin library's skin resource lookup (skin.support.content.res.SkinCompatResources).
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;

import java.io.File;

import skin.support.utils.SkinPreference;
import skin.support.widget.SkinCompatHelper;

/**
 * Resolves resources for the current skin. With skin "x" loaded, an app resource "name_x" of the
 * same type replaces "name" where the app has one. A drawable mapped by SkinCompatUserThemeManager loads from its file.
 */
public class SkinCompatResources {

    public static int getColor(Context context, int resId) {
        // Colors are looked up by suffix only, while the library first takes colors set through
        // SkinCompatUserThemeManager.
        return ContextCompat.getColor(context, skinned(context, resId));
    }

    public static ColorStateList getColorStateList(Context context, int resId) {
        return AppCompatResources.getColorStateList(context, skinned(context, resId));
    }

    /**
     * Like getDrawable, but also inflates vector drawables on old platforms.
     */
    public static Drawable getDrawableCompat(Context context, int resId) {
        Drawable custom = custom(context, resId);
        return custom != null ? custom
                : AppCompatResources.getDrawable(context, skinned(context, resId));
    }

    public static Drawable getDrawable(Context context, int resId) {
        Drawable custom = custom(context, resId);
        return custom != null ? custom
                : ContextCompat.getDrawable(context, skinned(context, resId));
    }

    /**
     * The id of "name_skin" when a skin is loaded and the app has that resource, else resId.
     */
    private static int skinned(Context context, int resId) {
        String skinName = SkinPreference.getInstance().getSkinName();
        if (TextUtils.isEmpty(skinName) || SkinCompatHelper.checkResourceId(resId) == 0) {
            return resId;
        }
        Resources res = context.getResources();
        int id = res.getIdentifier(res.getResourceEntryName(resId) + "_" + skinName,
                res.getResourceTypeName(resId), res.getResourcePackageName(resId));
        return id != 0 ? id : resId;
    }

    /**
     * The image file that SkinCompatUserThemeManager maps resId to, or null when there is none or it does not decode.
     */
    private static Drawable custom(Context context, int resId) {
        String path = SkinCompatUserThemeManager.get().getDrawablePath(resId);
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }
}
