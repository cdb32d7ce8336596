/*
 * Shows a loading screen inside a host container, with a progress bar, outlined progress text, an
 * ICP link and an age reminder dialog. showInActivity must run first, because it sets every
 * lateinit field: it inflates the layout, finds the main and loading views, takes the app
 * coroutine scope, wires the dialog buttons and starts the screen hidden. The visible and
 * hidePending flags let the dialog postpone hide: the request is recorded and replayed when the
 * exit button closes the dialog. Progress, text and hide updates are launched in the scope.
 */
package app.icp.loadingscreen

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.di.AppComponent
import app.icp.loadingscreen.resources.R
import app.icp.loadingscreen.resources.binding.AgeReminderDialogBinding
import app.icp.loadingscreen.resources.binding.LoadingScreenBinding
import app.icp.loadingscreen.style.OutlineTextStyler
import app.util.DelayUtil
import com.ixtenix.felis.loadingscreen.LoadingScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class IcpLoadingScreen : LoadingScreen {

    private lateinit var flsMainView: ConstraintLayout
    private lateinit var flsLoadingScreenView: FrameLayout
    private lateinit var binding: LoadingScreenBinding
    /**
     * True while the age reminder dialog is open; only the companion click handlers change it.
     */
    private var visible = false
    /**
     * Records a hide that arrived while the dialog was open; onHideClicked checks it after closing
     * the dialog.
     */
    private var hidePending = false
    /**
     * Assigned in showInActivity; hide and both setters launch on it, so they need that call
     * first.
     */
    lateinit var scope: CoroutineScope

    override fun showInActivity(activity: FragmentActivity, mainViewId: Int, loadingViewId: Int) {
        val inflater = LayoutInflater.from(activity)

        binding = LoadingScreenBinding.inflate(inflater)
        flsMainView = activity.findViewById(mainViewId)
        flsLoadingScreenView = activity.findViewById(loadingViewId)

        flsLoadingScreenView.addView(binding.root)
        scope = AppComponent.instance.appScope

        DelayUtil.keepAlive(scope)

        val dialogBinding = binding.layoutAgeReminderDialog
        binding.imgAge.setOnClickListener {
            onShowClicked(dialogBinding, this, it)
        }
        dialogBinding.imgExit.setOnClickListener {
            onHideClicked(dialogBinding, this, it)
        }

        // Starts hidden until show is called.
        binding.root.visibility = View.GONE
    }

    override fun load(arg: Context) {
    }

    override fun show() {
        binding.root.visibility = View.VISIBLE
    }

    override fun hide() {
        // While the age reminder dialog is open, hiding is deferred until it is closed
        if (visible) {
            hidePending = true
        } else {
            // Hiding also removes the loading container from the main view, inside a coroutine on
            // scope.
            scope.launch {
                binding.root.visibility = View.GONE
                flsMainView.removeView(flsLoadingScreenView)
            }
        }
    }

    override fun setProgress(value: Float) {
        scope.launch {
            // The listener is set again on every progress update and opens the cn_icp_url string
            // resource with ACTION_VIEW.
            binding.icpTv.setOnClickListener {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(binding.root.context.getString(R.string.cn_icp_url))
                binding.root.context.startActivity(intent)
            }

            // The ICP text, images and age button appear only once setProgress has been called.
            binding.icpTv.visibility = View.VISIBLE
            binding.imgGpid.visibility = View.VISIBLE
            binding.imgBackground.visibility = View.VISIBLE
            binding.imgAge.visibility = View.VISIBLE

            binding.progressBar.apply {
                visibility = View.VISIBLE
                setProgress(value)
            }
        }
    }

    override fun setProgressText(text: String, colorId: Int, outlineColor: Int) {
        scope.launch {
            binding.outlineTxt.apply {
                visibility = View.VISIBLE
                OutlineTextStyler.applyStyle(this, text, colorId, outlineColor)
            }
        }
    }

    companion object {
        /**
         * The handlers take the screen as a parameter so they can set its private flags.
         */
        private fun onShowClicked(binding: AgeReminderDialogBinding, loadingScreen: IcpLoadingScreen, view: View?) {
            binding.root.visibility = View.VISIBLE
            loadingScreen.visible = true
        }

        private fun onHideClicked(binding: AgeReminderDialogBinding, loadingScreen: IcpLoadingScreen, view: View?) {
            binding.root.visibility = View.GONE
            loadingScreen.visible = false

            // Replays a hide that was postponed while the dialog was open.
            if (loadingScreen.hidePending) {
                loadingScreen.hide()
            }
        }
    }
}
