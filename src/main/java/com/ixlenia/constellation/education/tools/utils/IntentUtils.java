/*
 * Intent helpers. One opens an image picker only when some activity can handle it, one opens a
 * page in CompatibilityWebAct with its URL and title passed as extras, and one builds a
 * compatibility page URL from two sign names.
 */
package com.ixlenia.constellation.education.tools.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;

import com.ixlenia.constellation.education.tools.activity.CompatibilityWebAct;

import java.util.List;

public class IntentUtils {
    public static void pickImageFromGallery(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            // Starting only when an activity resolves avoids the exception startActivityForResult
            // throws when no app handles the intent.
            if (isIntentResolvable(activity, intent)) {
                // The request code 1 comes back to this activity's onActivityResult along with the
                // picked result.
                activity.startActivityForResult(intent, 1);
            }
        }
    }

    private static boolean isIntentResolvable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        Logger.info("dev", "  " + resolveInfos.toString());
        return resolveInfos.size() != 0;
    }

    public static void openWebPage(Activity act, String url, String title) {
        Intent intent = new Intent(act, CompatibilityWebAct.class);
        // The extras are keyed "url_web" and "title"; renaming a key here requires the same change
        // wherever they are read.
        intent.putExtra("url_web", url);
        intent.putExtra("title", title);
        act.startActivity(intent);
    }

    /* url example: https://www.astrology.com/love/compatibility/taurus-cancer.html */
    public static String buildCompatibilityUrl(String sign1, String sign2) {
        // Each sign is lower-cased and joined with a hyphen, so "Taurus" and "Cancer" give
        // ".../taurus-cancer.html". A null sign is skipped, so a null first sign gives
        // ".../-cancer.html".
        String url = "https://www.astrology.com/love/compatibility/";
        if (sign1 != null) {
            url += (sign1.toLowerCase());
        }
        if (sign2 != null) {
            url += ("-" + sign2.toLowerCase());
        }
        url += ".html";
        return url;
    }
}
