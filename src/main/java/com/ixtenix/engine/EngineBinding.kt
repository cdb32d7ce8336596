package com.ixtenix.engine

/**
 * What the app asks of the engine's activity: pause and resume the engine, and pass it messages.
 */
interface EngineBinding {

    var isUnityEngine: Boolean

    fun showSettingsActivity()

    fun quitWithCustomAd(): Boolean

    fun pauseEngine()

    fun resumeEngine()

    fun sendEngineMessage(target: String, method: String, message: String)
}
