/*
 * Drives app startup in two coroutine paths on defaultScope. whenReady requests the external
 * permissions once, starts loading the splash ad and then calls onReady on mainDispatcher.
 * whenDone waits for the splash ad's callbacks, then either asks ZenvaRio for verification or
 * calls onDone on mainDispatcher. The permission step shares state with the request object: it
 * stores a deferred there and stays suspended until that deferred is completed.
 */
package startup.flow

import android.content.SharedPreferences
import androidx.fragment.app.FragmentActivity
import app.zenvario.ZenvaRioService
import app.sdk.core.inventory.splash.FullScreenSplashInventory
import com.ixtenix.felis.permissions.external.ExternalPermissionsRequestImpl
import java.util.ServiceLoader
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import permissions.external.ExternalPermissionsProvider
import permissions.external.ExternalPermissionsRequest

class StartingFlow(
    private val activity: FragmentActivity,
    private val permissionsRequest: ExternalPermissionsRequest,
    private val zenvaRio: ZenvaRioService,
    private val splashAd: FullScreenSplashInventory,
    private val sharedPreferences: dagger.Lazy<SharedPreferences>,
    private val defaultScope: CoroutineScope,
    private val mainDispatcher: CoroutineDispatcher,
    private var zenvaRioEnabled: Boolean
) : SplashFlowCallbacks {

    override fun whenDone(onDone: () -> Unit) {
        defaultScope.launch {
            // Suspends until the shown or failed callback resumes the continuation, so the next
            // step starts only after the splash has ended either way.
            showSplash()

            if (zenvaRioEnabled) {
                // With verification on, onDone runs only from DoneCallback.onSuccess, and on
                // whatever thread the service calls it, not on mainDispatcher.
                zenvaRio.requestVerification(activity, DoneCallback(this@StartingFlow, onDone))
            } else {
                withContext(mainDispatcher) {
                    onDone()
                }
            }
        }
    }

    override fun whenReady(onReady: () -> Unit) {
        defaultScope.launch {
            requestPermissions()
            splashAd.load()

            withContext(mainDispatcher) {
                onReady()
            }
        }
    }

    /**
     * Requests the external permissions only once; the first request is remembered in shared preferences.
     */
    private suspend fun requestPermissions() {
        val prefs = sharedPreferences.get()
        // A stored true flag skips the whole step, including the switch to the main thread.
        if (prefs.getBoolean(KEY_PERMISSIONS_REQUESTED, false)) {
            return
        }

        withContext(mainDispatcher) {
            // This cast throws ClassCastException if any other ExternalPermissionsRequest
            // implementation is injected.
            val externalPermissionsRequestImpl = permissionsRequest as ExternalPermissionsRequestImpl
            val requestActivity = externalPermissionsRequestImpl.activity
            // The set drops duplicates across providers and keeps first-seen order: [A, B] and [B,
            // C] become [A, B, C], which is three entries and passes the limit of four.
            val permissions = LinkedHashSet<String>()
            val iterator = ServiceLoader.load(
                ExternalPermissionsProvider::class.java,
                ExternalPermissionsProvider::class.java.classLoader
            ).iterator()
            val providers = ArrayList<ExternalPermissionsProvider>()
            while (iterator.hasNext()) {
                val provider = iterator.next()
                provider.load(Unit)
                providers.add(provider)
            }
            for (provider in providers) {
                permissions.addAll(provider.getRequiredPermissions(requestActivity))
            }
            val activeExternalPermissions = permissions.toTypedArray()
            if (activeExternalPermissions.isNotEmpty()) {
                // Five or more distinct permissions throw IllegalStateException here, before
                // anything is launched.
                check(activeExternalPermissions.size <= 4) {
                    "There are too many external permissions registered, we will spam user too much. Revisit permissions!"
                }
                val permissionsDeferred = CompletableDeferred<Unit>()
                externalPermissionsRequestImpl.permissionsResult = permissionsDeferred
                externalPermissionsRequestImpl.requestPermissionLauncher.launch(activeExternalPermissions)
                // Nothing in this method completes the deferred, so the flow waits here until the
                // request object's result completes it.
                permissionsDeferred.await()
            }
        }

        // The flag is written even when no permissions were registered. If the coroutine is
        // cancelled during the await, this is skipped, so the request is made again on the next
        // start.
        val prefsEditable = sharedPreferences.get().edit()
        prefsEditable.putBoolean(KEY_PERMISSIONS_REQUESTED, true)
        prefsEditable.apply()
    }

    private suspend fun showSplash(): Unit = suspendCancellableCoroutine<Unit> { cont ->
        splashAd.show(
            shownCallback = ShownCallback(cont),
            failedCallback = FailedCallback(cont),
        )
    }

    /**
     * Invokes [onDone] after a successful verification unless the anti-addiction prompt is shown.
     */
    private class DoneCallback(
        private val flow: StartingFlow,
        private val onDone: () -> Unit,
    ) : ZenvaRioService.Listener {
        override fun onSuccess() {
            // When the prompt is shown, onDone is skipped, and this class never calls it later.
            if (!flow.zenvaRio.isPromptShown(flow.activity)) {
                onDone()
            }
        }
    }

    private companion object {
        const val KEY_PERMISSIONS_REQUESTED = "StartingFlow.permissionsRequested"
    }

}
