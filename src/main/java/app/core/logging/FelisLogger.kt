package app.core.logging

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The app's shared slf4j logger ("felis"). Callers reach it under four accessor names.
 */
object FelisLogger {
    private val felisLogger: Logger by lazy { LoggerFactory.getLogger("felis") }

    @JvmStatic
    fun getLogger(): Logger = felisLogger

    @JvmStatic
    fun get(): Logger = felisLogger

    @JvmStatic
    fun logger(): Logger = felisLogger

    @JvmStatic
    fun getInstance(): Logger = felisLogger
}
