/*
 * Static JNI wrapper around the native "crashcatch" library, which is loaded when the class is
 * first initialised. install() gathers app and device details, creates a crash_pending folder in
 * app storage and passes both to the native side once per process. triggerCrash() asks the native
 * side to crash on purpose. Both methods catch Throwable and only log, so native failures do not
 * reach callers.
 */
package com.evdavel.gls;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import java.io.File;

/**
 * JNI bridge to the native crash catcher library.
 */
public abstract class NativeCrashHandler {

    public static volatile boolean installed = false;

    static {
        // A load failure is thrown from class initialisation at the caller's first use, outside
        // the try blocks below.
        System.loadLibrary("crashcatch");
    }

    private static native void nativeInstall(String pendingDir, String arch, String appVersion,
                                            String appBuild, String model, String brand,
                                            String androidVersion);

    private static native void nativeCrashNow();

    public static void install(Context ctx, String arch) {
        // Set only after nativeInstall returns, so a failed attempt leaves it false and a later
        // call tries again.
        if (installed) return;
        try {
            Context app = ctx.getApplicationContext();
            PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            String pendingDir = new File(app.getFilesDir(), "crash_pending").getAbsolutePath();
            // The folder is created before its path goes to native code.
            new File(pendingDir).mkdirs();

            // A null versionName is sent as an empty string.
            String appVersion = pi.versionName != null ? pi.versionName : "";
            // The long version code includes the major part, turned into a decimal string.
            String appBuild = String.valueOf(pi.getLongVersionCode());

            nativeInstall(pendingDir, arch, appVersion, appBuild, Build.MODEL, Build.BRAND, Build.VERSION.RELEASE);
            installed = true;
        } catch (Throwable t) {
            Log.w("NativeCrashHandler", "install failed: " + t);
        }
    }

    public static void triggerCrash() {
        try {
            nativeCrashNow();
        } catch (Throwable t) {
            Log.w("NativeCrashHandler", "crashNow failed: " + t);
        }
    }
}
