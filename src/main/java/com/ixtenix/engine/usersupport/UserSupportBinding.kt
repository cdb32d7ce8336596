package com.ixtenix.engine.usersupport

/** User support as the engine drives it. */
interface UserSupportBinding
