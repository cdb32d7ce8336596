/*
 * Base activity that meets EngineBinding by forwarding pause, resume and engine messages to
 * StarliteEngineInterface's own methods, and reports itself as not Unity. Settings and custom-ad
 * quit do nothing, and input injection is declined unless overridden.
 */
package com.ixtenix.bridge

import android.os.Bundle
import android.view.InputEvent
import app.R
import com.ixtenix.engine.EngineBinding
import com.ixtenix.starliteengine.StarliteEngineInterface
import org.libsdl.app.SDLActivity

abstract class EngineActivity : StarliteEngineInterface(), EngineBinding {

    override var isUnityEngine = false

    open fun injectEvent(event: InputEvent): Boolean = false

    override fun showSettingsActivity() {}

    override fun quitWithCustomAd(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The content view is set and SDLActivity.mLayout assigned before super.onCreate, so the
        // base class starts with the game view already in place.
        setContentView(R.layout.main)
        SDLActivity.mLayout = findViewById(R.id.felis_game_view)
        super.onCreate(savedInstanceState)
    }

    override fun pauseEngine() {
        pauseApplication()
    }

    override fun resumeEngine() {
        resumeApplication()
    }

    override fun sendEngineMessage(target: String, method: String, message: String) {
        sendMessage(target, method, message)
    }
}
