/*
 * Forwards the engine's loading-screen calls to a LoadingScreen and a splash-flow callback object.
 * attachToActivity and show do nothing when there is no screen, while hide, setProgress and
 * setProgressText throw IllegalStateException instead. hide drops the screen reference, so any
 * progress call made after it throws. showPostLoadingDialog registers its completion action once
 * and then drops the callback, so a second call does nothing.
 */
package app.loadingscreen.impl

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.R
import app.log.Analytics
import startup.flow.SplashFlowCallbacks
import app.felis.core.config.ads.AasChecker
import com.ixtenix.engine.loadingscreen.LoadingScreenBinding
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.loadingscreen.LoadingScreen

class LoadingScreenBindingImpl(
        private val engineMessenger: EngineMessenger,
        private val context: Context,
        private var loadingScreen: LoadingScreen?,
        private var postLoadingDialog: SplashFlowCallbacks?
) : LoadingScreenBinding {

    override fun attachToActivity(activity: FragmentActivity) {
        // Passes the main view id and the placeholder id to the screen; this is skipped once hide
        // has cleared the screen.
        loadingScreen?.showInActivity(activity, R.id.felis_main_view, R.id.loadingScreenPlaceholder)
    }

    override fun show() {
        loadingScreen?.show()
    }

    override fun showPostLoadingDialog() {
        // When the dialog flow finishes, the engine is told through NativeInterface, and the AAS
        // message follows only if the checker reports it enabled.
        postLoadingDialog?.whenDone {
            engineMessenger.sendMessage("NativeInterface", "_OnPostLoadingDialogClosed", "")
            if (AasChecker.isEnabled(context)) {
                engineMessenger.sendMessage("NativeInterface", "_AASEnabled", "true")
            }
        }
        postLoadingDialog = null
    }

    override fun hide() {
        Analytics.leaveTaggedBreadcrumb("LoadingScreenBinding", "hide")

        val ls = loadingScreen
        checkNotNull(ls) { "Loading screen implementation is missing" }
        ls.hide()
        loadingScreen = null
    }

    override fun setProgress(progress: Float) {
        Analytics.leaveTaggedBreadcrumb("LoadingScreenBinding", progress.toString())

        val ls = loadingScreen
        checkNotNull(ls) { "Loading screen implementation is missing" }
        ls.setProgress(progress)
    }

    override fun setProgressText(text: String, color: Int, outlineColor: Int) {
        Analytics.leaveTaggedBreadcrumb("LoadingScreenBinding", "'$text', color:'$color', outline:'$outlineColor'")

        val ls = loadingScreen
        checkNotNull(ls) { "Loading screen implementation is missing" }
        ls.setProgressText(text, color, outlineColor)
    }
}
