/*
 * Custom view that inflates a gift layout holding a windmill icon and a red dot. On each tap it
 * calls showLuckWind on bbase.luckwind() and hides the dot. The windmill spins only while the view
 * is attached, because the animation starts in onAttachedToWindow and is cleared in
 * onDetachedFromWindow.
 */
package com.ixlenia.constellation.education.tools.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;

import com.cootek.business.bbase;

import weightloss.constellation.education.tools.R;

public class GiftAdsView extends FrameLayout implements View.OnClickListener {
    private FrameLayout appWall;
    private View appWallWindmill;
    private RotateAnimation rotateAnimation;
    private View redPoint;

    public GiftAdsView(Context context) {
        this(context, null);
    }

    public GiftAdsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftAdsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_gift, this, true);
        appWall = findViewById(R.id.app_wall);
        appWallWindmill = findViewById(R.id.app_wall_windmill);
        // A pivot at half the view's own width and height spins the windmill about its centre;
        // with the linear interpolator and infinite repeats it turns at a steady one revolution
        // per 2500 ms.
        rotateAnimation = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(2500);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        redPoint = findViewById(R.id.red_point);

        // Uses the theme's borderless selectable background as touch feedback; an exception from
        // this lookup leaves the view without that feedback instead of failing construction.
        try {
            TypedValue typedValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true);
            setBackgroundResource(typedValue.resourceId);
        } catch (Exception e) {

        }
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        bbase.luckwind().showLuckWind();
        // The dot is hidden only on this view instance and nothing is saved, so a newly inflated
        // view shows it again.
        redPoint.setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rotateAnimation != null && null != appWallWindmill) {
            appWallWindmill.startAnimation(rotateAnimation);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (null != appWallWindmill) {
            appWallWindmill.clearAnimation();
        }
    }
}
