package felis.core.heartbeat

import okhttp3.ResponseBody
import retrofit2.Call as d
import retrofit2.http.GET as m_2
import retrofit2.http.Query as r
import retrofit2.http.QueryMap as s

interface HeartbeatApi {
    /**
     * Both ids and the parameter map are nullable and passed on as given.
     */
    @m_2("/rest/data/v3/heartbeat-event")
    fun sendHeartbeat(@r("rId") rId: String?, @r("adId") adId: String?, @s params: Map<String, String>?): d<ResponseBody>
}
