/*
 * Singleton that checks runtime permissions and asks the activity for the ones still missing under
 * a new request code. The handles wait in pending under that code until the activity passes the
 * result to permissionAllowed or permissionDenied, which call them once and drop them.
 */
package com.baidu.duersdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: handles run at once when everything is granted, else after the activity's
 * onRequestPermissionsResult reports the request code through permissionAllowed/permissionDenied.
 */
public class PermissionUtil {

    public interface PermissionHandles {
        void allowed();

        void denied();
    }

    private static PermissionUtil instance;
    private final SparseArray<PermissionHandles> pending = new SparseArray<PermissionHandles>();
    /**
     * Codes count up from 100 so each request gets its own key; other request codes the activity
     * uses must not overlap them.
     */
    private int nextRequestCode = 100;

    public static synchronized PermissionUtil getInstance() {
        if (instance == null) {
            instance = new PermissionUtil();
        }
        return instance;
    }

    public void getPermission(Activity activity, String[] permissions, PermissionHandles handles) {
        List<String> missing = new ArrayList<String>();
        // Below M, permissions are granted at install, so missing stays empty and allowed runs at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
        }
        if (missing.isEmpty()) {
            handles.allowed();
            return;
        }
        int requestCode = nextRequestCode++;
        pending.put(requestCode, handles);
        // Only the missing permissions are requested; the answer arrives later through the
        // activity's onRequestPermissionsResult.
        activity.requestPermissions(missing.toArray(new String[missing.size()]), requestCode);
    }

    public void permissionAllowed(int requestCode) {
        PermissionHandles handles = take(requestCode);
        if (handles != null) {
            handles.allowed();
        }
    }

    public void permissionDenied(int requestCode) {
        PermissionHandles handles = take(requestCode);
        if (handles != null) {
            handles.denied();
        }
    }

    private PermissionHandles take(int requestCode) {
        PermissionHandles handles = pending.get(requestCode);
        // Removing the entry makes each handle fire at most once; an unknown or repeated code
        // finds null and does nothing.
        pending.remove(requestCode);
        return handles;
    }
}
