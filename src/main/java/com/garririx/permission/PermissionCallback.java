/*
 * One callback for each outcome of a request. The granted and declined outcomes get the request's
 * whole array, the per-permission outcomes get a single name, and onNoPermissionNeeded gets
 * nothing.
 */
package com.garririx.permission;

/**
 * Outcomes of the requests made through PermissionHelper; the activity that creates the helper
 * implements it.
 */
public interface PermissionCallback {

    void onPermissionGranted(String[] permissions);

    void onPermissionDeclined(String[] permissions);

    void onPermissionPreGranted(String permissionsName);

    void onPermissionNeedExplanation(String permissionName);

    void onPermissionReallyDeclined(String permissionName);

    void onNoPermissionNeeded();
}
