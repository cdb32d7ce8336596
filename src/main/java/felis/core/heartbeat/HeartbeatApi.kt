package felis.core.heartbeat

import okhttp3.ResponseBody
import p.d
import p.i0.m_2
import p.i0.r
import p.i0.s

interface HeartbeatApi {
    /**
     * Both ids and the parameter map are nullable and passed on as given.
     */
    @m_2("/rest/data/v3/heartbeat-event")
    fun sendHeartbeat(@r("rId") rId: String?, @r("adId") adId: String?, @s params: Map<String, String>?): d<ResponseBody>
}
