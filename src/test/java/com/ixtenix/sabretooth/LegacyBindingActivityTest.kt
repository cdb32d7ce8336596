/*
 * Drives MainActivity through Robolectric and calls the methods that the engine and the OS use.
 * Each test checks where a call lands: the SDL layout, the bindings, the session, the analytics
 * queue, Bugsnag, alarms, notification channels, started intents, or the list of messages the
 * engine received. Many calls hand their work to another thread or post it to the main looper, so
 * tests idle the looper or wait with awaitMain before they assert. Remote config and stored
 * preferences are pointed at MockWebServer instances so that network paths can be watched.
 */
package com.ixtenix.sabretooth

import analytics.Event
import analytics.EventAnalytics
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ProcessLifecycleOwner
import app.billing.BillingProxy
import app.di.factory.ApplicationComponent
import app.di.factory.ComponentProvider
import app.billing.StandInBilling
import app.gamecenter.StandInGameCenter
import app.inventory.felis.FelisInventoryBinding
import app.loadingscreen.impl.LoadingScreenBindingImpl
import app.log.Analytics
import app.log.bugsnag.BugsnagReporter
import app.push.PushHandler
import app.push.ReminderReceiver
import app.sdk.inventory.core.common.json.JsonMapper
import com.bugsnag.android.Bugsnag
import com.ixtenix.events.dispatch.ActivityEvents
import com.ixtenix.felis.core.session.Session
import com.ixtenix.legacy.BuildSettings
import com.ixtenix.legacy.country.CountryCodeChangedEvent
import com.ixtenix.legacy.ui.obstructions.DisplayObstructionsHelper
import com.ixtenix.platform.core.AppServices
import com.ixtenix.platform.core.analytics.events.appsflyer.AppsFlyerEvent
import com.ixtenix.platform.launcher.events.ActivityFinishedEvent
import com.ixtenix.system.feature.vibrate.VibrateSystemFeature
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.libsdl.app.SDLActivity
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import remoteconfig.data.RemoteConfig

