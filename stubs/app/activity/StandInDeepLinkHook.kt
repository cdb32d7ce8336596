// Stand-in for the deep-link provider that the app hooks into its activity (a dynamic-links
// service resolving short links to the game's own). Not rebuilt here: the deep link is the
// intent's own data URI, kept until it is released.
package app.activity

import android.content.Context
import android.content.Intent

class StandInDeepLinkHook : ActivityHook {

    private var deepLink: String? = null

    override fun load(arg: Context) {}

    override fun getTag(): String = deepLink ?: ""

    override fun onNewIntent(intent: Intent) {
        intent.dataString?.let { deepLink = it }
    }

    override fun release() {
        deepLink = null
    }
}
