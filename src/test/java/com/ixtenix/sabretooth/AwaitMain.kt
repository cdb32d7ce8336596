package com.ixtenix.sabretooth

import org.robolectric.shadows.ShadowLooper

/** Runs the main looper until [done] gives a value, for work that passes through another thread first. */
fun <T> awaitMain(done: () -> T?): T? {
    val deadline = System.currentTimeMillis() + 5000
    var result = done()
    while (result == null && System.currentTimeMillis() < deadline) {
        Thread.sleep(10)
        ShadowLooper.idleMainLooper()
        result = done()
    }
    return result
}
