package com.ixtenix.felis.core.session

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The user's session, following the app's lifecycle: the first start of the app starts it, each
 * later start (back from the background) resumes it.
 */
class Session(owner: LifecycleOwner = ProcessLifecycleOwner.get()) : DefaultLifecycleObserver {
    interface Listener {
        fun onSessionStarted() {}

        fun onSessionResumed() {}
    }

    /** Where the user is: in the game, or in a third party's scene such as an ad. */
    enum class Scene(val isThirdParty: Boolean) {
        Gameplay(false),
        Interstitial(true),
        RewardedVideo(true),
        SplashAd(true),
    }

    private val listeners = CopyOnWriteArraySet<Listener>()
    private var started = false

    init {
        owner.lifecycle.addObserver(this)
    }

    @Volatile
    private var currentScene: Scene? = null

    fun getCurrentScene(): Scene? = currentScene

    fun setCurrentScene(scene: Scene) {
        currentScene = scene
    }

    /** Back in the game after a third party's scene (an ad) ended. */
    fun endThirdPartyScene() {
        if (currentScene?.isThirdParty == true) {
            currentScene = Scene.Gameplay
        }
    }

    /** Whether the game's activity is in front. */
    @Volatile
    var isActivityResumed = false
        private set

    fun onActivityResumed() {
        isActivityResumed = true
    }

    fun onActivityPaused() {
        isActivityResumed = false
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    override fun onStart(owner: LifecycleOwner) {
        if (started) {
            listeners.forEach { it.onSessionResumed() }
        } else {
            started = true
            listeners.forEach { it.onSessionStarted() }
        }
    }

    /** How many errors the error reporter sent during this session. */
    @Volatile
    var errorsReported = 0
        private set

    fun onErrorReported() {
        errorsReported++
    }
}
