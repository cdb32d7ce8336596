/*
 * Maps permission names used by the engine to Android manifest permission strings; each constant
 * holds both, and fromDisplayName finds a constant by an exact, case-sensitive match on the engine
 * name.
 */
package app.permission;

import app.util.AppLog;

public enum NativePermission {
    MICROPHONE("Microphone", "android.permission.RECORD_AUDIO"),
    WRITE_EXTERNAL_STORAGE("Storage", "android.permission.WRITE_EXTERNAL_STORAGE"),
    CAMERA("Camera", "android.permission.CAMERA"),
    BLUETOOTH_CONNECT("BluetoothConnect", "android.permission.BLUETOOTH_CONNECT"),
    PUSH_NOTIF("PushNotifications", "android.permission.POST_NOTIFICATIONS");

    public final String displayName; // name used by the engine
    public final String nativeName; // used on Android

    NativePermission(String displayName, String nativeName) {
        this.displayName = displayName;
        this.nativeName = nativeName;
    }

    public static NativePermission fromDisplayName(String name) {
        for (NativePermission value : NativePermission.values()) {
            if (value.displayName.equals(name)) {
                return value;
            }
        }

        // An unknown or null name is logged and yields null, so callers must handle a missing
        // mapping.
        AppLog.notice("Permission", "No native permission found for engine permission: %s", name);
        return null;
    }
}
