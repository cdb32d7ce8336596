/*
 * Sends one heartbeat request whenever a session starts or resumes. Both callbacks go through
 * scheduleHeartbeat, which cancels any running attempt and launches a new one in the lazily
 * obtained scope. Each attempt reads the stored rId, a hashed advertising id that depends on the
 * consent state, and signed common query params. It then executes the call through the shared HTTP
 * client with caching off and retries on.
 */
package felis.core.heartbeat

import android.content.Context
import com.ixtenix.compliance.api.Compliance
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import com.ixtenix.felis.core.networking.client.FelisHttpClient
import com.ixtenix.felis.core.session.Session
import app.core.logging.FelisLogger
import com.sdk.felis.core.environment.lifecycle.observers.HeartbeatListener
import com.sdk.felis.core.network.query.signature.SignatureType
import net.elvivio.retrycache.NetworkCall
import net.elvivio.retrycache.RetryPolicy
import net.elvivio.retrycache.execute
import app.util.describeNetworkError
import app.util.fetchHashedAdvertisingId
import app.util.toStringValueMap
import dagger.Lazy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class HeartbeatScheduler(private val api: Lazy<HeartbeatApi>, private val config: Config,
                         private val context: Context, private val compliance: Compliance, private  val commonQueryParamsProvider: CommonQueryParamsProvider,
                          private val httpClient: FelisHttpClient, private val scope: Lazy<CoroutineScope>): Session.Listener, HeartbeatListener{

    /**
     * Handle of the in-flight heartbeat coroutine. It is replaced on every schedule and cleared
     * only by a job that finishes while still active.
     */
    private var job: Job? = null

    public override fun onSessionStarted() {
        scheduleHeartbeat()
    }

    fun scheduleHeartbeat() {
        // Cancelling first means a resume during a long retry loop starts over with freshly read
        // identifiers instead of running two loops.
        job?.cancel()

        val coroutineScope = scope.get()
        job = coroutineScope.launch {
            FelisLogger.logger().debug("Triggering heartbeat API call...")
            val rId: String? = config.loadIdentifiers()?.rId

            val advertisingId = fetchHashedAdvertisingId(
                compliance.getConsentState(), context, compliance.getComplianceChecker()
            )
            val params = commonQueryParamsProvider
                .generateSignatureParams(SignatureType.DEFAULT)
                .toStringValueMap()

            try {
                api.get().sendHeartbeat(
                    rId,
                    advertisingId,
                    params
                ).execute<Unit?>(
                    httpClient
                ) {
                    cache { this.enabled = false }
                    // Keep retrying until the call goes through
                    retry {
                        this.enabled = true
                        // Int.MAX_VALUE removes any practical cap on the number of attempts.
                        maxRetries = Int.MAX_VALUE
                        retryOnError = true
                        listener = AttemptLogger()
                    }
                }
                FelisLogger.logger().debug(
                    "Heartbeat API call success"
                )
            } catch (ex: NetworkCall.NetworkException) {
                FelisLogger.logger().error(
                    "Heartbeat API call failed", ex
                )
            }

            // A cancelled job skips this step because scheduleHeartbeat has already stored its
            // replacement in job, and that reference must not be set to null.
            if (isActive) {
                job = null
            }
        }
    }

    /**
     * Only logs each failed attempt with its number and a readable error. Returning Unit, it has
     * no say in whether retrying continues.
     */
    class AttemptLogger: RetryPolicy.RetryListener {
        override fun onRetry(attempt: Int, e: NetworkCall.NetworkException) {
            FelisLogger
                .logger()
                .warn("Heartbeat API call attempt #$attempt failed: '${e.describeNetworkError()}'")
        }
    }

    public override fun onSessionResumed() {
        scheduleHeartbeat()
    }

}
