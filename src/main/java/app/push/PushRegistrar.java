/*
 * Decides when to subscribe the device for push messages and starts the subscription through
 * PushHandler.startSpRequest. registerIfDue goes on only when the user's "notifications" setting
 * is true in the package's default preferences and remote config with settings is loaded. It then
 * registers on the first run, and later once a week has passed since the stored
 * notificationsRegistrationTs or when force is set. registerPush needs a uid and stores the time
 * only after starting the request.
 */
package app.push;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.config.AppConfig;
import app.util.AppLog;

import com.ixtenix.platform.core.AppServices;
import remoteconfig.data.RemoteConfig;

public class PushRegistrar {

    public final Activity activity;

    public PushRegistrar(Activity activity) {
        this.activity = activity;
    }

    public static void registerIfDue(Activity activity, boolean force) {
        SharedPreferences sp = activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        if (sp.getBoolean("notifications", false) == false) {
            return;
        }
        RemoteConfig remoteConfig = AppConfig.getRemoteConfig();
        if (remoteConfig == null || remoteConfig.settings == null) {
            return;
        }
        long ts = System.currentTimeMillis();
        SharedPreferences prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // 0, the default, means no registration has been recorded yet. With a registration three
        // days ago and force false, only the not-yet message is logged.
        long lastRegistration = prefs.getLong("notificationsRegistrationTs", 0);
        if (lastRegistration > 0) {
            // one week in milliseconds
            if ((ts - lastRegistration >= 604800000L) || force) {
                registerPush(activity);
                AppLog.info("PUSH", "7 days HAVE passed (or an app update occured) - re-registering FCM");
            } else {
                AppLog.info("PUSH", "7 days haven't passed YET");
            }
        } else {
            registerPush(activity);
        }
    }

    public static void registerPush(Activity activity) {
        // With no uid nothing is stored, so the next due check tries again.
        if (AppServices.getIdentity().getUid() == null) {
            AppLog.warning("PushHandler", "UID is null, not sending push subscribe request at the moment");
            return;
        }
        PushHandler.startSpRequest(activity);
        SharedPreferences prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        prefs.edit().putLong("notificationsRegistrationTs", System.currentTimeMillis()).apply();
    }


}
