package common.util

import android.app.Activity
import android.app.Dialog
import android.net.Uri
import app.util.handleCustomScheme
import app.util.openAsUri
import app.util.resolveAppRedirect

/**
 * Opens a URI: follows the app's own redirects off the main thread, then handles one of the app's
 * schemes or views the URI, dismisses the progress dialog and runs [onOpened].
 */
class OpenUriRunnable(
    private val activity: Activity,
    private val uri: Uri,
    private val title: String?,
    private val requestCode: Int,
    private val dialog: Dialog?,
    private val onOpened: Runnable?,
) : Runnable {
    override fun run() {
        Thread {
            val resolved = resolveAppRedirect(uri, 0, activity)
            MainThreadHandler.getInstance().handler.post {
                if (handleCustomScheme(activity, resolved, title ?: "", requestCode) == UriAction.NORMAL) {
                    resolved.toString().openAsUri(activity)
                }
                runCatching { dialog?.dismiss() }
                onOpened?.run()
            }
        }.start()
    }
}
