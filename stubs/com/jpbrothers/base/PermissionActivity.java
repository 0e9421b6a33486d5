// Stand-in for the jpbrothers base activity's permission layer: checks and requests go through the Activity permission
// API, and each answer comes back to onPermissionResult (all granted) or handlePermissionResult (something refused).
package com.jpbrothers.base;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class PermissionActivity extends Activity {
    public enum PermissionResult {
        ALL_GRANTED, REQUESTED
    }

    /** ALL_GRANTED, or the missing permissions are requested under requestCode. */
    public PermissionResult checkPermissions(String[] permissions, int requestCode) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return PermissionResult.ALL_GRANTED;
        }
        requestPermissions(missing.toArray(new String[0]), requestCode);
        return PermissionResult.REQUESTED;
    }

    public boolean hasPermissions(String[] permissions) {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        boolean autoDenied = false;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
                // refused for good: the system no longer asks
                autoDenied |= !shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        // an interrupted request comes back empty and counts as refused
        if (denied.isEmpty() && permissions.length > 0) {
            onPermissionResult(requestCode);
        } else {
            handlePermissionResult(requestCode, granted, denied, autoDenied);
        }
    }

    /** Every permission of the request was granted. */
    protected void onPermissionResult(int requestCode) {
    }

    /** Some permission of the request was refused. */
    protected void handlePermissionResult(int requestCode, ArrayList<String> grantIds, ArrayList<String> deniedIds, boolean autoDeniedVersionM) {
    }
}
