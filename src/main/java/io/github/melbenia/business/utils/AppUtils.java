/*
 * Static helpers that read the app's own package data from a Context, plus one flag shared across
 * screens. Each package lookup catches NameNotFoundException and returns a plain fallback value
 * instead of throwing.
 */
package io.github.melbenia.business.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

public class AppUtils {

    /**
     * Whether the home page's back key works; a page's headerLock clears it.
     */
    public static boolean isBack = true;

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns null rather than throwing, so callers must cope with a missing name.
            return null;
        }
    }

    /**
     * -1 if the app's own package cannot be read.
     */
    public static long getAppVersionCode(Context context) {
        try {
            // PackageInfoCompat folds the platform's version code parts into one long on every API
            // level.
            return PackageInfoCompat.getLongVersionCode(
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0));
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static boolean isApkDebugMode(Context context) {
        // Reads the debuggable flag of the running app's ApplicationInfo, not a build-time
        // constant.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isInstalledPackage(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            // Only whether the lookup throws matters; the package info itself is discarded.
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
