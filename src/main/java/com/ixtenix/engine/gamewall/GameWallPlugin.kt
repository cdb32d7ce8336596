package com.ixtenix.engine.gamewall

/** The game wall (other games offered to the player) as the engine drives it. */
interface GameWallPlugin
