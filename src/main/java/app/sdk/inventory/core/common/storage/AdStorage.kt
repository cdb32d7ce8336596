package app.sdk.inventory.core.common.storage

/** The loaded results of one ad unit, as the display sees them. */
interface AdStorage<R : AdUnitResult> {
  fun results(): List<R>

  fun remove(result: R)
}
