package common.util

import android.content.Intent
import android.net.Uri
import app.core.di.CoreComponent
import app.core.di.CoreComponentImpl

/**
 * Opens one of the maker's other apps, named by the URI's host (`o7talkingapp://<package>`): its
 * launcher when installed, else its store page.
 */
class OpenTalkingAppRunnable(private val uri: String) : Runnable {
    override fun run() = openApp(Uri.parse(uri).host.orEmpty())
}

/** Opens the wardrobe app (`o7wardrobe://<package>`), as [OpenTalkingAppRunnable] does. */
class OpenWardrobeRunnable(private val uri: String) : Runnable {
    override fun run() = openApp(Uri.parse(uri).host.orEmpty())
}

private fun openApp(packageName: String) {
    val context = (CoreComponent.getInstance() as CoreComponentImpl).context
    val intent = context.packageManager.getLaunchIntentForPackage(packageName)
        ?: Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName"))
    context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
