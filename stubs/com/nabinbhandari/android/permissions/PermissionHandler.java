// Stand-in for the permissions library's handler (not served here): onGranted runs once the permission is held.
package com.nabinbhandari.android.permissions;

public abstract class PermissionHandler {

    /**
     * Only onGranted exists here; the real handler also has callbacks for a denied permission.
     */
    public abstract void onGranted();
}
