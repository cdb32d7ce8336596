package com.ixtenix.felis.billing.api

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Lifecycle

/** The store's billing, as the app uses it: activity callbacks and the user's paid state. */
interface Billing {

    fun onActivityResume(activity: Activity, lifecycle: Lifecycle)

    fun onActivityNewIntent(intent: Intent)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun addOnPaidUserChangedListener(listener: OnPaidUserChangedListener)

    fun interface OnPaidUserChangedListener {
        fun onPaidUserChanged(paidUser: Boolean)
    }
}
