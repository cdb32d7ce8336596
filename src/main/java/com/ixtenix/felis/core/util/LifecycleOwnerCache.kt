package com.ixtenix.felis.core.util

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Keeps one value per lifecycle owner (null included) until the owner is destroyed. Reached as
 * [getOrPut], [take] or a call.
 */
class LifecycleOwnerCache<T> {
    private val values = HashMap<LifecycleOwner, T?>()

    @Suppress("UNCHECKED_CAST")
    fun <R : T?> getOrPut(owner: LifecycleOwner, create: () -> R): R {
        if (values.containsKey(owner)) {
            return values[owner] as R
        }
        val value = create()
        values[owner] = value
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                values.remove(owner)
            }
        })
        return value
    }

    fun <R : T?> take(owner: LifecycleOwner, create: () -> R): R = getOrPut(owner, create)

    operator fun <R : T?> invoke(owner: LifecycleOwner, create: () -> R): R = getOrPut(owner, create)
}
