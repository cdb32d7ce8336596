/*
 * Captures standard error in a buffer while FelisLogger logs a warning with an exception and an
 * info message, then checks that each line carries its level, the felis tag and the message. The
 * exception's class and message must follow on the line after the warning.
 */
package app.core.logging

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertTrue
import org.junit.Test

class FelisLoggerTest {
    @Test
    fun messagesReachTheLogWithTheirLevel() {
        val err = System.err
        val out = ByteArrayOutputStream()
        System.setErr(PrintStream(out, true))
        try {
            FelisLogger.get().warn("config load failed", IllegalStateException("offline"))
            FelisLogger.getLogger().info("started")
        } finally {
            // Restored in finally so a failing log call cannot leave later code writing into the
            // buffer.
            System.setErr(err)
        }
        val text = out.toString()
        assertTrue(text, text.contains("WARN felis - config load failed\njava.lang.IllegalStateException: offline"))
        assertTrue(text, text.contains("INFO felis - started"))
    }
}
