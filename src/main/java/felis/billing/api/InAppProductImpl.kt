/*
 * A plain value pairing a product id with its type.
 */
package felis.billing.api

import com.ixtenix.felis.billing.api.InAppProduct

data class InAppProductImpl(
    override val id: String,
    override val type: InAppProduct.InAppProductType,
) : InAppProduct
