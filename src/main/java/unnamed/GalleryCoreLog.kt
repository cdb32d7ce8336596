package unnamed

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** A single global shared logger used in video-gallery core. */
object GalleryCoreLog {
    /**
     * Set once when the object first loads, then shared by every caller.
     */
    @JvmField
    val coreLogger: Logger = LoggerFactory.getLogger("VideoGalleryCore")
}
