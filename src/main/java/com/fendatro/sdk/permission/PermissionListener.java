/*
 * Callback that PermissionManager fires once its list of ungranted permissions is empty.
 */
package com.fendatro.sdk.permission;

public interface PermissionListener {

    void onAllPermissionGranted();

}
