package com.ixtenix.felis.navigation

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's own screens over the game, one activity's: screens put on the activity's fragment
 * back stack. Navigation is active while any screen is open; back closes the top one. A screen
 * ends with a result (for a dialog, 1 confirm and 2 cancel).
 */
class Navigation(private val activity: FragmentActivity) {

    fun interface Listener {
        fun onNavigationActiveChanged(active: Boolean)
    }

    private val listeners = CopyOnWriteArrayList<Listener>()
    private val fragmentManager: FragmentManager get() = activity.supportFragmentManager

    /** The last screen's result. */
    var result: Int? = null
        private set

    val isActive: Boolean get() = fragmentManager.backStackEntryCount > 0

    /**
     * Screens go into [container]; the view [aboveViewId] (the loading screen) stays above them.
     */
    fun setup(container: ViewGroup, aboveViewId: Int) {
        container.visibility = View.GONE
        fragmentManager.addOnBackStackChangedListener {
            val active = isActive
            container.visibility = if (active) View.VISIBLE else View.GONE
            activity.findViewById<View>(aboveViewId)?.bringToFront()
            listeners.forEach { it.onNavigationActiveChanged(active) }
        }
    }

    /** [listener] hears each change until [owner] is destroyed. */
    fun addListener(owner: LifecycleOwner, listener: Listener) {
        listeners.add(listener)
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                listeners.remove(listener)
            }
        })
    }

    fun handleBackPressed(): Boolean {
        if (!isActive) return false
        fragmentManager.popBackStack()
        return true
    }

    /** Ends the top screen with [result]. */
    fun setResult(result: Int) {
        this.result = result
        if (isActive) fragmentManager.popBackStack()
    }

    fun onSaveInstanceState(outState: Bundle) {
        result?.let { outState.putInt(RESULT, it) }
    }

    private companion object {
        const val RESULT = "navigation.result"
    }
}
