package com.ixtenix.engine.messaging

/**
 * Sends messages from the app to the engine. A message names the engine object, its method and a
 * string payload; messages without an object go to the engine's native interface.
 */
interface EngineMessenger {

    fun sendMessage(objectName: String = NATIVE_INTERFACE, methodName: String, data: String = "")

    fun sendMessage(methodName: String, data: String) = sendNativeMessage(methodName, data)

    fun send(methodName: String, data: String) = sendNativeMessage(methodName, data)

    fun sendNativeMessage(methodName: String, data: String)

    /** Starts handing the queued messages, and every later one, to the engine. */
    fun startCollecting()

    companion object {
        const val NATIVE_INTERFACE = "NativeInterface"
    }
}
