/*
 * Shows the rating dialog only while a stored "has_show_rate_guide" flag is unset.
 * tryShowRateGuide asks shouldShowRateDialog, and showRateDialog sets the flag first, then sets up
 * and opens the dialog through the shared rate helper. Star and rate clicks are only logged.
 */
package com.ixlenia.constellation.education.tools.rate;

import android.content.Context;

import com.common.core.prefs.SharedPrefs;
import com.cootek.business.bbase;
import com.cootek.business.func.rate.RateManger;
import weightloss.constellation.education.tools.R;
import com.ixlenia.constellation.education.tools.utils.Logger;

public class RateGuide {
    private static boolean shouldShowRateDialog() {
        if (SharedPrefs.getInstance().getBoolean("has_show_rate_guide", false)) {
            bbase.loge("vz-RateGuide", "shouldShowRateDlg: Has shown before.");
            return false;
        }
        return true;
    }

    /**
     * Returns true only when this call requested the dialog; false means the flag was already set.
     */
    public static boolean tryShowRateGuide(Context context) {
        boolean isShown = false;
        if (shouldShowRateDialog()) {
            showRateDialog(context);
            isShown = true;
        }
        return isShown;
    }

    private static void showRateDialog(Context context) {
        // The flag is written before the dialog opens, so every later call returns false, whatever
        // the user does with this dialog.
        SharedPrefs.getInstance().putBoolean("has_show_rate_guide", true);

        bbase.rate().setShortTitle(context.getString(R.string.app_name));
        bbase.rate().setOnRateClickListener(new RateManger.onRateClickListener() {
            @Override
            public void onRateClick(int stars) {
                Logger.info("dev", "onRateClick i = " + stars);
            }
        });

        bbase.rate().setOnStarClickListener(new RateManger.OnStarClickListener() {
            @Override
            public void onStarClick(int stars) {
                Logger.info("dev", "onStarClick startCount = " + stars);
            }
        });

        bbase.rate().showRateDialog(context, "feedback@norvale.example");
    }
}
