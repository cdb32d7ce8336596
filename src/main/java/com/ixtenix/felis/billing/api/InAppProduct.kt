package com.ixtenix.felis.billing.api

/**
 * A product sold in the app, with its kind.
 */
interface InAppProduct {
    val id: String
    val type: InAppProductType

    enum class InAppProductType { Consumable, Subscription, NonConsumable }
}
