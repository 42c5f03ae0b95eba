// Stand-in for the gbpermisson helper's callback: the permissions an answer is about.
package com.gz.gb.gbpermisson.callback;

import java.util.List;

public interface PermissionCallback {
    void onResult(List<String> permissions);
}
