/*
 * Builds a purchased InAppPurchase for the receiver product id, with order ids made from that id
 * plus the current time.
 */
package com.bradedex.mao.billing.mapping

import app.sdk.platform.billing.purchases.model.InAppPurchase
import com.ixtenix.felis.billing.api.Purchase

const val MAX_ORDER_ID_LEN = 64

fun String.createInAppPurchase(): InAppPurchase {
    val clientOrderId = "${this}_${System.currentTimeMillis()}"
    var orderId = clientOrderId
    if (orderId.length > MAX_ORDER_ID_LEN) {
        // Keeps the tail so the timestamp survives: a 60-char id plus "_" and 13 millis digits (74
        // chars) loses its first 10 chars here, while clientOrderId stays whole.
        orderId = orderId.takeLast(MAX_ORDER_ID_LEN)
    }

    return InAppPurchase(
        productId = this,
        orderId = orderId,
        clientOrderId = clientOrderId,
        state = Purchase.State.Purchased
    )
}
