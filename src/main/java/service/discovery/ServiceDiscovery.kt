package service.discovery

import androidx.annotation.RestrictTo
import app.util.executeWithRetry
import appstate.ApplicationState
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import java.io.IOException
import net.elvivio.retrycache.NetworkCall
import net.elvivio.retrycache.NetworkCall.NetworkException
import net.elvivio.retrycache.NetworkResponse
import net.elvivio.retrycache.RetryPolicy
import retrofit2.HttpException

/**
 * Resolves a working host from [hostNames] through the retry helper.
 *
 * Every attempt advances to the next slot; each host gets two attempts
 * before the following host is used. The host that finally answered is
 * reported to [onSuccess] and returned together with the response body
 * by [resolveBaseUrl].
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal class ServiceDiscovery(
	private val applicationState: ApplicationState,
	private val hostNames: List<String>,
	private val onSuccess: (String) -> Unit,
) {
	/**
	 * Starts at -1 so the first increment gives slot 0; slot / 2 is the host, so slots 0,1 map to
	 * host 0 and slots 2,3 to host 1.
	 */
	private var currentIndex = -1

	fun currentHost(): String = hostNames[currentIndex / 2]

	suspend fun resolveBaseUrl(
		connectivityObserver: ConnectivityObserver,
		onFailure: (attempt: Int, hostName: String?, error: NetworkException) -> Unit,
		task: suspend (url: String) -> String,
	): Pair<String, String> {
		// Reset so each resolution starts again from the first host.
		currentIndex = -1

		// Two attempts per host; for example, 3 hosts give 6 attempts over slots 0 to 5.
		val maxAttempts = hostNames.size * 2
		val policy = RetryPolicy(
			true,
			1000L,
			120000L,
			maxAttempts,
			false,
			FailureListener(onFailure, this))

		val response = executeWithRetry(
			call = HostTask(task),
			lifecycleOwner = applicationState,
			connectivityObserver = connectivityObserver,
			retryPolicy = policy,
			ignoreLifecycle = true)

		// currentIndex still holds the slot of the attempt that answered, so this is the answering
		// host.
		onSuccess(currentHost())

		return Pair(currentHost(), requireNotNull(response.body))
	}

	private class FailureListener(
    private val callback: (Int, String?, NetworkException) -> Unit,
    private val discovery: ServiceDiscovery,
	) : RetryPolicy.RetryListener {
		/**
		 * Runs before the next increment, so this names the host of the attempt that just failed.
		 */
		override fun onRetry(attempt: Int, error: NetworkException) = callback(attempt, discovery.currentHost(), error)
	}

	private inner class HostTask(
		private val task: suspend (String) -> String,
	) : NetworkCall {

		override suspend fun executeSuspend(): NetworkResponse {
			currentIndex++
			val host = hostNames[currentIndex / 2]

			// Only IOException and HttpException become NetworkException; other exceptions pass through
			// unchanged.
			val body = try {
				task(host)
			} catch (e: IOException) {
				throw NetworkException(e)
			} catch (e: HttpException) {
				throw NetworkException(e.code(), "Bad request (${e.message})")
			}
			return NetworkResponse(
				body = body,
				maxAgeMs = 0,
			)
		}

		override fun buildUrl(): String = "HplTask"
  }
}
