package app.sdk.inventory.core.common.execution

import app.ads.sdk.core.components.callbacks.FetchContext
import app.ads.sdk.core.components.callbacks.ResponseCallback
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeout
import java.util.concurrent.Callable

/**
 * The ad SDK's task executor service: work off the main thread ([execute]), work back on the
 * scope's thread, the main thread by default ([post]), and fetches that give up after a timeout.
 */
open class AdCallback @JvmOverloads constructor(
  private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Main),
  private val background: CoroutineDispatcher = Dispatchers.IO,
) {
  fun getScope(): CoroutineScope = scope

  fun execute(task: Runnable) {
    scope.launch(background) { task.run() }
  }

  fun post(task: Runnable) {
    scope.launch { task.run() }
  }

  /** Runs [task] in the background; its result, failure or timeout reaches [callback] on the scope's thread. */
  fun <T> runWithTimeout(task: Callable<T>, callback: ResponseCallback<T>, timeoutMillis: Long, context: FetchContext?) {
    scope.launch {
      val result = try {
        withTimeout(timeoutMillis) { runInterruptible(background) { task.call() } }
      } catch (e: TimeoutCancellationException) {
        return@launch callback.onTimeout(context)
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        return@launch callback.onError(e, context)
      }
      callback.onComplete(result, context)
    }
  }
}
