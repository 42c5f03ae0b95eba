// Stand-in for the cootek SDK base fragment.
package com.cootek.business.base;

import android.support.v4.app.Fragment;

public class BBaseFragment extends Fragment {
}
