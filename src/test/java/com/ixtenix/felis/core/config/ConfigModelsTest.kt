/*
 * Round-trips the remote config models through Moshi with the reflective Kotlin adapter. The DTOs
 * read and write short JSON keys, while ZenvaRioMode uses its property names and rejects missing
 * or null required fields.
 */
package com.ixtenix.felis.core.config

import com.ixtenix.felis.core.config.domain.GameTimeRule
import com.ixtenix.felis.core.config.domain.PlayInterval
import com.ixtenix.felis.core.config.domain.ZenvaRioMode
import com.ixtenix.felis.core.config.dto.ZenvaRioData
import com.ixtenix.felis.core.config.dto.ZenvaRioUserData
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ConfigModelsTest {
    /**
     * addLast puts the reflective factory after Moshi's built-in adapters and any generated ones,
     * so it handles only classes those do not cover.
     */
    private val moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()

    @Test
    fun remoteConfigModelsReadTheirShortNamesAndWriteThemBack() {
        val json = """{"aGTs":[{"type":"child","minAge":8,"maxAge":15}],"ms":[{"aGT":"child","mIP":50.0,"mME":200.0,""" +
            """"maxInGameTimeMinutes":90,"gameTimeRules":[{"date":20261216,"playIntervals":[{"start":"20:00","end":"21:00"}]}]}]}"""
        val adapter = moshi.adapter(ZenvaRioData::class.java)
        // The short keys fill the Kotlin properties the assertions read. The nested rule list and
        // play interval are built as value objects compared by equality.
        val data = adapter.fromJson(json)!!
        assertEquals("child", data.modes.single().ageGroupType)
        assertEquals(90, data.modes.single().maxInGameTimeMinutes)
        assertEquals(PlayInterval("20:00", "21:00"), data.modes.single().gameTimeRules.single().playIntervals.single())
        // Writing and then reading back gives an equal object, so the short keys are used on
        // output too.
        assertEquals(data, adapter.fromJson(adapter.toJson(data)))

        val user = moshi.adapter(ZenvaRioUserData::class.java)
        // User data is written with short keys in declaration order.
        assertEquals("""{"aAS":true,"uAG":"adult"}""", user.toJson(ZenvaRioUserData(true, "adult")))
    }

    @Test
    fun domainModeUsesLongNamesAndRejectsMissingOrNullFields() {
        val adapter = moshi.adapter(ZenvaRioMode::class.java)
        val mode = ZenvaRioMode("teen", 100.0, 400.0, 120, listOf(GameTimeRule(1L, emptyList())))
        assertEquals(mode, adapter.fromJson(adapter.toJson(mode)))
        // maxInGameTimeMinutes is missing here, and the next JSON gives ageGroupType as null. Both
        // throw JsonDataException instead of producing defaults.
        assertThrows(JsonDataException::class.java) {
            adapter.fromJson("""{"ageGroupType":"teen","maxIapPrice":1.0,"maxMonthlyExpenditure":2.0,"gameTimeRules":[]}""")
        }
        assertThrows(JsonDataException::class.java) {
            adapter.fromJson("""{"ageGroupType":null,"maxIapPrice":1.0,"maxMonthlyExpenditure":2.0,"maxInGameTimeMinutes":1,"gameTimeRules":[]}""")
        }
    }
}
