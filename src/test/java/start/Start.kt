package start

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import analytics.EventAnalytics
import app.di.factory.ApplicationComponent
import app.di.factory.ComponentProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import com.ixtenix.platform.core.AppServices
import com.ixtenix.sabretooth.MainActivity
import com.ixtenix.sabretooth.R
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import remoteconfig.data.RemoteConfig

/**
 * The start: Robolectric plays the Android OS; it creates the Application from the manifest and
 * launches the launcher activity through create, start and resume, and this program then calls the
 * activity as the engine does. The app's servers are not called: the remote config's host lists
 * and the stored app base URL point at a server on loopback, which also serves the inventory config
 * (an interstitial and a rewarded unit; a missing network, then the stand-in) and, in the remote
 * config, the interstitial's pacing. Run it with README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val application = RuntimeEnvironment.getApplication()
        println("Started ${application.javaClass.name} (${application.packageName})")
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(
                if (request.path == "/inventory") INVENTORY
                else """{"appHosts":["${server.url("/")}"],"eventHosts":["${server.url("/rest/data/v3/events")}"],"ads":{"interstitial":{"minIntervalMillis":60000}}}"""
            )
        }
        server.start()
        val local = server.url("/").toString()
        val component = (application as ComponentProvider).component as ApplicationComponent
        component.networking.config.update(RemoteConfig(appHosts = listOf(local), eventHosts = listOf("${local}rest/data/v3/events")))
        application.getSharedPreferences("FelisCore", Context.MODE_PRIVATE).edit()
            .putString("ServiceDiscovery.appBaseUrl", local).putString("Inventory.configUrl", local + "inventory").commit()
        // On a device the process lifecycle follows the activities (through the startup provider
        // that the lifecycle library merges into the manifest); here the app comes to the front so.
        (ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry).handleLifecycleEvent(Lifecycle.Event.ON_START)

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        println("Launched ${activity.javaClass.name}: ${activity.lifecycle.currentState}")

        // What the engine does once it runs
        activity.readyToReceiveMessages()
        activity.getLoadingScreen().setProgress(0.5f)
        activity.getLoadingScreen().setProgressText("Loading", Color.WHITE, Color.BLACK)
        ShadowLooper.idleMainLooper()
        println("Engine asked: app ${activity.getAppId()} ${activity.getAppVersion()}, country ${activity.getCountryCode()}, " +
            "params ${activity.getCommonQueryParams()}, battery ${activity.getBatteryInfo()}")
        printViews(activity.findViewById(R.id.felis_main_view), "")
        val ads = activity.getAdManager()
        ads.loadInterstitialAd()
        ads.loadRewardedAd()
        idle(1000)
        ads.showInterstitialAd()
        ads.showRewardedAd()
        idle(500)
        ads.loadInterstitialAd()
        idle(500)
        ads.showInterstitialAd()
        (AppServices.getAnalytics() as EventAnalytics).pendingEvents().filter { "ad-loaded" in it }.forEach { println("Analytics: $it") }
        activity.addBqEvent("{\"e\":\"start\"}")
        activity.sendBqEventsToBackend(true, false)
        Thread.sleep(500)
        ShadowLooper.idleMainLooper()
        println("Requests on loopback: " + List(server.requestCount) { server.takeRequest().requestLine })
        server.shutdown()
    }

    private fun idle(millis: Long) = repeat((millis / 10).toInt()) {
        Thread.sleep(10)
        ShadowLooper.idleMainLooper()
    }

    private fun printViews(view: View, indent: String) {
        val id = if (view.id != View.NO_ID) view.resources.getResourceEntryName(view.id) else ""
        println("$indent${view.javaClass.simpleName} $id ${if (view.visibility == View.VISIBLE) "visible" else "hidden"}")
        if (view is ViewGroup) (0 until view.childCount).forEach { printViews(view.getChildAt(it), "$indent  ") }
    }

    private companion object {
        val UNIT = """{"id":"%s","strategy":{"name":"BEST_RANK"},"selectors":{"main":{"adapters":[{"adapterId":"gone","networkName":"GoneNetwork"},""" +
            """{"adapterId":"standin","networkName":"StandInNetwork"}]}}}"""
        val INVENTORY = """{"nAC":{"eventDataFieldEnabled":true,"aUs":[${UNIT.format("interstitial")},${UNIT.format("rewarded")}]}}"""
    }
}
