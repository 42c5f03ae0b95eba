// Stand-in for the cootek SDK rate dialog: a plain AlertDialog with five star choices.
package com.cootek.business.func.rate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class RateManger {
    private static final String[] STARS = {"★", "★★", "★★★", "★★★★", "★★★★★"};

    private String shortTitle;
    private onRateClickListener rateClickListener;
    private OnStarClickListener starClickListener;

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public void setOnRateClickListener(onRateClickListener listener) {
        rateClickListener = listener;
    }

    public void setOnStarClickListener(OnStarClickListener listener) {
        starClickListener = listener;
    }

    /**
     * A star choice reports its star count (1 to 5) to both listeners.
     */
    public void showRateDialog(Context context, String email) {
        new AlertDialog.Builder(context)
                .setTitle(shortTitle)
                .setItems(STARS, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int stars = which + 1;
                        if (rateClickListener != null) {
                            rateClickListener.onRateClick(stars);
                        }
                        if (starClickListener != null) {
                            starClickListener.onStarClick(stars);
                        }
                    }
                })
                .show();
    }

    public interface onRateClickListener {
        void onRateClick(int stars);
    }

    public interface OnStarClickListener {
        void onStarClick(int stars);
    }
}
