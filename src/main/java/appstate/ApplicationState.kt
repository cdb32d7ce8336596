package appstate

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner

/**
 * The lifecycle of the whole app: resumed while one of its activities is resumed.
 */
class ApplicationState(owner: LifecycleOwner = ProcessLifecycleOwner.get()) : LifecycleOwner by owner
