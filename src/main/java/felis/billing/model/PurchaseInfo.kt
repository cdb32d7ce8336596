package felis.billing.model

import com.ixtenix.felis.billing.api.Purchase

/**
 * What the billing store tells about one purchase.
 */
data class PurchaseInfo(
    val productId: String,
    val orderId: String?,
    val purchaseToken: String,
    val state: Purchase.State,
    val isAcknowledged: Boolean,
    val originalPurchase: String?,
)
