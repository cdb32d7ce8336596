/*
 * Checks the RTB data classes with the shared JsonMapper. A bid response keeps its nested prebid
 * fields and survives a round trip. A request maps wire names to properties and merges extension
 * maps.
 */
package com.ixtenix.inventory.navidad

import app.sdk.inventory.core.common.json.JsonMapper
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbRequest
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.RtbResponseBody
import com.squareup.moshi.JsonDataException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class RtbResponseBodyTest {
    @Test
    fun bidResponseIsParsedWithItsPrebidTargeting() {
        val json = """{"id":"auction","bidid":"b","cur":"USD","seatbid":[{"seat":"s","bid":[
            {"id":"plain","impid":"1","price":0.5},
            {"id":"won","impid":"1","price":1.25,"exp":300,"nurl":"http://127.0.0.1:1/win","api":7,
             "ext":{"origbidcur":"USD","prebid":{"type":"banner","targeting":{"hb_bidder":"b1","hb_cache_id":"c"},
             "cache":{"bids":{"cacheId":"c","url":"u"}},"meta":{"adaptercode":"b1"},"video":{"duration":15,"primary_category":"x"}}}}]}]}"""
        val body = JsonMapper.mapper.fromJsonString(RtbResponseBody::class.java, json)!!
        // Index 1 is the second bid, the one carrying exp, nurl and the prebid ext, while the
        // first bid has only id, impid and price.
        val bid = body.seatBid.single().bid[1]
        assertEquals("won", bid.id)
        assertEquals(300, bid.exp)
        // Snake-case keys such as primary_category are read into camel-case properties.
        assertEquals("c", bid.ext!!.prebid!!.cache.bids!!.cacheId)
        assertEquals("x", bid.ext!!.prebid!!.video.primaryCategory)
        // Writing the body and reading it back gives an equal body.
        assertEquals(body, JsonMapper.mapper.fromJsonString(RtbResponseBody::class.java, JsonMapper.mapper.toJsonByClass(RtbResponseBody::class.java, body)))
        // A null id throws JsonDataException.
        assertThrows(JsonDataException::class.java) { JsonMapper.mapper.fromJsonString(RtbResponseBody::class.java, """{"id":null}""") }
    }

    @Test
    fun bidRequestKeepsItsWireNamesAndMergesNodes() {
        val request = JsonMapper.mapper.fromJsonString(RtbRequest::class.java,
            """{"tmax":500,"imp":[{"id":"1","instl":1,"tagid":"t","ext":{"prebid":{"a":1}}}],"app":{"a":{"x":1},"b":2}}""")!!
        // tmax maps to maxExchangeTimeMillis, and isInterstitial returns the instl value 1.
        assertEquals(500, request.maxExchangeTimeMillis)
        assertEquals(1, request.impressions!!.single().isInterstitial())
        // The existing prebid number was parsed as 1.0. Merging adds b beside a, so prebid ends up
        // holding both.
        request.impressions!!.single().mergeExtWith(mapOf("prebid" to mapOf("b" to 2)))
        assertEquals(mapOf("prebid" to mapOf("a" to 1.0, "b" to 2)), request.impressions!!.single().extensionMap)
    }
}
