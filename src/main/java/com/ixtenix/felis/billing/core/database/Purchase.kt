package com.ixtenix.felis.billing.core.database

import felis.billing.state.PurchaseState

/**
 * A purchase as the billing store keeps it.
 */
data class Purchase(
    val productId: String,
    val orderId: String?,
    val purchaseToken: String,
    val state: PurchaseState,
    val acknowledged: Boolean,
    val originalPurchase: String?,
    val verificationData: String?,
)
