package com.ixtenix.felis.core.config.domain

/** A time of day when play is allowed, as "HH:mm" from start to end. */
data class PlayInterval(
    val start: String,
    val end: String,
)
