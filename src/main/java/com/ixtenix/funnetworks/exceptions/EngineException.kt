package com.ixtenix.funnetworks.exceptions

/** An error reported by the engine, with the engine's own stack trace, one frame a line. */
class EngineException(message: String) : Exception(message) {

    companion object {
        @JvmStatic
        fun create(message: String, stackTrace: Array<String>): Throwable =
            EngineException(message).also { exception ->
                exception.stackTrace = stackTrace.map { StackTraceElement("Engine", it, null, -1) }.toTypedArray()
            }
    }
}
