/*
 * Feeds push intents built from string extras to PushHandler.handlePush and reads back what it
 * produces: posts in the shadow NotificationManager, the saved intents of pending intents, sent
 * broadcasts and pending analytics events. PushRegistrar.registerIfDue, given an activity, the
 * notifications preference and a remote config, enables pushes and stores a token, which the last
 * two tests check. AppServices is initialised for each test instance so analytics exists before
 * any push is handled.
 */
package app.push

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import analytics.EventAnalytics
import app.config.AppConfig
import com.ixtenix.platform.core.AppServices
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import remoteconfig.data.RemoteConfig

@RunWith(RobolectricTestRunner::class)
class PushHandlerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    /**
     * The file holding fb_state; the second test sets it directly and the last test clears it.
     */
    private val prefs = app.getSharedPreferences("prefs", Context.MODE_PRIVATE)

    init {
        AppServices.init(app)
    }

    /**
     * Each pair becomes a string extra on a bare intent.
     */
    private fun push(vararg extras: Pair<String, String>) =
        Intent().apply { extras.forEach { (key, value) -> putExtra(key, value) } }

    @Test
    fun aReminderBecomesANotificationWhoseTapOpensTheAppWithItsAction() {
        PushHandler.handlePush(app, push("short" to "Hi", "long" to "Come back", "title" to "Tom", "group" to "5", "action" to "shop", "reminder" to "1"), true)

        // Read back under id 1237; the other pushes below are read under their own ids.
        val posted = notifications.getNotification(1237)
        assertEquals("Tom", posted.extras.getString("android.title"))
        assertEquals("Come back", posted.extras.getString("android.text"))
        // The tap opens an intent for this package carrying the push's action and a
        // launchedViaNotification extra.
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(app.packageName, tap.component!!.packageName)
        assertEquals("shop", tap.getStringExtra("action"))
        assertTrue(tap.hasExtra("launchedViaNotification"))
        // The last pending analytics event is the ordinary push-close event.
        assertEquals("""{"type":"ordinary","pushClose":1}""", (AppServices.getAnalytics() as EventAnalytics).pendingEvents().last())
        // A reminder push also broadcasts packageName + .PUSH.
        assertEquals(app.packageName + ".PUSH", shadowOf(app).broadcastIntents.last().action)
    }

    @Test
    fun aPushWithAUrlOpensTheUrlAndButtonsCarryTheirActions() {
        // Set first so this push is posted; the next test shows that before registration a push
        // posts nothing.
        prefs.edit().putBoolean("fb_state", true).apply()
        PushHandler.handlePush(app, push("short" to "s", "long" to "l", "url" to "https://example.org/x", "button1" to "Go", "action1" to "go", "reward" to "1"), false)

        val posted = notifications.getNotification(1232)
        // A url extra makes the content intent open that url rather than the app.
        assertEquals("https://example.org/x", shadowOf(posted.contentIntent).savedIntent.dataString)
        // The first button's intent carries action1's value as notification_action.
        assertEquals("go", shadowOf(posted.actions[0].actionIntent).savedIntent.getStringExtra("notification_action"))
        // consumeGotNotification reports a received push once, then answers false.
        assertTrue(PushHandler.consumeGotNotification(app))
        assertFalse(PushHandler.consumeGotNotification(app))
        // reward 1 changes the broadcast to packageName + .REWARDEDPUSH.
        assertEquals(app.packageName + ".REWARDEDPUSH", shadowOf(app).broadcastIntents.last().action)
    }

    @Test
    fun groupedTextsAccumulateAndRemotePushesWaitForASubscription() {
        PushHandler.handlePush(app, push("short" to "s", "long" to "one", "group" to "2"), false)
        // Before any registration the push is dropped and nothing is posted.
        assertEquals(0, notifications.size())

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit().putBoolean("notifications", true).apply()
        AppConfig.remoteConfig = RemoteConfig(settings = mapOf("a" to 1))
        // With the notifications preference on and a remote config with settings, registration
        // enables pushes.
        PushRegistrar.registerIfDue(activity, false)
        assertTrue(PushHandler.isFbEnabled(app))

        PushHandler.handlePush(app, push("short" to "s", "long" to "one", "group" to "2"), false)
        PushHandler.handlePush(app, push("short" to "s", "long" to "two", "group" to "2"), false)
        // The two texts of group 2 are joined newest first, one per line, in the big text: two,
        // then one.
        assertEquals("two\none", notifications.getNotification(1234).extras.getCharSequence("android.bigText").toString())
    }

    @Test
    fun registrationHappensAtMostOnceAWeekUnlessForced() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        app.getSharedPreferences(app.packageName + "_preferences", Context.MODE_PRIVATE).edit().putBoolean("notifications", true).apply()
        AppConfig.remoteConfig = RemoteConfig(settings = mapOf("a" to 1))

        PushRegistrar.registerIfDue(activity, false)
        val token = PushHandler.getFbToken(app)
        PushRegistrar.registerIfDue(activity, false)
        // An unforced call right after registering keeps the token.
        assertEquals(token, PushHandler.getFbToken(app))
        PushRegistrar.registerIfDue(activity, true)
        // A forced call registers again and stores a new token.
        assertFalse(token == PushHandler.getFbToken(app))

        AppConfig.remoteConfig = null
        prefs.edit().clear().apply()
        PushRegistrar.registerIfDue(activity, true)
        // With no remote config and the prefs cleared, even a forced call leaves no token.
        assertNull(PushHandler.getFbToken(app))
    }
}
