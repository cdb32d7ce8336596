package com.ixtenix.felis.core.config.dto

import com.ixtenix.felis.core.config.domain.PlayInterval

/** The wire form of a GameTimeRule: a date and the play intervals allowed on it. */
internal data class GameTimeRuleData(
    val date: Long,
    val playIntervals: List<PlayInterval>,
)
