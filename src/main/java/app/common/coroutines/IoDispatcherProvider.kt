package app.common.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asExecutor
import java.util.concurrent.Executor

/**
 * The IO dispatcher, read as `IoDispatcherProvider.dispatchers.io()` and, as an Executor, `get()`.
 */
object IoDispatcherProvider {
    @JvmStatic
    val dispatchers: IoDispatcherProvider get() = this

    fun io(): CoroutineDispatcher = Dispatchers.IO

    @JvmStatic
    fun get(): Executor = Dispatchers.IO.asExecutor()
}
