// Stand-in for the hades SDK icon assist: what the application hands over for its icon feature.
package com.android.utils.hades.sdk;

public interface IconAssist {
}
