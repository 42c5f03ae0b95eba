// Stand-in for the cootek SDK resume ad switch: only the flag is kept.
package com.cootek.business.func.material.resume;

public class ResumeMaterial {
    private boolean enable;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isEnable() {
        return enable;
    }
}
