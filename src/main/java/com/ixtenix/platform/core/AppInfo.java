package com.ixtenix.platform.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import app.R;
import environment.EnvironmentInfo;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Facts about the installed app and this install, read from the package and the app's resources.
 * Written in Java so that Kotlin callers may use both the getter and the property form.
 */
public class AppInfo implements EnvironmentInfo {
    /** The version of the app's own platform library. */
    public static final String LIBRARY_VERSION = "1.0";

    private final Context context;
    private final DeviceInfo deviceInfo = new DeviceInfo();

    public AppInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static class DeviceInfo {
        public long getTimezoneOffsetMillis() {
            return TimeZone.getDefault().getOffset(System.currentTimeMillis());
        }
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public String getAppId() {
        return context.getPackageName();
    }

    /** The app's name with everything but letters and digits left out. */
    public String getCompactAppName() {
        return context.getString(R.string.app_name).replaceAll("[^A-Za-z0-9]", "");
    }

    @NonNull
    @Override
    public String getLibraryVersion() {
        return LIBRARY_VERSION;
    }

    public String getBuildVersion() {
        String versionName = packageInfo().versionName;
        return versionName != null ? versionName : "";
    }

    @Override
    public long getVersionCode() {
        return packageInfo().getLongVersionCode();
    }

    public String getAppToken() {
        return context.getString(R.string.felis_app_token);
    }

    public String getAppLanguage() {
        return context.getString(R.string.o7feliscore_app_language);
    }

    public String getAppLocale() {
        return Locale.getDefault().toString();
    }

    /** The store the app was installed from, by its installer. */
    public String getStoreGroup() {
        return getInstallerPackageName().isEmpty() ? "none" : getInstallerPackageName();
    }

    public String getPlatform() {
        return "android";
    }

    /** Names the app to servers; the " (gzip)" suffix tells that compressed answers are taken. */
    public String getUserAgentName() {
        return getCompactAppName() + "/" + getBuildVersion() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ") (gzip)";
    }

    @NonNull
    @Override
    public String getInstallerPackageName() {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null ? installer : "";
    }

    @NonNull
    @Override
    public String getInternalStoragePath() {
        return context.getFilesDir().getAbsolutePath();
    }

    /** This install's id, made once and kept in the app's preferences. */
    @Nullable
    public synchronized String getUid() {
        SharedPreferences prefs = context.getSharedPreferences("FelisCore", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    @Nullable
    @Override
    public String uid() {
        return getUid();
    }

    @Nullable
    @Override
    public String appStoreId() {
        String installer = getInstallerPackageName();
        return installer.isEmpty() ? null : installer;
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
