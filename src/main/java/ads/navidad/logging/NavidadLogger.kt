/*
 * Supplies one shared SLF4J logger named navidad, created lazily on first request.
 */
package ads.navidad.logging

import org.slf4j.Logger
import org.slf4j.LoggerFactory

object NavidadLogger {
  private val lazyLogger = lazy { LoggerFactory.getLogger("navidad") }

  @JvmStatic
  fun getLogger(): Logger = lazyLogger.value
}
