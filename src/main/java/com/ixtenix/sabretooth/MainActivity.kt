package com.ixtenix.sabretooth

/** The game's launcher activity: the engine runs in it, with everything LegacyBindingActivity gives it. */
class MainActivity : LegacyBindingActivity()
