/*
 * Declares the single Retrofit GET call for heartbeat events, sending two identifiers plus
 * arbitrary query params.
 */
package felis.core.heartbeat

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.QueryMap

interface HeartbeatApi {
    @GET("/rest/data/v3/heartbeat-event")
    fun sendHeartbeat(@Query("rId") rId: String?, @Query("adId") adId: String?, @QueryMap params: Map<String, String>?): Call<ResponseBody>
}
