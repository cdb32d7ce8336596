package app.activity

import android.content.Context
import android.content.Intent
import app.plugins.Loadable

/** Activity hook interface */
interface ActivityHook : Loadable<Context> {

    /** Hook tag name */
    fun getTag(): String

    /**
     * Implementations are found through ServiceLoader, so each needs a public no-argument
     * constructor.
     */
    fun onNewIntent(intent: Intent)

    fun release()
}
