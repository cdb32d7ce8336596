/*
 * Parses an InventoryConfig from JSON and converts it into the mediation config. The test checks
 * defaults filled in by the parser, ad unit lookup, and the side effect on EventPayloads. It also
 * checks how units, selectors and adapters are filtered and converted.
 */
package com.ixtenix.inventory.navidad

import app.sdk.inventory.core.common.json.JsonMapper
import com.ixtenix.inventory.api.core.AdUnits
import com.ixtenix.inventory.navidad.o7.config.InventoryConfig
import navidad.events.EventPayloads
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.time.Duration.Companion.seconds

class InventoryConfigTest {
    private val json = """{"nAC":{"eventTrackingEids":["e1"],"eventDataFieldEnabled":true,"configRefreshInterval":1800,
        "aUs":[
          {"id":"ttftv_interstitial","restartDelay":30,"maxWait":12.5,"enabled":true,
           "strategy":{"name":"BEST_RANK","maxTime":10,"count":2},
           "selectors":{"main":{"retryDelay":5,"stopConditions":["FIRST_LOADED"],"adapters":[
             {"adapterId":"rtb","isRtb":true,"loadDelay":2,"payload":{"rSU":"http://127.0.0.1:1/bid","vPs":300,"bCs":{"b1":{"networkId":"n1"}}}},
             {"adapterId":"off","isActive":false}]}}},
          {"id":"unknown_unit","strategy":{"name":"x"}}]}}"""

    @Test
    fun inventoryConfigIsParsedAndTurnedIntoTheMediationConfig() {
        val config = JsonMapper.mapper.fromJsonString(InventoryConfig::class.java, json)!!
        // A configRefreshInterval of 1800 is read as seconds, which is half of 3600.
        // configRetryInterval is absent from the JSON and comes out as 60 seconds.
        assertEquals(3600.seconds.div(2), config.navidadConfig.configRefreshInterval)
        assertEquals(60.seconds, config.navidadConfig.configRetryInterval)
        assertEquals(30.seconds, config.findAdUnit(AdUnits.TTFTV_INTERSTITIAL)!!.restartDelay)
        // No unit with the banner id is present, so the lookup gives null.
        assertNull(config.findAdUnit(AdUnits.TTFTV_BANNER))

        // The flag is disabled first, so the assertion after conversion shows
        // eventDataFieldEnabled switching it on.
        EventPayloads.getInstance().enabled = false
        val navidad = config.toNavidAdConfig()
        assertTrue(EventPayloads.getInstance().enabled)
        assertEquals(1800L, navidad.refreshInterval)
        // unknown_unit is dropped, leaving a single unit.
        val unit = navidad.units.single()
        assertEquals("interstitial", unit.typeCode)
        // A maxWait of 12.5 comes out as 12.
        assertEquals(12, unit.maxWait)
        assertEquals(10, unit.strategy.maxTime)
        val selector = unit.selectors.getValue("main")
        assertEquals(listOf("FIRST_LOADED"), selector.stopConditions)
        // The adapter with isActive false is dropped, leaving the rtb one.
        val adapter = selector.adapters.single()
        assertEquals(2, adapter.loadDelay)
        assertEquals("http://127.0.0.1:1/bid", adapter.payload!!.serverUrl)
        assertEquals("n1", adapter.payload!!.bidders!!.getValue("b1").networkId)
    }
}
