/*
 * The build's constants for this app (what an Android build generates as BuildConfig): the
 * application id and the version code (1100, the value app.core.AppBuildConfig keeps) that the
 * force-update check and the FCM token record use.
 */
package com.pdora.app;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.pdora.app";
    public static final int BuildVersionCode = 1100;
}
