package com.ixtenix.felis.core.config.domain

/** A game transition, from one scene to another, after which an interstitial may show. */
data class Transition(
    val from: String,
    val to: String,
)
