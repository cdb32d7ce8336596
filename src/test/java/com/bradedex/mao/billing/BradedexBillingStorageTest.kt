/*
 * Tests BradedexBillingStorage and createInAppPurchase. Values written through one storage
 * instance are read back by new instances built on the same context. createInAppPurchase shortens
 * a long order id while keeping the client order id whole.
 */
package com.bradedex.mao.billing

import org.robolectric.RuntimeEnvironment
import android.content.Context
import com.bradedex.mao.billing.mapping.createInAppPurchase
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.Purchase
import felis.billing.api.InAppProductImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BradedexBillingStorageTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun pendingPurchaseAndProductSurviveANewStorage() {
        val purchase = "coins".createInAppPurchase()
        BradedexBillingStorage(context).apply {
            pendingPurchase = purchase
            pendingProduct = InAppProductImpl("coins", InAppProduct.InAppProductType.Consumable)
        }

        // A new instance reads what the first one wrote, so the values are kept outside the object
        // itself.
        val restarted = BradedexBillingStorage(context)
        assertEquals(purchase, restarted.pendingPurchase)
        assertEquals(InAppProductImpl("coins", InAppProduct.InAppProductType.Consumable), restarted.pendingProduct)

        // Setting null clears the stored purchase for later instances too.
        restarted.pendingPurchase = null
        assertNull(BradedexBillingStorage(context).pendingPurchase)
    }

    @Test
    fun longOrderIdKeepsItsLast64CharactersAndTheClientIdStaysWhole() {
        // Sixty characters plus the underscore and suffix make a client order id of at least 64
        // characters. The order id is its last 64 characters, and the product id is still found
        // before the last underscore.
        val productId = "p".repeat(60)
        val purchase = productId.createInAppPurchase()

        assertEquals(Purchase.State.Purchased, purchase.state)
        assertEquals(productId, purchase.clientOrderId.substringBeforeLast('_'))
        assertEquals(64, purchase.orderId.length)
        assertEquals(purchase.clientOrderId.takeLast(64), purchase.orderId)
    }
}
