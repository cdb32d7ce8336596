package com.ixtenix.sabretooth

import android.os.Bundle
import app.initializer.InitCallback
import app.initializer.loader.InitializerLoader

/**
 * The game's launcher activity: the engine runs in it, with everything LegacyBindingActivity gives
 * it. Once it has started (and not finished at once) the registered initializer sets up with it.
 */
class MainActivity : LegacyBindingActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!isFinishing) {
            InitializerLoader.loadInitializer(this)?.setup(this, object : InitCallback {})
        }
    }
}
