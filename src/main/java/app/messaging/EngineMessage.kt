/*
 * Holds one queued engine call: the target object, the method name and the payload.
 */
package app.messaging

data class EngineMessage(val objectName: String, val methodName: String, val data: String)
