/*
 * Checks that the shared JSON mapper reads from strings, values and buffers, and writes typed
 * lists, through Moshi.
 */
package ads.navidad.rtb

import app.sdk.inventory.core.common.json.JsonMapper
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Types
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class MoshiJsonCodecTest {
    /**
     * The default on y shows where missing fields get filled.
     */
    data class Point(val x: Int, val y: Int = 0)

    private val codec = JsonMapper.mapper

    @Test
    fun readsAndWritesThroughMoshi() {
        assertEquals(Point(1, 2), codec.fromJsonString(Point::class.java, """{"x":1,"y":2}"""))
        // A JSON null literal decodes to null rather than throwing.
        assertNull(codec.fromJsonString(Point::class.java, "null"))
        // A string holding extra content after a complete document is rejected.
        assertThrows(JsonEncodingException::class.java) { codec.fromJsonString(Point::class.java, """{"x":1} {""") }
        // A Map is converted as if it were JSON, and y takes its default of 0.
        assertEquals(Point(3), codec.fromJsonReader(Point::class.java, mapOf("x" to 3)))
        // A buffered source, unlike a string, accepts trailing text after the first value.
        assertEquals(Point(4), codec.fromBufferedSource(Point::class.java, Buffer().writeUtf8("""{"x":4} trailing""")))
        val listType = Types.newParameterizedType(List::class.java, Point::class.java)
        // The list type is given explicitly, and y is written even at its default of 0.
        assertEquals("""[{"x":1,"y":0}]""", codec.toJsonByType(listType, listOf(Point(1))))
    }
}
