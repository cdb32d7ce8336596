package com.ixtenix.enginebinding;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;
import android.webkit.WebView;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentActivity;
import analytics.Analytics;
import app.activityservice.FragmentActivityService;
import app.permission.NativePermission;
import app.push.PushHandler;
import app.push.PushRegistrar;
import app.push.PushService;
import app.push.ReminderReceiver;
import com.ixtenix.engine.EngineGameCenter;
import com.ixtenix.engine.LegacyEngineBinding;
import com.ixtenix.engine.audio.recording.EngineAudioManager;
import com.ixtenix.engine.gamewall.GameWallPlugin;
import com.ixtenix.engine.messaging.EngineMessenger;
import com.ixtenix.engine.usersupport.UserSupportBinding;
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver;
import com.ixtenix.funnetworks.permission.PermissionController;
import com.ixtenix.legacy.ui.SystemUiHelper;
import com.ixtenix.platform.core.AppServices;
import com.ixtenix.systemfeatures.registry.SystemFeatureRegistry;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import remoteconfig.data.RefreshReason;

/**
 * Does the engine's work on the Android side for one activity: engine start, permissions, local
 * reminders, push subscription, native pages and the activity's pause state.
 */
public class EngineHelper {

    private static final String REMINDERS = "engineReminders";

    public final FragmentActivity activity;
    public final Context appContext;
    public final SharedPreferences preferences;
    public final EngineMessenger messenger;
    public final LegacyEngineBinding engineBinding;
    public final EngineGameCenter gameCenter;
    public final GameWallPlugin gameWall;
    public final Analytics analytics;
    public final EngineHelperConfig config;
    public final FragmentActivityService activityService;
    public final ConnectivityObserver connectivity;
    public final Refresher refresher = new Refresher();
    public final KeyState keyState = new KeyState();
    public final UserSupportBinding userSupportBinding = new UserSupportBinding() {};
    public final UserSupportController userSupportController = new UserSupportController();

    public SystemUiHelper systemUiHelper;
    public SystemFeatureRegistry systemFeatures;
    public PermissionController permissionController;
    /** Set while the engine is soft-paused (its own pause screen, which may handle back). */
    public PauseState pauseState;
    /** Null: no audio recording provider in this app. */
    public EngineAudioManager audioManager;
    /** Native HTML pages by key, read from resources on first use. */
    public HashMap<String, String> nativeHtmlFiles;
    /** Whether the engine was started (InitEngineTask ran). */
    public boolean initialized;

    public EngineHelper(SharedPreferences preferences, FragmentActivity activity, EngineMessenger messenger,
            LegacyEngineBinding engineBinding, EngineGameCenter gameCenter, GameWallPlugin gameWall,
            Analytics analytics, EngineHelperConfig config, FragmentActivityService activityService) {
        this.preferences = preferences;
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        this.messenger = messenger;
        this.engineBinding = engineBinding;
        this.gameCenter = gameCenter;
        this.gameWall = gameWall;
        this.analytics = analytics;
        this.config = config;
        this.activityService = activityService;
        this.connectivity = new ConnectivityObserver(appContext);
    }

    /**
     * The engine was started before: the activity comes back to it. Nothing more to do here; the
     * activity's InAppPushNotificationBlocker already takes the app's notifications down on each resume.
     */
    public void resumeAfterInitialization() {
    }

