package common.util

import android.os.Handler
import android.os.Looper

/** The app's one Handler on the main looper. */
class MainThreadHandler private constructor() {
    val handler = Handler(Looper.getMainLooper())

    companion object {
        private val shared by lazy { MainThreadHandler() }

        @JvmStatic
        fun getInstance() = shared
    }
}
