package ads.navidad.logging

import org.slf4j.Logger
import org.slf4j.Marker

/** The navidad logger: slf4j's Logger, plus the short method names the ad SDK code calls, each at its slf4j level. */
class NavidadLog(private val logger: Logger) : Logger by logger {
  fun r(msg: String?) = logger.debug(msg)

  fun v(msg: String?) = logger.debug(msg)

  fun s(format: String?, arg: Any?) = logger.debug(format, arg)

  fun q(marker: Marker?, format: String?, arg: Any?) = logger.debug(marker, format, arg)

  fun a(marker: Marker?, format: String?, vararg args: Any?) = logger.info(marker, format, *args)

  fun b(format: String?, arg1: Any?, arg2: Any?) = logger.info(format, arg1, arg2)

  fun c(msg: String?) = logger.warn(msg)

  fun k(format: String?, arg: Any?) = logger.warn(format, arg)

  fun n(msg: String?, t: Throwable?) = logger.error(msg, t)
}
