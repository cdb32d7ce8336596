package app.sdk.platform.billing.purchases.model

import com.ixtenix.felis.billing.api.Purchase

/**
 * A purchase made through the alternative store, with the order ids the app made for it.
 */
data class InAppPurchase(
    val productId: String,
    val orderId: String,
    val clientOrderId: String,
    val state: Purchase.State,
)
