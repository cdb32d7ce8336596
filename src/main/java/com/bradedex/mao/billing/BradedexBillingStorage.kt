/*
 * Persists at most one pending product and one pending purchase as JSON strings in private shared
 * preferences, so they can be read back after this object or the process is recreated. Each
 * property reads and writes its own key through a Gson instance created on first use.
 */
package com.bradedex.mao.billing

import android.content.Context
import com.ixtenix.felis.billing.api.InAppProduct
import app.sdk.platform.billing.purchases.model.InAppPurchase
import com.google.gson.Gson
import felis.billing.api.InAppProductImpl

class BradedexBillingStorage(
    context: Context,
) {
    private val sharedPrefs = context.getSharedPreferences("BradedexBilling", Context.MODE_PRIVATE)

    /**
     * Read back as InAppProductImpl because Gson needs a concrete class to build the interface
     * type.
     */
    var pendingProduct: InAppProduct?
        get() = fromString<InAppProductImpl>(sharedPrefs.getString("pendingProduct", null))
        set(value) {
            val product = gson.toJson(value)
            sharedPrefs.edit().putString("pendingProduct", product).apply()
        }

    var pendingPurchase: InAppPurchase?
        get() = fromString<InAppPurchase>(sharedPrefs.getString("pendingPurchase", null))
        set(value) {
            val purchase = gson.toJson(value)
            sharedPrefs.edit().putString("pendingPurchase", purchase).apply()
        }

    private inline fun <reified T : Any> fromString(json: String?): T? =
        if (json != null) {
            gson.fromJson(json, T::class.java)
        } else {
            null
        }

    private val gson by lazy { Gson() }
}
