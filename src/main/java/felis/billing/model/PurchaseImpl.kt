/*
 * An immutable purchase value. Two purchases with the same fields are equal.
 */
package felis.billing.model

import com.ixtenix.felis.billing.api.Purchase

data class PurchaseImpl(
    override val state: Purchase.State,
    override val verificationData: String?,
    override val isNormal: Boolean,
    override val isAcknowledged: Boolean,
    override val orderId: String,
) : Purchase
