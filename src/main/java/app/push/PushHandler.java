/*
 * Turns an incoming push or local reminder intent into a system notification, then records it in
 * shared preferences, broadcasts it inside the app and logs it to analytics. handlePush drives the
 * whole path: it checks the enabled flag from isFbEnabled, builds the launch intent and the
 * channel through createChannel, and writes the flags that consumeGotNotification later reads and
 * clears. Text of notifications that share a group builds up in the "expandedNotifications"
 * preferences, which clearExpandedNotifications empties. startSpRequest records the current uid
 * and hands subscription to a lazily loaded PushService kept in a static field until clear drops
 * it.
 */
package app.push;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.R;
import app.push.events.OrdinaryPushEvent;
import app.push.events.PushMessageEvent;
import app.util.AppLog;
import com.ixtenix.legacy.util.AppState;

import com.ixtenix.platform.core.AppServices;

import com.google.gson.JsonObject;

import org.apache.commons.lang3.StringUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class PushHandler {

    private static final AtomicBoolean token = new AtomicBoolean();

    public static PushService pushService;

    /**
     * Checks whether we've gotten a push notification and returns true if so.
     * Resets the notification state back to false for next time.
     */
    public static boolean consumeGotNotification(Context context) {
        SharedPreferences sp = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        boolean result = false;
        if (sp.getBoolean("gotNotification", false)) {
            result = true;
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("gotNotification", false);
            editor.apply();
        }
        return result;
    }

    /**
     * Creates a channel only on Android O and later and only when the id is not registered yet, so
     * an existing channel keeps its first sound and importance. The display name is the id with
     * underscores as spaces and its first letter capitalized, e.g. "daily_reward" becomes "Daily
     * reward".
     */
    public static void createChannel(NotificationManager notificationManager, Context context, String id, String sound) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel;
        if (notificationManager.getNotificationChannel(id) != null) {
            return;
        }
        String name = StringUtils.capitalize(id.replaceAll("_", " "));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A sound gives default importance: "true" keeps the channel's default sound, as the
            // builder takes it, and any other value names a raw resource. Without one the channel is
            // low importance and uses the bundled "tf_notification" raw resource.
            if (sound != null) {
                channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            } else {
                channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_LOW);
                sound = "tf_notification";
            }
            if (!sound.equals("true")) {
                channel.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/raw/" + sound.replace(".wav", "")), new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            }
            channel.enableLights(true);
            channel.setLightColor(context.getResources().getColor(R.color.lollipop_notification_color));
            channel.enableVibration(false);
        } else {
            channel = null;
        }


        notificationManager.createNotificationChannel(channel);

    }

    /**
     * Empties the per-group text history that handlePush appends to, so the next message of a
     * group starts a fresh expanded text.
     */
    public static void clearExpandedNotifications(Context context) {
        SharedPreferences sp = context.getSharedPreferences("expandedNotifications", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    /**
     * Returns null when no token has been stored under fb_token.
     */
    public static String getFbToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        return sp.getString("fb_token", null);
    }

    /**
     * Defaults to false, so handlePush drops remote pushes until fb_state is set to true.
     */
    public static boolean isFbEnabled(Context context) {
        SharedPreferences sp = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        return sp.getBoolean("fb_state", false);
    }

    /**
     * Shows one notification for a push or a local reminder. Remote pushes are ignored while
     * isFbEnabled is false; both kinds need extras with "short" and "long" strings, or nothing is
     * shown. Only local reminders may get the custom small layout.
     */
    public static void handlePush(Context context, Intent intent, boolean isLocalNotification) {

        AppLog.info("PushHandler", isLocalNotification ? "Local reminder!" : "Push message!");

        if (!isLocalNotification && !isFbEnabled(context)) {
            return;
        }

        Bundle extras = intent.getExtras();
        if (null == extras) {
            AppLog.warning("PushHandler", "No extras");
            return;
        }

        for (String key : extras.keySet()) {
            AppLog.verbose("PushHandler", "notification %s : %s", key, extras.get(key) != null ? extras.get(key) : "NULL");
        }

        String shortText = extras.getString("short");
        if (shortText == null) {
            AppLog.warning("PushHandler", "No 'short' string");
            return;
        }
        String title = extras.getString("title");
        // An empty or absent title falls back to the app name.
        if (title == null || title.equals("")) {
            title = context.getString(R.string.app_name);
        }

        String url = extras.getString("url");

        String longText = extras.getString("long");
        if (longText == null) {
            AppLog.warning("PushHandler", "No 'long' string");
            return;
        }

        // group picks both the notification id and the text history; a missing or non-numeric
        // value leaves 0, which means no history and id 1232.
        int uniqueId = 0;

        if (extras.containsKey("group")) {
            try {
                uniqueId = Integer.parseInt(extras.getString("group"));
            } catch (Exception e) {
                // Do nothing
            }
        }
        String channelId;

        if (extras.containsKey("channelID")) {
            channelId = extras.getString("channelID");
        } else {
            channelId = "default";
        }

        String channelSound = null;
        if (extras.containsKey("sound")) {
            channelSound = extras.getString("sound");
        }

        // One timestamp serves as the shown time and as the launchedViaNotification and actionTs
        // markers, so all three are equal.
        long time = System.currentTimeMillis();

        Intent launcherIntent;
        // Without a url the app's own launcher activity opens with the push data; with a url the
        // notification opens it through ACTION_VIEW and carries none of the extras.
        if (null == url) {
            launcherIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // If the package has no launcher activity, nothing is shown.
            if (launcherIntent == null) {
                AppLog.error("PushHandler", "Cannot find launcher activity class");
                return;
            }
            launcherIntent.putExtra("launchedViaNotification", time);

            if (extras.containsKey("pnd")) {
                launcherIntent.putExtra("pnd", extras.getString("pnd"));
            }
            if (extras.containsKey("action")) {
                launcherIntent.putExtra("action", extras.getString("action"));
                launcherIntent.putExtra("actionTs", time);
            }
            if (extras.containsKey("socialId")) {
                launcherIntent.putExtra("socialId", extras.getString("socialId"));
            }
            if (extras.containsKey("pushType")) {
                launcherIntent.putExtra("pushType", extras.getString("pushType"));
            }
            if (extras.containsKey("social")) {
                launcherIntent.putExtra("social", "true");
            }
            if (extras.containsKey("messages")) {
                launcherIntent.putExtra("messages", "true");
            }
            if (extras.containsKey("reminder")) {
                launcherIntent.putExtra("reminder", "true");
            }
            if (extras.containsKey("altId")) {
                launcherIntent.putExtra("altId", extras.getString("altId"));
            }
            if (extras.containsKey("button1")) {
                launcherIntent.putExtra("button1", extras.getString("button1"));
            }
            if (extras.containsKey("button2")) {
                launcherIntent.putExtra("button2", extras.getString("button2"));
            }
            if (extras.containsKey("fE")) {
                launcherIntent.putExtra("fE", extras.getString("fE"));
            }
            if (extras.containsKey("mID")) {
                launcherIntent.putExtra("mID", extras.getString("mID"));
            }
            // Every extra from the push is copied last, so on a shared key such as social the
            // pushed value, not the "true" set above, is what the intent carries.
            launcherIntent.putExtras(extras);
        } else {
            launcherIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        // SINGLE_TOP with CLEAR_TOP brings back a running instance of the target activity instead
        // of stacking a new one.
        launcherIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        int targetVersion = context.getApplicationInfo().targetSdkVersion;
        int resId = R.drawable.push_message;
        // An icon name that matches no drawable of the app (id 0) falls back to push_message.
        if (extras.containsKey("icon") && extras.getString("icon") != null) {
            resId = context.getResources().getIdentifier(extras.getString("icon"), "drawable", context.getPackageName());

            resId = resId == 0 ? R.drawable.push_message : resId;
            context.getResources().getIdentifier(extras.getString("icon") + "_n", "drawable", context.getPackageName());
        }

        NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Masking with 0xfffffff keeps the low 28 bits of the time, a non-negative int, as the
        // request code; FLAG_ONE_SHOT lets the intent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) (System.currentTimeMillis() & 0xfffffff), launcherIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder;
        // The branch depends on the app's target SDK, not the device; createChannel itself returns
        // early on devices below O. If creating the channel throws, no notification is shown.
        if (targetVersion >= Build.VERSION_CODES.O) {
            AppLog.verbose("PushHandler", "channelId: %s, channelSound: %s", channelId, channelSound);
            try {
                createChannel(nManager, context, channelId, channelSound);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setSmallIcon(resId).setTicker(shortText).setWhen(time).setDefaults(Notification.DEFAULT_LIGHTS);
        builder.setAutoCancel(true);
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        // The accent color is applied only when the resource is not pure black.
        if (context.getResources().getColor(R.color.lollipop_notification_color) != Color.parseColor("#000000")) {
            builder.setColor(context.getResources().getColor(R.color.lollipop_notification_color));
        }

        // The custom layout needs a device below Android S, the custom_layout_notifications flag
        // and a local notification; in every other case the big-text style below is used.
        boolean useCustomLayout = Build.VERSION.SDK_INT < Build.VERSION_CODES.S && context.getResources().getBoolean(R.bool.custom_layout_notifications) && isLocalNotification;
        if (useCustomLayout) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.o7_notification_small);
            remoteViews.setTextViewText(R.id.o7_notification_title, title);
            remoteViews.setTextViewText(R.id.o7_notification_text, longText);
            builder.setCustomContentView(remoteViews);
        }

        // A sound of "true" or null keeps the default sound with lights; any other value names a
        // raw resource, so "chime.wav" plays raw/chime. Without a sound key only the default
        // lights are set.
        if (extras.containsKey("sound")) {
            if (extras.getString("sound") != null && !extras.getString("sound").equals("true")) {
                builder.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/raw/" + extras.getString("sound").replace(".wav","")));
            } else {
                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS);
            }
        }
        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(title);
        builder.setContentText(longText);

        if (!useCustomLayout) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            String bigText = "" + longText;
            // For a non-zero group the new text goes before the stored history and the whole
            // result is saved back, so the newest message comes first. Only the first 10 lines are
            // shown: with 10 stored lines and a one-line message the display holds the new line
            // and the 9 newest older ones, while storage keeps all 11.
            if (uniqueId != 0) {
                SharedPreferences sp = context.getSharedPreferences("expandedNotifications", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                if (sp.contains("" + uniqueId)) {
                    bigText = longText + "\n" + sp.getString("" + uniqueId, "");
                }
                editor.putString("" + uniqueId, bigText);
                editor.apply();
                String[] lines = bigText.split("\n");
                if (lines.length > 10) {
                    bigText = "";
                    for (int i = 0; i < 10; i++) {
                        bigText = bigText + lines[i] + "\n";
                    }
                    // Drops the newline added after the tenth line.
                    bigText = bigText.substring(0, bigText.length() - 1);
                }
            }
            bigTextStyle.bigText(bigText);
            builder.setStyle(bigTextStyle);
        }

        // The button icon is looked up in the app's drawables first, then in the platform's
        // "android" package; 0 if neither has it. The action name travels as notification_action
        // on a copy of the launch intent, under its own request code so that it keeps its extras.
        if (extras.getString("button1") != null) {
            int systemIcon = 0;
            int icon = 0;
            if (extras.getString("icon1") != null) {
                icon = context.getResources().getIdentifier(extras.getString("icon1"), "drawable", context.getPackageName());
                systemIcon = context.getResources().getIdentifier(extras.getString("icon1"), "drawable", "android");
            }
            Intent launcherIntent0 = new Intent(launcherIntent);
            if (extras.getString("action1") != null) {
                launcherIntent0.putExtra("notification_action", extras.getString("action1"));
            }
            icon = icon != 0 ? icon : systemIcon;
            PendingIntent pendingIntent0 = PendingIntent.getActivity(context, (int) (System.currentTimeMillis() & 0xfffffff) + 1,
                    launcherIntent0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            builder.addAction(new NotificationCompat.Action.Builder(icon,
                    extras.getString("button1"), pendingIntent0).build());
        }

        if (extras.getString("button2") != null) {
            int systemIcon = 0;
            int icon = 0;
            if (extras.getString("icon2") != null) {
                icon = context.getResources().getIdentifier(extras.getString("icon2"), "drawable", context.getPackageName());
                systemIcon = context.getResources().getIdentifier(extras.getString("icon2"), "drawable", "android");
            }
            Intent launcherIntent1 = new Intent(launcherIntent);
            if (extras.getString("action2") != null) {
                launcherIntent1.putExtra("notification_action", extras.getString("action2"));
            }
            icon = icon != 0 ? icon : systemIcon;
            PendingIntent pendingIntent1 = PendingIntent.getActivity(context, (int) (System.currentTimeMillis() & 0xfffffff) + 2,
                    launcherIntent1, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            builder.addAction(new NotificationCompat.Action.Builder(icon,
                    extras.getString("button2"), pendingIntent1).build());
        }

        Notification notification = builder.build();
        // FLAG_SHOW_LIGHTS is set on the built notification on top of the default lights.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        // A like uses the current time as its id, so each like stays as its own entry; other
        // pushes use 1232 plus group, so a later push with the same group replaces the earlier
        // one.
        if (extras.containsKey("like")) {
            nManager.notify((int) System.currentTimeMillis(), notification);
        } else {
            nManager.notify(1232 + uniqueId, notification);
        }

        // A reward push that is none of brush, like or swamp sets gotNotification, which
        // consumeGotNotification reads once, and goes out as <package>.REWARDEDPUSH; every other
        // push goes out as <package>.PUSH. Both broadcasts copy the extras of the incoming intent.
        if (extras.containsKey("reward") && !extras.containsKey("brush") && !extras.containsKey("like") && !extras.containsKey("swamp")) {
            setNotificationFlag(context, "gotNotification", null);
            Intent broadcastIntent = new Intent(context.getPackageName() + ".REWARDEDPUSH");
            broadcastIntent.putExtras(intent);
            context.sendBroadcast(broadcastIntent);
            AppLog.debug("PushHandler", "Sending broadcast %s.REWARDEDPUSH", context.getPackageName());
        } else {
            // Only the first of brush, like and swamp that is present sets its flag.
            if (extras.containsKey("brush")) {
                setNotificationFlag(context, "gotBrushNotification", null);
            } else if (extras.containsKey("like")) {
                setNotificationFlag(context, "gotLikeNotification", null);
            } else if (extras.containsKey("swamp")) {
                setNotificationFlag(context, "swamp", extras.getString("swamp"));
            }

            Intent broadcastIntent = new Intent(context.getPackageName() + ".PUSH");
            broadcastIntent.putExtras(intent);
            context.sendBroadcast(broadcastIntent);
            AppLog.debug("PushHandler", "Sending broadcast %s.PUSH", context.getPackageName());
        }

        {
            Long pushOpen = null;
            Long pushClose = null;
            // pushOpen is 1 when the push has buttons; otherwise a reminder's pushClose is 1.
            if (extras.containsKey("button1") || extras.containsKey("button2")) {
                pushOpen = 1L;
            }
            // Reminders are logged as ordinary push events with altId; all other pushes become
            // push message events carrying pnd, mID, whether the app is active, and every non-null
            // extra as a string in a JSON object.
            if (extras.containsKey("reminder")) {
                if (pushOpen == null) {
                    pushClose = 1L;
                }
                AppServices.getAnalytics().logEvent(new OrdinaryPushEvent("ordinary", extras.getString("altId", null), pushOpen, pushClose));
            } else {
                String currentState = null;
                if (AppState.isAppActive(context)) {
                    currentState = "app-active";
                }
                JsonObject extrasJson = new JsonObject();
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value != null) {
                        extrasJson.addProperty(key, value.toString());
                    }
                }
                AppServices.getAnalytics().logPushEvent(new PushMessageEvent(extras.getString("pnd", null), extras.getString("mID", null), pushOpen, currentState, extrasJson.toString()));
            }
        }
    }

    /**
     * Always stores true under key; brush also records the current time, and swamp then puts
     * optValue under the same key, so in that commit the string replaces the boolean.
     */
    public static void setNotificationFlag(Context context, String key, String optValue) {
        SharedPreferences sp = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, true);
        if (key.equals("gotBrushNotification")) {
            editor.putLong("gotBrushNotificationTS", System.currentTimeMillis());
        } else if (key.equals("swamp")) {
            editor.putString(key, optValue);
        }
        editor.apply();
    }

    public static void init() {}

    /** Lets go of the push service when the activity goes; the next subscribe loads it again. */
    public static void clear() {
        pushService = null;
    }

    /**
     * pushService is the one registered in META-INF/services unless assigned before. The current uid is stored, and the account id
     * and package override are cleared, before subscribing.
     */
    public static void startSpRequest(Activity activity) {
        activity.getSharedPreferences("prefs", 0).edit()
                .putString("spRequestUid", AppServices.getIdentity().getUid())
                .putString("spRequestAccountId", null)
                .putString("spRequestPackageNameOverride", null)
                .apply();
        if (pushService == null) {
            pushService = PushService.load();
        }
        pushService.subscribe(activity);
    }
}
