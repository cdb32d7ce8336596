/*
 * Checks AppState's two ways of reaching the main looper. post always queues the task.
 * runOnUiThread runs the task at once on the main thread and queues it when called from another
 * thread.
 */
package com.ixtenix.legacy.util

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStateTest {
    @Test
    fun tasksRunOnTheMainLooperAtOnceThereAndPostedFromElsewhere() {
        val ran = mutableListOf<String>()
        AppState.post { ran.add("posted") }
        AppState.runOnUiThread { ran.add("direct") }
        // The worker's task records the looper it ran on, so a run on the worker thread itself
        // would show up as "wrong thread".
        val worker = Thread { AppState.runOnUiThread { ran.add(if (Looper.myLooper() == Looper.getMainLooper()) "from worker" else "wrong thread") } }
        worker.start()
        worker.join()
        // Only the direct call has run so far, because nothing has idled the main looper yet and
        // both queued tasks are still waiting.
        assertEquals(listOf("direct"), ran)

        shadowOf(Looper.getMainLooper()).idle()
        // Idling the looper runs the queued tasks in the order they were posted, so the posted
        // task comes ahead of the worker's.
        assertEquals(listOf("direct", "posted", "from worker"), ran)
    }
}
