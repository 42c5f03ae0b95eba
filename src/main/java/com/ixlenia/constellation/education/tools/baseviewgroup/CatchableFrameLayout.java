/*
 * Layout that wraps its children's drawing in a try/catch, so a drawing exception does not
 * propagate, and can finish the host activity. The tag and the finish option come from XML
 * attributes. The one-time reporting rule is kept in SharedPrefs, so it holds across app restarts.
 */
package com.ixlenia.constellation.education.tools.baseviewgroup;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.common.core.prefs.SharedPrefs;
import com.crashlytics.android.Crashlytics;
import weightloss.constellation.education.tools.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Catches exceptions thrown while drawing children and reports each
 * tag and bitmap combination only once.
 */
public class CatchableFrameLayout extends FrameLayout {
    private String catchTag;
    private boolean finishActivityOnCrash = false;

    /**
     * When the view is created from code, no attributes are read: catchTag stays null and
     * finishActivityOnCrash stays false.
     */
    public CatchableFrameLayout(Context context) {
        super(context);
    }

    public CatchableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
    }

    public CatchableFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        readAttributes(context, attrs);
    }


    private void readAttributes(Context context, AttributeSet attr) {
        if (attr != null) {
            // A missing attribute gives a null tag and false.
            TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.catchTag);
            catchTag = typedArray.getString(R.styleable.catchTag_catchTag);
            finishActivityOnCrash = typedArray.getBoolean(R.styleable.catchTag_catchFinishActivity, false);
            typedArray.recycle();
        }
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            String infoString = Log.getStackTraceString(e);

            StringBuilder stringBuilder = new StringBuilder();
            // The key joins catchTag with every "Bitmap@..." token in the stack trace. For
            // example, tag "home" and a trace mentioning Bitmap@1a2b and Bitmap@3c give
            // "homeBitmap@1a2bBitmap@3c". A null tag is appended as the text "null".
            Matcher matcher = Pattern.compile("Bitmap@\\w+").matcher(infoString);

            stringBuilder.append(catchTag);
            while (matcher.find()) {
                stringBuilder.append(matcher.group());
            }
            String bitmapInfo = stringBuilder.toString();

            // An absent key reads true, so the first occurrence reports and then stores false;
            // later exceptions with the same key are swallowed silently, and the activity is
            // finished only on that first report.
            if(SharedPrefs.getInstance().getBoolean(bitmapInfo, true)) {
                SharedPrefs.getInstance().putBoolean(bitmapInfo, false);
                Crashlytics.logException(new RuntimeException(catchTag, e));
                if(finishActivityOnCrash) {
                    Activity activity = (Activity) getContext();
                    if(activity != null) {
                        activity.finish();
                    }
                }
            }
        }
    }
}
