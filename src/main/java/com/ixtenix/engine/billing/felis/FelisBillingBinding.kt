/*
 * Keeps the engine's paid-user flag in step with the store's billing. The flag starts false, and
 * the listener registered at construction copies each paid-state change from billing into it.
 */
package com.ixtenix.engine.billing.felis

import analytics.Analytics
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import app.zenvario.ZenvaRioService
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.felis.billing.api.Billing
import kotlinx.coroutines.CoroutineScope

/** The engine's purchase manager over the store's [Billing]: the user is paid once billing says so. */
class FelisBillingBinding(
    val lifecycle: Lifecycle,
    val activity: ComponentActivity,
    val scope: CoroutineScope,
    val billing: Billing,
    val engineMessenger: EngineMessenger,
    val analytics: Analytics,
    val zenvaRio: ZenvaRioService,
) : BillingBinding {

    /**
     * Volatile so that a value written by the billing listener is seen by readers on any other
     * thread.
     */
    @Volatile
    override var isPaidUser = false
        private set

    init {
        billing.addOnPaidUserChangedListener { paidUser -> isPaidUser = paidUser }
    }
}
