package analytics

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.core.logging.FelisLogger
import app.sdk.inventory.core.common.json.JsonMapper
import com.ixtenix.felis.core.analytics.tracker.external.ExternalTrackerId
import com.ixtenix.felis.core.database.FelisDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The app's [Analytics]: every event is logged and kept, as JSON, in felis.db's events until a
 * [flushEvents] has [send] post them to the event hosts. No external tracker gives this install an id.
 */
class EventAnalytics(
    private val database: FelisDatabase,
    private val send: suspend (events: String) -> Unit,
) : Analytics {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** One flush at a time, so that no event is sent twice. */
    private val flushing = Mutex()

    override fun track(event: Event) = addEvent(JsonMapper.mapper.toJsonByType(event.javaClass, event))

    override fun addEvent(json: String) {
        FelisLogger.getLogger().debug("Analytics event: {}", json)
        database.openHelper.writableDatabase.insert("events", SQLiteDatabase.CONFLICT_NONE, ContentValues().apply { put("json", json) })
    }

    /** The events not sent yet, oldest first. */
    fun pendingEvents(): List<String> = stored().map { it.second }

    private fun stored() = database.openHelper.readableDatabase.query("SELECT id, json FROM events ORDER BY id").use { rows ->
        List(rows.count) { rows.moveToNext(); rows.getLong(0) to rows.getString(1) }
    }

    /** Posts the kept events as one JSON array; they are deleted once sent, and kept when no host takes them. */
    override fun flushEvents() {
        scope.launch {
            flushing.withLock {
                val events = stored()
                FelisLogger.getLogger().info("Flushing {} analytics events", events.size)
                if (events.isEmpty()) return@launch
                try {
                    send(events.joinToString(",", "[", "]") { it.second })
                    database.openHelper.writableDatabase.delete("events", "id <= ?", arrayOf(events.last().first))
                } catch (e: Exception) {
                    FelisLogger.getLogger().warn("Analytics events kept, not sent", e)
                }
            }
        }
    }

    override fun getTrackerId(tracker: ExternalTrackerId): String? = null
}
