package com.ixtenix.felis.inventory.nat

/** Native ads; the engine handles them itself, so the inventory offers none. */
interface NativeInventory
