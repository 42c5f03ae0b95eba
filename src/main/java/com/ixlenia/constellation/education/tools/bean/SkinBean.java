/*
 * Data holder for one skin item: an int type fixed by the constructor, plus an optional image,
 * name and ad view set afterwards. Fields that are never set stay null, and toString prints them
 * as they are.
 */
package com.ixlenia.constellation.education.tools.bean;

import android.graphics.drawable.Drawable;
import android.view.View;

public class SkinBean {
    /**
     * There is no setter, so the type cannot change after construction.
     */
    private int type;
    /**
     * image
     */
    private Drawable image;
    private String skinName;
    /**
     * ad
     */
    private View adView;

    public SkinBean(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public String getSkinName() {
        return skinName;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public View getAdView() {
        return adView;
    }

    public void setAdView(View adView) {
        this.adView = adView;
    }

    @Override
    public String toString() {
        return "SkinBean{" +
                "type=" + type +
                ", mImageSkin=" + image +
                ", skinName=" + skinName +
                ", adView=" + adView +
                '}';
    }
}
