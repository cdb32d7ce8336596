package com.ixtenix.felis.billing.api

/**
 * A purchase as the app's billing API hands it out.
 */
interface Purchase {
    val state: State
    val verificationData: String?
    val isNormal: Boolean
    val isAcknowledged: Boolean
    val orderId: String

    enum class State { Pending, Purchased }
}
