/*
 * Wraps Android runtime-permission requests for one Activity and reports each outcome through the
 * PermissionCallback that the same Activity must implement. Callers start with request(), which on
 * API 23+ takes a single permission or an array. Already-granted or undeclared entries are
 * reported at once, SYSTEM_ALERT_WINDOW is sent to the overlay settings screen, and the rest go to
 * ActivityCompat.requestPermissions with request code 1. The host Activity must pass
 * onRequestPermissionsResult to handleRequestResult and onActivityResult to handleOverlayResult
 * (code 2) so that answers reach the callback. The static helpers reduce an array to the
 * permissions that are both missing and declared in the manifest.
 */
package com.garririx.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private final Activity activity;
    private final PermissionCallback callback;
    /**
     * Read only by handleRequestResult: when true, a declined batch is requested again instead of
     * being reported through onPermissionDeclined.
     */
    private boolean rationaleShown;

    /**
     * The activity must implement PermissionCallback, or the constructor throws
     * IllegalArgumentException.
     */
    public static PermissionHelper create(Activity activity) {
        return new PermissionHelper(activity);
    }

    /**
     * The activity is both the context for every permission check and, after the cast, the
     * callback target; the type check comes first so a wrong activity fails with
     * IllegalArgumentException rather than ClassCastException.
     */
    private PermissionHelper(Activity activity) {
        this.activity = activity;
        if (!(activity instanceof PermissionCallback)) {
            throw new IllegalArgumentException("Activity must implement (OnPermissionCallback)");
        }
        this.callback = (PermissionCallback) activity;
    }

    /**
     * Only request code 1 is handled, which is the code every requestPermissions call in this
     * class uses. If results are mixed, the array is filtered again to entries still missing and
     * declared. Example: {CAMERA, RECORD_AUDIO} where CAMERA is denied but still
     * rationale-eligible and RECORD_AUDIO is granted gives neededPerms {CAMERA}; no entry is
     * permanently refused, so onPermissionDeclined({CAMERA}) fires.
     */
    public void handleRequestResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            if (allGranted(grantResults)) {
                callback.onPermissionGranted(permissions);
            } else {
                String[] neededPerms = PermissionHelper.filterNeededPermissions(activity, permissions);
                // Only the size of this list matters: it counts the entries reported as
                // permanently refused.
                List reallyDeclined = new ArrayList();
                for (String p : neededPerms) {
                    if (p != null && !shouldShowRationale(p)) { // user clicked do not ask again.
                        callback.onPermissionReallyDeclined(p);
                        reallyDeclined.add(false);
                    }
                }
                // Once any entry in the batch is permanently refused, nothing more is reported for
                // the others.
                if (reallyDeclined.size() == 0) {
                    if (rationaleShown) {
                        requestPermissions(neededPerms);
                    } else {
                        callback.onPermissionDeclined(neededPerms);
                    }
                }
            }
        }
    }

    /**
     * Request code 2 matches the startActivityForResult call in requestOverlayPermission. The
     * result code is ignored; the current canDrawOverlays state decides. Below API 23, any call
     * reports pre-granted, whatever the code.
     */
    @SuppressLint("NewApi")
    public void handleOverlayResult(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == 2) {
                if (canDrawOverlays()) {
                    callback.onPermissionGranted(new String[] {
                        Manifest.permission.SYSTEM_ALERT_WINDOW
                    });
                } else {
                    callback.onPermissionDeclined(new String[] {
                        Manifest.permission.SYSTEM_ALERT_WINDOW
                    });
                }
            }
        } else {
            callback.onPermissionPreGranted(Manifest.permission.SYSTEM_ALERT_WINDOW);
        }
    }

    /**
     * Takes Object so that one entry point accepts a String or a String[]; any other type throws
     * IllegalArgumentException. Below API 23, only onNoPermissionNeeded fires. Returns this for
     * chaining.
     */
    @SuppressLint("NewApi")
    public PermissionHelper request(Object perms) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (perms instanceof String) {
                // Single permission
                requestSinglePermission((String) perms);
            } else if (perms instanceof String[]) {
                // Multiple permissions
                requestMissingPermissions((String[]) perms);
            } else {
                throw new IllegalArgumentException("Permissions can only be one of these types (String) or (String[])." + " given type is " + perms.getClass().getSimpleName());
            }
        } else {
            callback.onNoPermissionNeeded();
        }
        return this;
    }

    @SuppressLint("NewApi")
    public void requestOverlayPermission() {
        // The settings page is opened with code 2 only when the overlay is not yet allowed; its
        // answer comes back through onActivityResult and handleOverlayResult. If the launch
        // throws, the exception is caught and no callback is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (!canDrawOverlays()) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(intent, 2);
                } else {
                    callback.onPermissionPreGranted(Manifest.permission.SYSTEM_ALERT_WINDOW);
                }
            } catch (Exception e) {
            }
        } else {
            callback.onPermissionPreGranted(Manifest.permission.SYSTEM_ALERT_WINDOW);
        }
    }

    /**
     * Checks run in this order: manifest declaration (undeclared entries are reported declined),
     * then the overlay special case (matched case-insensitively), then the grant state, then the
     * rationale. When a rationale applies, no request is made here; onPermissionNeedExplanation
     * decides whether to ask.
     */
    private void requestSinglePermission(String permission) {
        if (isDeclaredInManifest(permission)) {
            if (!permission.equalsIgnoreCase(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                if (isNotGranted(permission)) {
                    if (shouldShowRationale(permission)) {
                        callback.onPermissionNeedExplanation(permission);
                    } else {
                        ActivityCompat.requestPermissions(activity, new String[] {
                            permission
                        }, 1);
                    }
                } else {
                    callback.onPermissionPreGranted(permission);
                }
            } else {
                requestOverlayPermission();
            }
        } else {
            callback.onPermissionDeclined(new String[] {
                permission
            });
        }
    }

    /**
     * Granted and undeclared entries are dropped first. If nothing is left, the whole input array
     * is reported as granted when every entry is granted; otherwise the undeclared ones that are
     * not granted are reported as declined.
     */
    private void requestMissingPermissions(String[] missingPermissions) {
        List<String> permissions = collectNeededPermissions(activity, missingPermissions);
        if (permissions.isEmpty()) {
            // Because permissions is empty, every entry that is not granted here must be
            // undeclared. Example: {CAMERA granted, SEND_SMS undeclared} gives undeclared
            // {SEND_SMS}, which is reported as declined.
            List<String> undeclared = new ArrayList<String>();
            for (String p : missingPermissions) {
                if (isNotGranted(p)) {
                    undeclared.add(p);
                }
            }
            if (undeclared.isEmpty()) {
                callback.onPermissionGranted(missingPermissions);
            } else {
                callback.onPermissionDeclined(undeclared.toArray(new String[undeclared.size()]));
            }
            return;
        }else if (permissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)){
            // SYSTEM_ALERT_WINDOW cannot go through requestPermissions, so it is removed from the
            // batch and sent to the overlay settings screen instead.
            permissions.remove(permissions.indexOf(Manifest.permission.SYSTEM_ALERT_WINDOW));
            requestOverlayPermission();
            // If the overlay was the only missing entry, nothing is left for the system dialog.
            if (permissions.isEmpty()) {
                return;
            }
        }
        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), 1);
    }

    /**
     * Unlike requestSinglePermission, this skips the manifest and rationale checks and asks
     * directly.
     */
    public void requestPermission(String permission) {
        if (isNotGranted(permission)) {
            ActivityCompat.requestPermissions(activity, new String[] {
                permission
            }, 1);
        } else {
            callback.onPermissionPreGranted(permission);
        }
    }

    /**
     * Each granted entry is reported on its own as pre-granted, and the rest are asked for in one
     * system request. If all are granted, no request is made.
     */
    public void requestPermissions(String[] perms) {
        ArrayList<String> permissions = new ArrayList<String>();
        for (String p : perms) {
            if (isNotGranted(p)) {
                permissions.add(p);
            } else {
                callback.onPermissionPreGranted(p);
            }
        }
        if (permissions.isEmpty()) {
            return;
        }
        String[] arrayPerms = permissions.toArray(new String[permissions.size()]);
        ActivityCompat.requestPermissions(activity, arrayPerms, 1);
    }

    /**
     * Same check as the static isMissing, bound to the helper's activity.
     */
    public boolean isNotGranted(String permission) {
        return ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * False both before the first request and after a denial with "don't ask again";
     * handleRequestResult reads false after a denial as permanent refusal.
     */
    public boolean shouldShowRationale(String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * An empty array, which the platform delivers when a request is cancelled, counts as not
     * granted, so the declined path runs.
     */
    private boolean allGranted(int[] grantResults) {
        if (grantResults.length < 1) {
            return false;
        }

        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Matches exact, case-sensitive names against the manifest's requested permissions. A failed
     * package lookup is logged and gives false.
     */
    public boolean isDeclaredInManifest(String perm) {
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                for (String p : packageInfo.requestedPermissions) {
                    if (p.equals(perm)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Overlay permission. When api below 23, it just returns true.
     */
    @SuppressLint("NewApi")
    public boolean canDrawOverlays() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(activity);
        } else {
            return true;
        }
    }

    /**
     * Start settings activity
     */
    public void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI opens this app's details page, where the user can grant permissions
        // that were refused for good.
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * Keeps input order and drops entries that are granted or not declared. Example: {CAMERA
     * missing, INTERNET granted, SEND_SMS undeclared} gives {CAMERA}. Empty input gives an empty
     * array.
     */
    public static String[] filterNeededPermissions(Context context, String[] permissions) {
        List<String> result = new ArrayList<String>();

        for (String perm : permissions) {
            if (!isMissing(context, perm)) {
                continue;
            }

            if (hasDeclaredPermission(context, perm)) {
                result.add(perm);
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Same filter as filterNeededPermissions, but returns an ArrayList, so
     * requestMissingPermissions can remove the overlay entry from it.
     */
    public static List<String> collectNeededPermissions(Context context, String[] permissions) {
        List<String> result = new ArrayList<String>();

        for (String perm : permissions) {
            if (!isMissing(context, perm)) {
                continue;
            }

            if (hasDeclaredPermission(context, perm)) {
                result.add(perm);
            }
        }

        return result;
    }

    public static boolean isMissing(Context context, String perm) {
        return ActivityCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Static twin of isDeclaredInManifest that works with any Context.
     */
    public static boolean hasDeclaredPermission(Context context, String perm) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (null != packageInfo.requestedPermissions) {
                for (String p : packageInfo.requestedPermissions) {
                    if (p.equals(perm)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
