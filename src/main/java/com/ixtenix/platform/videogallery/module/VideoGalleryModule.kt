package com.ixtenix.platform.videogallery.module

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import unnamed.GalleryCoreLog

/** The video gallery: videos the engine opens by URL, and how long the player watched. */
object VideoGalleryModule {

    val component = lazy { VideoGalleryComponent() }

    /** Opens the gallery at [url]; [onCancel] runs when there is nothing to open it with. */
    fun open(activity: Activity, url: String?, source: String?, onCancel: () -> Unit) {
        if (url.isNullOrEmpty()) {
            onCancel()
            return
        }
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            component.value.getTracker().onOpened(source)
        } catch (e: ActivityNotFoundException) {
            onCancel()
        }
    }
}

class VideoGalleryComponent {
    private val tracker = VideoGalleryTracker()

    fun getTracker() = tracker
}

/** Logs each gallery visit, from its opening until the game's activity resumes. */
class VideoGalleryTracker {
    private var openedAt = 0L
    private var source: String? = null

    fun onOpened(source: String?) {
        this.source = source
        openedAt = System.currentTimeMillis()
    }

    fun bindLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                if (openedAt > 0) {
                    GalleryCoreLog.coreLogger.info("Video gallery (${source}) closed after ${System.currentTimeMillis() - openedAt} ms")
                    openedAt = 0
                }
            }
        })
    }
}
