package com.ixtenix.engine.billing

/** Store purchases as the engine sees them. */
interface BillingBinding {

    val isPaidUser: Boolean
}
