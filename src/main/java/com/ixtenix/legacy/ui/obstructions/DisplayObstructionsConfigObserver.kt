package com.ixtenix.legacy.ui.obstructions

import android.app.Activity
import androidx.lifecycle.Observer
import java.lang.ref.WeakReference
import org.json.JSONObject

/**
 * Watches the remote config for the current activity: when a new one arrives, the activity's
 * insets are applied again, so the obstructions and the safe area are read anew.
 */
class DisplayObstructionsConfigObserver(activity: Activity) : Observer<JSONObject> {
    var activityReference = WeakReference(activity)

    override fun onChanged(value: JSONObject) {
        activityReference.get()?.window?.decorView?.requestApplyInsets()
    }
}
