/*
 * Builds a bid request JSON string. An empty holder is enriched first, then the payload's OpenRTB
 * request is laid over it, so payload values win where they are set. The order is scalar fields,
 * source extensions, id and test, impressions, then nested nodes, then serialization. Returns null
 * when the payload has no request.
 */
package app.rtb.model

import app.sdk.inventory.core.AdConfig
import ads.rtb.bidrequest.RequestEnricher
import app.sdk.inventory.core.common.json.JsonMapper
import ads.navidad.logging.NavidadLogger
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbRequest
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.Source
import com.ixtenix.inventory.navidad.adapters.rtb.payloads.RtbAdapterPayload
import java.io.IOException

open class RtbRequestMerger(
    adConfig: AdConfig
) {
    fun buildMergedRequest(enricher: RequestEnricher, payload: RtbAdapterPayload): String? {
        if (payload.openRtbRequest == null) return null

        // Enrichment runs before the merge, so anything the enricher sets can be overwritten by
        // the payload below.
        val holder = RtbRequestHolder().also { enricher.enrich(it) }
        // Read again into a local, because a property cannot be smart-cast after the earlier
        // check.
        val openRtbRequest = payload.openRtbRequest ?: return null
        var request = holder.request

        /*
         * merges the fields of `openRtbRequest`, including its `impressions`,
         * into the enriched `request` RtbRequest object
         */
        openRtbRequest.run {
            maxExchangeTimeMillis?.let { request.maxExchangeTimeMillis = it.toInt() }
            test?.let { request.test = it.toInt() }
            // Creates an empty Source so the payload's source extensions have somewhere to go.
            if (request.source == null && source != null) request.source = Source(null)
            source?.run {
                // An empty enriched map is replaced by the payload's map. Otherwise the two are
                // joined, and payload keys win on duplicates: {a=1} + {a=2,b=3} gives {a=2,b=3}.
                if (request.source?.extensionMap.isNullOrEmpty() && !extensionMap.isNullOrEmpty())
                    request.source?.extensionMap = extensionMap
                else
                    request.source?.extensionMap = (request.source?.extensionMap ?: mapOf()) + extensionMap.orEmpty()
            }

            id?.let { request.id = it }
            // A payload with no test value clears request.test, so the enricher's test value never
            // survives.
            test?.let { request.test = it.toInt() } ?: run { request.test = null }

            impressions?.let { updatedImpressions ->
                if (request.impressions.isNullOrEmpty() && updatedImpressions.isNotEmpty())
                    // With no enriched impressions, the payload's list objects are adopted as they
                    // are, and the loop below still merges into them.
                    request.impressions = impressions

                request.impressions?.forEach { currentImpression ->
                    updatedImpressions.firstOrNull()?.run {
                        id?.let { currentImpression.id = it }
                        isInterstitial()?.let { currentImpression.interstitial = it.toInt() }
                        tagId?.let { currentImpression.tagId = it }
                        // Extensions are merged only when this payload impression has an extension
                        // map.
                        if (extensionMap != null)
                            currentImpression.mergeExtWith(extMapOfMap)
                        banner?.let { currentImpression.banner = it }
                        video?.let { currentImpression.video = it }
                        bidFloor?.let { currentImpression.bidFloor = it.toDouble() }
                    }
                }
            }

            // Nested objects are handed to mergeWith one node type at a time, after impressions
            // have been settled.
            request.mergeWith(RtbRequest.NodeType.APP, app)
            request.mergeWith(RtbRequest.NodeType.USER, user)
            request.mergeWith(RtbRequest.NodeType.DEVICE, device)
            request.mergeWith(RtbRequest.NodeType.REGULATIONS, regulations)
            request.mergeWith(RtbRequest.NodeType.EXTENSIONS, extension)
        }

        // Serializes the enriched request with the payload merged in, not the payload's own
        // object.
        return JsonMapper.mapper.toJson(RtbRequest::class.java, request)
    }
}
