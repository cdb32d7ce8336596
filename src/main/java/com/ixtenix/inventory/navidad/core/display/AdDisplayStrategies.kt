package com.ixtenix.inventory.navidad.core.display

/** The display strategies a unit's config may name. */
enum class AdDisplayStrategies {
  BEST_RANK;

  companion object {
    @JvmStatic
    fun fromName(name: String): AdDisplayStrategies? = entries.firstOrNull { it.name.equals(name, ignoreCase = true) }
  }
}
