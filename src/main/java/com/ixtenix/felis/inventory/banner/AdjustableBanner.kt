package com.ixtenix.felis.inventory.banner

/** A banner whose size follows its content (the inline banner unit). */
interface AdjustableBanner : Banner
