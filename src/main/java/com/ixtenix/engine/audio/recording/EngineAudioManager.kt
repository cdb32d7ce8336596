package com.ixtenix.engine.audio.recording

/** Audio recording as the engine drives it. */
interface EngineAudioManager