    /** The screen stays on only while the game is in front. */
    public void onPauseInternal() {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onResumeInternal() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void requestPermission(String permissionId, boolean isEventDriven, boolean isClear) {
        NativePermission permission = NativePermission.fromDisplayName(permissionId);
        if (permission == null) {
            messenger.sendMessage("_NativeDialogCancelled", "");
        } else {
            permissionController.request(permission, isEventDriven, isClear);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == config.getPermissionRequestCode()) {
            permissionController.onRequestPermissionsResult(permissions, grantResults);
        }
    }

    /** Sends the game to the background, as the home button does. */
    public void pauseToHome() {
        activity.moveTaskToBack(true);
    }

    public void showSettingsActivity() {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", appContext.getPackageName(), null)));
    }

    /**
     * Schedules a local reminder: at fireTime (milliseconds since the epoch) it is shown as a
     * notification. One that expires (expTime, 0 for never) before it would fire is not scheduled.
     */
    public void setReminder(String id, String title, String text, long fireTime, long expTime, boolean playSound,
            String button1, String action1, String button2, String action2) {
        if (expTime > 0 && expTime < fireTime) {
            return;
        }
        Intent intent = reminderIntent(id)
                .putExtra("short", text)
                .putExtra("long", text)
                .putExtra("title", title)
                .putExtra("reminder", "true");
        if (playSound) {
            intent.putExtra("sound", "true");
        }
        if (button1 != null) {
            intent.putExtra("button1", button1).putExtra("action1", action1);
        }
        if (button2 != null) {
            intent.putExtra("button2", button2).putExtra("action2", action2);
        }
        alarmManager().set(AlarmManager.RTC_WAKEUP, fireTime, reminderPendingIntent(id, intent));
        Set<String> ids = new HashSet<>(preferences.getStringSet(REMINDERS, new HashSet<>()));
        ids.add(String.valueOf(id));
        preferences.edit().putStringSet(REMINDERS, ids).apply();
    }

    public void clearAllReminders() {
        for (String id : preferences.getStringSet(REMINDERS, new HashSet<>())) {
            alarmManager().cancel(reminderPendingIntent(id, reminderIntent(id)));
        }
        preferences.edit().remove(REMINDERS).apply();
    }

    /** Shows the native HTML page that nativeHtmlFiles maps the key to, from the app's assets. */
    public void openNativeHtml(String what) {
        String file = nativeHtmlFiles == null ? null : nativeHtmlFiles.get(what);
        if (file == null) {
            messenger.sendMessage("_NativeDialogCancelled", "");
            return;
        }
        WebView webView = new WebView(activity);
        webView.loadUrl("file:///android_asset/" + file);
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(webView);
        dialog.show();
    }

    public void startSubscribingToPushNotifications() {
        pushPreferences().edit().putBoolean("notifications", true).apply();
        PushRegistrar.registerIfDue(activity, true);
    }

    public void startUnsubscribingFromPushNotifications() {
        pushPreferences().edit().putBoolean("notifications", false).apply();
        PushService service = PushHandler.pushService != null ? PushHandler.pushService : PushService.load();
        if (service != null) {
            service.unsubscribe(activity);
        }
    }

    public boolean arePushNotificationsAvailable() {
        return PushService.load() != null && NotificationManagerCompat.from(appContext).areNotificationsEnabled();
    }

    private SharedPreferences pushPreferences() {
        return appContext.getSharedPreferences(appContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
    }

    private Intent reminderIntent(String id) {
        return new Intent(appContext, ReminderReceiver.class).setAction(appContext.getPackageName() + ".REMINDER." + id);
    }

    private PendingIntent reminderPendingIntent(String id, Intent intent) {
        return PendingIntent.getBroadcast(appContext, String.valueOf(id).hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Fetches the remote config again, for the reason given. */
    public static class Refresher {
        public void refresh(RefreshReason reason) {
            AppServices.getRemoteConfig().refresh(reason);
        }
    }

    public static class KeyState {
        /** Whether the engine handles the back key itself. */
        public boolean interceptBack;
    }

    public static class PauseState {
        public boolean isSoftPaused;
        public BackHandler backHandler;
    }

    public interface BackHandler {
        boolean onBackPressed();
    }

    /** Holds the user-support binding that the engine was given. */
    public static class UserSupportController {
        public UserSupportBinding binding;

        public void setBinding(UserSupportBinding binding) {
            this.binding = binding;
        }
    }
}
