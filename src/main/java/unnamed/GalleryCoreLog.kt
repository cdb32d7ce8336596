package unnamed

import o.b.e
import o.b.f_2

/** A single global shared logger used in video-gallery core. */
object GalleryCoreLog {
    /**
     * Set once when the object first loads, then shared by every caller.
     */
    @JvmField
    val coreLogger: e = f_2.a("VideoGalleryCore")
}
