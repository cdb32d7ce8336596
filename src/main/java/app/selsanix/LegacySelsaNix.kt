package app.selsanix

import com.ixtenix.engine.inventory.InventoryBinding

/**
 * Distinct type for the fallback that SelsaNixPlugin delegates to.
 */
interface LegacySelsaNix : InventoryBinding.SelsaNixBinding
