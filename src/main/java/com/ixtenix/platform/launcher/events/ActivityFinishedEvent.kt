package com.ixtenix.platform.launcher.events

import analytics.Event

/** The launcher activity finished at once: the base and top activities of its task, or a reason. */
data class ActivityFinishedEvent(val baseActivity: String?, val topActivity: String?) : Event
