// Stand-in for the cootek hades SDK custom material view: the layout a material is drawn with.
package com.cootek.business.func.hades;

public class DefaultCustomMaterialView {
    private final int layoutId;

    public DefaultCustomMaterialView(int layoutId) {
        this.layoutId = layoutId;
    }

    public int getLayoutId() {
        return layoutId;
    }
}
