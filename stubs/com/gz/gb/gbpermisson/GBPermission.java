// Stand-in for the gbpermisson runtime permission helper: asks the system through a headless fragment.
package com.gz.gb.gbpermisson;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.gz.gb.gbpermisson.callback.PermissionCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GBPermission {
    public static final String FRAGMENT_TAG = "gb_permission_fragment";

    private final FragmentActivity activity;
    private String[] permissions = new String[0];
    private PermissionCallback granted;
    private PermissionCallback denied;

    private GBPermission(FragmentActivity activity) {
        this.activity = activity;
    }

    public static GBPermission with(FragmentActivity activity) {
        return new GBPermission(activity);
    }

    public GBPermission permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public GBPermission onGranted(PermissionCallback callback) {
        granted = callback;
        return this;
    }

    public GBPermission onDenied(PermissionCallback callback) {
        denied = callback;
        return this;
    }

    /**
     * Calls onGranted at once when every permission is held; otherwise asks the system and calls
     * onGranted (all granted) or onDenied (with the refused ones) when it answers.
     */
    public void start() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                RequestFragment fragment = new RequestFragment();
                fragment.permissions = permissions;
                fragment.granted = granted;
                fragment.denied = denied;
                activity.getSupportFragmentManager().beginTransaction()
                        .add(fragment, FRAGMENT_TAG)
                        .commitAllowingStateLoss();
                return;
            }
        }
        if (granted != null) {
            granted.onResult(Arrays.asList(permissions));
        }
    }

    /**
     * Asks for the permissions once it is created and removes itself after the answer.
     */
    public static class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 1;

        private String[] permissions;
        private PermissionCallback granted;
        private PermissionCallback denied;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions != null) {
                requestPermissions(permissions, REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] answered, int[] grantResults) {
            List<String> refused = new ArrayList<>();
            for (int i = 0; i < answered.length; i++) {
                if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    refused.add(answered[i]);
                }
            }
            // An empty answer means the request was cancelled: nothing was granted.
            if (answered.length == 0 && permissions != null) {
                refused.addAll(Arrays.asList(permissions));
            }
            if (refused.isEmpty()) {
                if (granted != null) {
                    granted.onResult(Arrays.asList(answered));
                }
            } else if (denied != null) {
                denied.onResult(refused);
            }
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
