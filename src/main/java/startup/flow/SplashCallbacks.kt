package startup.flow

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/** Resumes the starting flow once the splash has been shown and closed. */
internal class ShownCallback(private val continuation: CancellableContinuation<Unit>) : () -> Unit {
    override fun invoke() {
        if (continuation.isActive) continuation.resume(Unit)
    }
}

/** Resumes the starting flow when the splash could not show, so the start goes on without it. */
internal class FailedCallback(private val continuation: CancellableContinuation<Unit>) : () -> Unit {
    override fun invoke() {
        if (continuation.isActive) continuation.resume(Unit)
    }
}
