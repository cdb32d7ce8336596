/*
 * Checks AppLog through Robolectric's ShadowLog. Debug lines appear only after native logging is
 * enabled, warnFormat logs even before that and puts the throwable's trace after the formatted
 * text, and a debug message without arguments is left unformatted, so a lone % survives. tearDown
 * turns native logging off again so the flag does not leak into other tests.
 */
package app.util

import android.util.Log
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppLogTest {
    @After
    fun tearDown() = AppLog.setNativeLoggingEnabled(RuntimeEnvironment.getApplication(), false)

    @Test
    fun debugWaitsForNativeLoggingAndFormatsWithTheThrowableLast() {
        AppLog.debug("T", "hidden %s", 1)
        AppLog.warnFormat("T", "failed %s", "uri", IllegalStateException("boom"))
        AppLog.setNativeLoggingEnabled(RuntimeEnvironment.getApplication(), true)
        AppLog.debug("T", "shown %s", 2)
        AppLog.debug("T", "plain 100%")

        val logs = ShadowLog.getLogsForTag("T")
        assertEquals(listOf(Log.WARN, Log.DEBUG, Log.DEBUG), logs.map { it.type })
        assertTrue(logs[0].msg.startsWith("failed uri\njava.lang.IllegalStateException: boom"))
        assertEquals(listOf("shown 2", "plain 100%"), logs.drop(1).map { it.msg })
    }
}
