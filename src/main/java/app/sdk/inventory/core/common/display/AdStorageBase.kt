package app.sdk.inventory.core.common.display

import app.sdk.inventory.core.common.storage.AdStorage
import app.sdk.inventory.core.common.storage.AdStorageControllerBase
import app.sdk.inventory.core.common.storage.AdUnitResult

/** The display's view of the results that a storage controller keeps. */
open class AdStorageBase<R : AdUnitResult>(private val storageController: AdStorageControllerBase) : AdStorage<R> {
  @Suppress("UNCHECKED_CAST")
  override fun results(): List<R> = storageController.results() as List<R>

  override fun remove(result: R) = storageController.remove(result)
}
