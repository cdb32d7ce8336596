package com.ixtenix.events.dispatch

import android.content.Intent

/** The data of an activity result event. */
data class ActivityResultEvent(val requestCode: Int, val resultCode: Int, val data: Intent?)
