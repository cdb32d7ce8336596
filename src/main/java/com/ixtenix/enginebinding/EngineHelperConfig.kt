package com.ixtenix.enginebinding

/** Settings of the engine helper. */
class EngineHelperConfig(val permissionRequestCode: Int)
