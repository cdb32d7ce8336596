/*
 * Declares the operations that ZenvaRioProxy forwards. Queries for user data, permission and
 * playtime suspend. Verification, reminders and prompts each take an activity.
 */
package app.zenvario

import androidx.fragment.app.FragmentActivity
import app.plugins.Loadable

/**
 * Loaded with Unit, as ZenvaRioLoader does for each implementation.
 */
interface ZenvaRioService : Loadable<Unit> {
    suspend fun getUserData(): ZenvaRioUserData?
    suspend fun isUserAllowed(): Boolean
    fun isPromptShown(activity: FragmentActivity): Boolean
    suspend fun checkPlaytime(currentPlaytime: Double): Boolean
    fun requestVerification(activity: FragmentActivity, listener: Listener)
    fun showTimedReminder(activity: FragmentActivity, messageId: Int)
    fun showPrompt(activity: FragmentActivity)

    /**
     * Only success is reported; ZenvaRioProxy calls onSuccess itself when no implementation is
     * loaded.
     */
    interface Listener {
        fun onSuccess()
    }
}
