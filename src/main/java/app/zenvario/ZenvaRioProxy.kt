/*
 * Forwards each ZenvaRioService call to the implementation found by ZenvaRioLoader. That
 * implementation is looked up once, on the first access to delegate, and then reused. With no
 * implementation, each call falls back to a fixed answer: playtime checks pass, verification
 * reports success at once, the allowed and prompt-shown checks are false, user data is null and
 * show calls do nothing.
 */
package app.zenvario

import androidx.fragment.app.FragmentActivity
import app.zenvario.loader.ZenvaRioLoader

/**
 * Delegates to the single loaded [ZenvaRioService] implementation, if any,
 * and falls back to permissive defaults otherwise.
 */
object ZenvaRioProxy : ZenvaRioService {

    /**
     * If the loader throws because it finds several implementations, the exception surfaces at the
     * first proxied call.
     */
    private val serviceHolder by lazy {
        ZenvaRioLoader.loadService()
    }

    val delegate: ZenvaRioService?
        get() = serviceHolder

    override suspend fun checkPlaytime(currentPlaytime: Double): Boolean {
        return delegate?.checkPlaytime(currentPlaytime) ?: true
    }

    override fun requestVerification(activity: FragmentActivity, listener: ZenvaRioService.Listener) {
        // Copied to a local because a property with a custom getter cannot be smart-cast after the
        // null check.
        val delegate = this.delegate
        if (delegate != null) delegate.requestVerification(activity, listener)
        else listener.onSuccess()
    }

    override fun showTimedReminder(activity: FragmentActivity, messageId: Int) {
        delegate?.showTimedReminder(activity, messageId)
    }

    override suspend fun isUserAllowed(): Boolean {
        return delegate?.isUserAllowed() ?: false
    }

    override fun showPrompt(activity: FragmentActivity) {
        delegate?.showPrompt(activity)
    }

    override fun isPromptShown(activity: FragmentActivity) = delegate?.isPromptShown(activity) ?: false

    /**
     * No-op: the delegate is loaded by ZenvaRioLoader.
     */
    override fun load(arg: Unit) {

    }

    override suspend fun getUserData(): ZenvaRioUserData? {
        return delegate?.getUserData()
    }
}
