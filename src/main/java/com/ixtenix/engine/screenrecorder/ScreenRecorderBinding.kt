package com.ixtenix.engine.screenrecorder

/** Screen recording as the engine drives it. */
interface ScreenRecorderBinding
