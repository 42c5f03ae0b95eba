// Stand-in for the cootek SDK exit material: holds the fragment shown while the main screen exits.
package com.cootek.business.func.material.exit;

import android.support.v4.app.Fragment;

public class ExitMaterial {
    private ExitFragmentProvider exitFragmentProvider;

    public void setExitFragmentProvider(ExitFragmentProvider provider) {
        exitFragmentProvider = provider;
    }

    public ExitFragmentProvider getExitFragmentProvider() {
        return exitFragmentProvider;
    }

    public interface ExitFragmentProvider {
        Fragment getExitFragment();
    }
}