/** The engine bridge: LegacyBindingActivity's own methods as the OS and the engine call them. */
@RunWith(RobolectricTestRunner::class)
class LegacyBindingActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * setup takes the activity through its start-up lifecycle. The idle afterwards runs anything
     * those callbacks posted, so assertions see the settled state.
     */
    private fun launch(intent: Intent = Intent(app, MainActivity::class.java)): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { ShadowLooper.idleMainLooper() }

    /**
     * Without readyToReceiveMessages, engine messages stay queued, as the queued-messages test
     * shows. Tests that read sentMessages right after launch therefore start from here.
     */
    private fun ready() = launch().get().apply { readyToReceiveMessages() }

    /** The messages the engine received, once [count] of them have come through the messenger's own thread. */
    private fun MainActivity.engineGot(count: Int): List<String> =
        awaitMain { sentMessages.toList().takeIf { it.size >= count } } ?: sentMessages.toList()

    /**
     * Each pending event is a JSON string, so tests compare events against strings.
     */
    private fun events() = (AppServices.getAnalytics() as EventAnalytics).pendingEvents()

    /**
     * The event is serialized by its runtime class with the same JsonMapper, so the test gets the
     * exact string that should sit in the queue.
     */
    private fun json(event: Event) = JsonMapper.mapper.toJsonByType(event.javaClass, event)

    @Test
    fun launchHostsTheEngineWithTheWholeGraph() {
        val activity = launch().get()

        assertSame(activity.findViewById(R.id.felis_game_view), SDLActivity.mLayout)
        assertTrue(activity.getAdManager() is FelisInventoryBinding)
        assertTrue(activity.getLoadingScreen() is LoadingScreenBindingImpl)
        // BillingProxy and Analytics hold process-wide state that launch must fill. The reporters
        // list must hold exactly one reporter.
        assertTrue(BillingProxy.instance is StandInBilling)
        assertTrue(Analytics.reporters!!.single() is BugsnagReporter)
        // The loading screen is added to the placeholder exactly once.
        assertEquals(1, activity.findViewById<ViewGroup>(R.id.loadingScreenPlaceholder).childCount)
        assertEquals(Session.Scene.Gameplay, AppServices.getSession().getCurrentScene())
    }

    @Test
    fun aDocumentLaunchFinishesAndRelaunchesTheTask() {
        val intent = Intent(app, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        // Only create runs, and the activity is expected to be finishing already when create
        // returns.
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).create().get()

        assertTrue(activity.isFinishing)
        val relaunch = shadowOf(activity).nextStartedActivity
        // The relaunch targets the package's launcher component.
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component, relaunch.component)
        // CLEAR_TOP is tested as a bit, so other flags may be set alongside it.
        assertTrue(relaunch.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
        // The finish is logged to the analytics queue as an ActivityFinishedEvent with the reason
        // NEW_DOCUMENT and no further data.
        assertTrue(json(ActivityFinishedEvent("NEW_DOCUMENT", null)) in events())
    }

    @Test
    fun aRestoreAfterProcessDeathRelaunchesOnTop() {
        // A non-null saved-state Bundle makes this create look like a restore.
        val activity = Robolectric.buildActivity(MainActivity::class.java).create(Bundle()).get()

        val relaunch = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, relaunch.component!!.className)
        // The flags are compared for equality, so any other flag on the relaunch intent fails this
        // check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP, relaunch.flags)
    }

    @Test
    fun lifecycleEventsFanOutToTheAppAndTheSession() {
        val codes = mutableListOf<Int>()
        // The listener records every code that ActivityEvents dispatches, in arrival order.
        ActivityEvents.getInstance().listenerRegistry.listeners.add { code, _ -> codes += code }
        val controller = launch()
        controller.pause()
        // A pause must mark the session as not resumed.
        assertFalse(AppServices.getSession().isActivityResumed)
        AppServices.getSession().setCurrentScene(Session.Scene.Interstitial)
        controller.resume()
        // Resuming puts the session back on Gameplay, even though the scene was set to
        // Interstitial while paused.
        assertEquals(Session.Scene.Gameplay, AppServices.getSession().getCurrentScene())
        controller.pause().stop().destroy()

        // The list is compared exactly across launch, pause, resume, pause, stop and destroy, so
        // adding, dropping or reordering a dispatch in any callback fails the test.
        assertEquals(listOf(-5, -3, -1, -2, -7, -1, -2, -7, -4, -6), codes)
        // After destroy the registry is empty, including the listener this test added itself.
        assertTrue(ActivityEvents.getInstance().listenerRegistry.listeners.isEmpty())
    }

    @Test
    fun theSafeAreaFollowsTheNotchAndReachesTheBannerAndTheEngine() {
        // The device model is set before launch because the cutout mode and the expected notch
        // numbers below depend on it.
        ReflectionHelpers.setStaticField(Build::class.java, "MODEL", "POCO F1")
        val activity = ready()
        assertEquals(
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
            activity.window.attributes.layoutInDisplayCutoutMode,
        )

        // Empty insets are dispatched to the main view to start the obstruction update. The idle
        // lets the posted part of that update finish.
        activity.findViewById<ConstraintLayout>(R.id.felis_main_view).dispatchApplyWindowInsets(WindowInsets.Builder().build())
        ShadowLooper.idleMainLooper()

        val banner = activity.findViewById<RelativeLayout>(R.id.felis_banner_view)
        // The banner's top margin and the safe area's top must hold the same value, 86.
        assertEquals(86, (banner.layoutParams as ConstraintLayout.LayoutParams).topMargin)
        val info = JSONObject(activity.getDisplayObstructionsInfo()!!)
        assertEquals(86, info.getJSONObject("safeArea").getInt("top"))
        assertEquals(588, info.getJSONArray("obstructions").getJSONObject(0).getInt("width"))
        // The engine receives the obstruction JSON wrapped as a NativeInterface call, and it is
        // the last message sent.
        assertEquals("NativeInterface._OnDisplayObstructionsInfoChange($info)", activity.engineGot(1).last())
    }

    @Test
    fun messagesQueuedBeforeTheEngineIsReadyArriveAfterInOrder() {
        val activity = launch().get()
        // With three arguments the first is the target object, giving Shop.open(coins). With two
        // arguments the target is NativeInterface, giving NativeInterface._Paused(1).
        activity.engineMessenger.sendMessage("Shop", "open", "coins")
        activity.engineMessenger.sendMessage("_Paused", "1")
        // Nothing reaches the engine before it reports ready.
        assertTrue(activity.sentMessages.isEmpty())

        activity.readyToReceiveMessages()

        // Both queued messages are delivered once readyToReceiveMessages is called, in the order
        // they were sent.
        assertEquals(listOf("Shop.open(coins)", "NativeInterface._Paused(1)"), activity.engineGot(2))
    }

    @Test
    fun infoQueriesAnswerFromTheAppAndTheDevice() {
        val activity = launch().get()
        // The sticky broadcast is what the battery query reads. Level 30 of scale 60 gives 30 *
        // 100 / 60 = 50. Status 2 is BatteryManager's charging status.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 60).putExtra("status", 2))

        assertEquals("""{"level":50,"charging":true}""", activity.getBatteryInfo())
        val params = JSONObject(activity.getCommonQueryParams())
        assertEquals(app.packageName, params.getString("app"))
        // The uid in the JSON params must equal the uid in the query-string form of the same
        // params.
        assertEquals(params.getString("uid"), Uri.parse("?" + activity.getCommonQueryParamsString()).getQueryParameter("uid"))
        assertEquals("1.0", activity.getAppVersion())

        val server = MockWebServer().apply { start() }
        val component = (app as ComponentProvider).component as ApplicationComponent
        // Pointing the app hosts at the mock server lets the test capture the request the override
        // triggers.
        component.networking.config.update(RemoteConfig(appHosts = listOf(server.url("/").toString())))
        activity.setUserCountryCodeOverride("DE")
        assertEquals("DE", activity.getUserCountryCodeOverride())
        // The override is logged as a CountryCodeChangedEvent.
        assertTrue(json(CountryCodeChangedEvent("DE")) in events())
        // takeRequest waits up to five seconds, because the refresh request is sent off the test
        // thread. It must carry refreshReason=CountryCodeOverride.
        assertEquals("CountryCodeOverride", server.takeRequest(5, TimeUnit.SECONDS)!!.requestUrl!!.queryParameter("refreshReason"))
        server.shutdown()
    }

    @Test
    fun theEngineLoadsAndShowsAdsOfTheInventoryConfigFetchedWhenTheSessionStarts() {
        // Each ad unit lists two adapters, and GoneNetwork comes first. The closing messages name
        // StandInNetwork as the provider, so the ads must come from the second adapter.
        val unit = """{"id":"%s","strategy":{"name":"BEST_RANK"},"selectors":{"main":{"adapters":[{"adapterId":"gone","networkName":"GoneNetwork"},""" +
            """{"adapterId":"standin","networkName":"StandInNetwork"}]}}}"""
        // The template is filled twice, once with the id interstitial and once with rewarded.
        val inventory = """{"nAC":{"aUs":[${unit.format("interstitial")},${unit.format("rewarded")}]}}"""
        val server = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                // Only /inventory returns the ad config; every other request gets an empty JSON
                // object.
                override fun dispatch(request: RecordedRequest) = MockResponse().setBody(if (request.path == "/inventory") inventory else "{}")
            }
        }
        val local = server.url("/").toString()
        ((app as ComponentProvider).component as ApplicationComponent).networking.config.update(RemoteConfig(appHosts = listOf(local)))
        // commit writes synchronously, so the config URL and app base URL are stored before the
        // session starts.
        app.getSharedPreferences("FelisCore", Context.MODE_PRIVATE).edit().putString("Inventory.configUrl", local + "inventory")
            .putString("ServiceDiscovery.appBaseUrl", local).commit()
        // The session start fetches the inventory config before the engine is ready.
        AppServices.getSession().onStart(ProcessLifecycleOwner.get())
        val activity = ready()
        activity.getAdManager().loadInterstitialAd()
        activity.getAdManager().loadRewardedAd()
        // The test waits for the rewarded load so that both ads are loaded before either is shown.
        awaitMain { activity.sentMessages.takeIf { "NativeInterface._OnRewardedAdLoaded()" in it } }
        activity.getAdManager().showInterstitialAd()
        activity.getAdManager().showRewardedAd()

        // Only messages containing "Ad" are kept, so other engine messages sent along the way do
        // not disturb the order of the four checked here.
        assertEquals(
            listOf(
                "NativeInterface._OnInterstitialAdLoaded()", "NativeInterface._OnRewardedAdLoaded()",
                """NativeInterface._OnInterstitialAdClosed({"status":"success","providerId":"StandInNetwork"})""",
                """NativeInterface._OnRewardedAdClosed({"status":"success","providerId":"StandInNetwork","rewardEarned":true})"""),
            activity.engineGot(6).filter { "Ad" in it }.take(4))
        server.shutdown()
    }

    @Test
    fun testHooksReadTheLaunchExtrasOutsideReleaseBuilds() {
        val intent = Intent(app, MainActivity::class.java).putExtra("testMode", "bots").putExtra("testData", "{\"a\":1}")
        val activity = launch(intent).get()
        // With the build type as set outside this test, the test hooks return null even though the
        // extras are present.
        assertNull(activity.getTestMode())

        // The finally block sets 2 whatever the assertions do, so later tests in the same process
        // do not keep 1.
        BuildSettings.buildType = 1
        try {
            assertEquals("bots", activity.getTestMode())
            assertEquals("{\"a\":1}", activity.getTestData())
            // The hooks read the activity's current intent, so replacing it with an empty one
            // makes the test data null.
            activity.intent = Intent()
            assertNull(activity.getTestData())
        } finally {
            BuildSettings.buildType = 2
        }
    }

    @Test
    fun errorReportsAndAnalyticsEventsPassThrough() {
        val activity = launch().get()
        activity.reportBreadcrumb("level 3")
        activity.addErrorReportingMetadata("player", """{"name":"Tom"}""")
        activity.reportNonFatalError("engine crash", arrayOf("Game.update (game.cpp:10)"))
        activity.saveAndSendStackTrace("assert failed: hp >= 0", arrayOf("Game.hit (game.cpp:20)"))
        activity.dispatchException("lua error", arrayOf("main.lua:3"))
        activity.addBqEvent("""{"e":"tap"}""")
        // The idle lets the posted reporting and analytics work reach Bugsnag and the queue.
        ShadowLooper.idleMainLooper()

        val client = Bugsnag.getClient()
        assertTrue(client.breadcrumbState.any { it.message == "level 3" })
        // dispatchException also leaves a breadcrumb ending with its own name.
        assertTrue(client.breadcrumbState.any { it.message.endsWith("dispatchException") })
        // Every error path above is reported as a separate Bugsnag event, in call order.
        assertEquals(listOf("engine crash", "assert failed: hp >= 0", "lua error"), client.events.map { it.originalError.message })
        val event = client.events.first()
        // The metadata JSON string is split into a section named "player" with a "name" key.
        assertEquals("Tom", event.getMetadata("player", "name"))
        assertTrue("""{"e":"tap"}""" in events())
    }

    @Test
    fun engineAndTrackedEventsArePostedToTheNextEventHostWhenOneRefusesAndKeptUntilSent() {
        val activity = launch().get()
        var keptWhileRefused = emptyList<String>()
        val refusing = MockWebServer().apply { start() }
        // The refusing host answers 503 and takes a snapshot of the queue at that moment. This
        // shows the events are still held while a host refuses them.
        refusing.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(503).also { keptWhileRefused = events() }
        }
        val answering = MockWebServer().apply { enqueue(MockResponse()) }
        val component = (app as ComponentProvider).component as ApplicationComponent
        // The event hosts are tried in list order, so the refusing host is asked before the
        // answering one.
        component.networking.config.update(RemoteConfig(eventHosts = listOf(refusing.url("/e").toString(), answering.url("/e").toString())))
        activity.addBqEvent("""{"e":"tap"}""")
        activity.addBqEvent("""{"e":"buy"}""")
        activity.logAppsFlyerEvent("level_up", null)

        activity.sendBqEventsToBackend(true, false)

        // Only the answering host receives a body, and that single request carries both raw events
        // and the tracked event.
        val body = answering.takeRequest(5, TimeUnit.SECONDS)!!.body.readUtf8()
        listOf("""{"e":"tap"}""", """{"e":"buy"}""", json(AppsFlyerEvent("level_up", null))).forEach {
            assertTrue(body, it in body)
            assertTrue(it in keptWhileRefused)
        }
        // awaitMain returns null if the queue never empties in time, which fails the comparison.
        // An accepted send must therefore clear the queue.
        assertEquals(emptyList<String>(), awaitMain { events().takeIf { it.isEmpty() } })
        refusing.shutdown()
        answering.shutdown()
    }

    @Test
    fun permissionsAreCheckedByTheirEngineNamesAndAnUnknownOneIsCancelled() {
        val activity = ready()
        // The camera feature is declared first, so "Camera" maps to the CAMERA permission. The
        // check stays false until that permission is granted.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        assertFalse(activity.checkPermission("Camera"))
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        assertTrue(activity.checkPermission("Camera"))

        activity.requestPermission("Telepathy")
        // An engine name with no mapping cancels the dialog on the engine side instead of asking
        // the OS.
        assertEquals("NativeInterface._NativeDialogCancelled()", activity.engineGot(1).last())
    }

    @Test
    fun remindersAreScheduledAndCleared() {
        val activity = launch().get()
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        val channels = app.getSystemService(NotificationManager::class.java)
        // A reminder set one minute ahead schedules exactly one alarm.
        activity.setReminder("daily", "Come back!", System.currentTimeMillis() + 60_000, true)
        assertEquals(1, alarms.scheduledAlarms.size)
        // The alarm's saved intent is handed straight to the receiver, as if the alarm had fired.
        ReminderReceiver().onReceive(app, shadowOf(alarms.scheduledAlarms[0].operation).savedIntent)
        // The receiver posts to a default channel that uses the system's default notification
        // sound.
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, channels.getNotificationChannel("default").sound)

        // Called with null as its last argument, createChannel gives the channel the app's raw
        // tf_notification sound, which must exist and not be empty.
        PushHandler.createChannel(channels, app, "quiet", null)
        assertEquals("/raw/tf_notification", channels.getNotificationChannel("quiet").sound.path)
        assertTrue(app.resources.openRawResource(R.raw.tf_notification).readBytes().isNotEmpty())

        activity.clearAllReminders()
        // The idle is needed because clearing the reminders finishes through posted work.
        ShadowLooper.idleMainLooper()
        assertTrue(alarms.scheduledAlarms.isEmpty())
    }

    @Test
    fun systemFeaturesAreMadeOnceAndAnUnknownOneThrows() {
        val activity = launch().get()
        val vibrate = activity.getSystemFeatureController("vibrate")
        assertTrue(vibrate is VibrateSystemFeature)
        // A controller is made once per name and returned again on later calls.
        assertSame(vibrate, activity.getSystemFeatureController("vibrate"))
        // An unknown feature name throws.
        assertTrue(runCatching { activity.getSystemFeatureController("teleport") }.isFailure)
    }

    @Test
    fun outsideActionsStartTheirActivities() {
        val activity = launch().get()
        activity.openUrl("https://game.example/news")
        // awaitMain is needed here because openUrl starts its activity only after work on another
        // thread.
        assertEquals(Uri.parse("https://game.example/news"), awaitMain { shadowOf(activity).nextStartedActivity }!!.data)

        activity.openShareDialog("Share", "Play with me", null)
        ShadowLooper.idleMainLooper()
        // The share dialog is started as a chooser that wraps the send intent, so the text is read
        // from the inner intent.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Play with me", share.getStringExtra(Intent.EXTRA_TEXT))

        // openApp returns false for a package that is not installed.
        assertFalse(activity.openApp("com.other.game"))
        activity.applicationQuit()
        // Quitting starts the home screen.
        assertTrue(shadowOf(activity).nextStartedActivity.hasCategory(Intent.CATEGORY_HOME))
    }

    @Test
    fun theNativeHtmlPageLoadsFromTheAppsAssets() {
        val activity = launch().get()
        activity.showNativeHtml("privacy")
        ShadowLooper.idleMainLooper()

        // The page is the first child of the dialog's content view, and it is a WebView.
        val page = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        val url = shadowOf(page).lastLoadedUrl
        assertEquals("file:///android_asset/privacy.html", url)
        // The file named in the URL must exist in the app's assets and hold the expected heading.
        assertTrue("<h1>Privacy</h1>" in activity.assets.open(url.removePrefix("file:///android_asset/")).reader().readText())
    }

    @Test
    fun aUrlOnTheStoredAppHostIsFollowedThroughItsRedirect() {
        val server = MockWebServer().apply { start() }
        // The first answer redirects to /final, and the second answer serves it.
        server.enqueue(MockResponse().setResponseCode(302).setHeader("Location", server.url("/final")))
        server.enqueue(MockResponse())
        // The stored app base URL makes the server a known app host, which is what makes openUrl
        // follow the redirect.
        app.getSharedPreferences("FelisCore", 0).edit().putString("ServiceDiscovery.appBaseUrl", server.url("/").toString()).commit()
        val activity = launch().get()

        activity.openUrl(server.url("/go").toString())

        // The started intent carries the URL after the redirect, not the one passed in.
        assertEquals(server.url("/final").toString(), awaitMain { shadowOf(activity).nextStartedActivity }!!.dataString)
        // A link without a host is no redirect and opens as it is.
        activity.openUrl("mailto:ann@localhost")
        // The safe call turns a missing start into a null, which fails the comparison instead of
        // throwing.
        assertEquals("mailto:ann@localhost", awaitMain { shadowOf(activity).nextStartedActivity }?.dataString)
        server.shutdown()
    }

    @Test
    fun theDeepLinkComesFromTheLaunchOrANewIntentUntilCleared() {
        val controller = launch(Intent(app, MainActivity::class.java).setData(Uri.parse("game://room/7")))
        val activity = controller.get()
        assertEquals("game://room/7", activity.getFirebaseDeepLink())
        activity.clearFirebaseDeepLink()
        // Clearing leaves an empty string, not null.
        assertEquals("", activity.getFirebaseDeepLink())

        // A new intent replaces the deep link taken at launch.
        controller.newIntent(Intent(app, MainActivity::class.java).setData(Uri.parse("sabretooth://room/7")))
        assertEquals("sabretooth://room/7", activity.getFirebaseDeepLink())
    }

    @Test
    fun gameCenterActsOnlyForASignedInPlayerAndMapsLegacyIds() {
        val activity = ready()
        val gameCenter = activity.getGameCenter()
        // Before sign-in an unlock does nothing.
        gameCenter.unlockAchievement(1)
        ShadowLooper.idleMainLooper()
        assertFalse("achievement_collector" in StandInGameCenter.unlocked)

        // Opening achievements signs the player in, and the engine gets a dialog-cancelled
        // message.
        gameCenter.openAchievements()
        ShadowLooper.idleMainLooper()
        assertTrue(gameCenter.isSignedIn())
        assertEquals("NativeInterface._NativeDialogCancelled()", activity.engineGot(1).last())
        gameCenter.unlockAchievement(1)
        ShadowLooper.idleMainLooper()
        // Once signed in, the legacy id 1 unlocks achievement_collector.
        assertTrue("achievement_collector" in StandInGameCenter.unlocked)
    }
}
