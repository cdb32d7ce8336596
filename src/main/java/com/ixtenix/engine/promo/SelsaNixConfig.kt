package com.ixtenix.engine.promo

/** Settings of the legacy promo-news manager. */
class SelsaNixConfig
