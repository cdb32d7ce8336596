package felis.billing.state

/**
 * Where a stored purchase stands in the buy flow.
 */
enum class PurchaseState { BuyPending, BuyCompleted }
