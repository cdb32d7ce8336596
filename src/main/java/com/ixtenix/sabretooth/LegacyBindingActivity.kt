/*
 * Runs the game engine inside an Android activity and answers the engine's calls for app, device,
 * locale, permission, reminder, analytics and error-reporting data. onCreate first decides whether
 * this instance may live: a document-mode launch or a non-root task finishes it at once and sets
 * activityLauncher.isFinished, which onDestroy, onNewIntent and onConfigurationChanged check
 * later. A surviving instance is injected and then wires system UI, navigation, display
 * obstructions and the loading screen. Lifecycle callbacks forward to ActivityEvents codes,
 * engineHelper, the session and billing. Most engine getters leave a breadcrumb and delegate, and
 * UI work goes through AppState.runOnUiThread.
 */
package com.ixtenix.sabretooth

import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ShortcutManager
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.PixelFormat
import android.net.Uri
import android.opengl.GLES20
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.os.Debug
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.annotation.Nullable
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import app.util.getAppBaseUrl
import app.util.getCountryCodeOverride
import app.util.isCountryCodeOverrideEnabled
import com.ixtenix.bridge.EngineActivity
import com.ixtenix.engine.EngineGameCenter
import com.ixtenix.engine.InAppPushNotificationBlocker
import com.ixtenix.engine.LegacyEngineBinding
import com.ixtenix.engine.audio.recording.EngineAudioManager
import com.ixtenix.engine.billing.BillingBinding
import com.ixtenix.engine.compliance.ComplianceManagerWrapper
import com.ixtenix.engine.gamewall.GameWallPlugin
import com.ixtenix.engine.inventory.InventoryBinding
import com.ixtenix.engine.loadingscreen.LoadingScreenBinding
import com.ixtenix.engine.messaging.EngineMessenger
import com.ixtenix.engine.screenrecorder.ScreenRecorderBinding
import com.ixtenix.engine.usersupport.UserSupportBinding
import com.ixtenix.enginebinding.DispatchExceptionTask
import com.ixtenix.enginebinding.EngineHelper
import com.ixtenix.enginebinding.InitEngineTask
import com.ixtenix.enginebinding.NavigationEngineHandler
import com.ixtenix.enginebinding.OpenUrlTask
import com.ixtenix.events.dispatch.ActivityEvents
import com.ixtenix.events.dispatch.ActivityResultEvent
import com.ixtenix.felis.billing.api.Billing
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.core.session.Session
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.funnetworks.backup.TalkingBackupAgent
import com.ixtenix.funnetworks.exceptions.EngineException
import com.ixtenix.funnetworks.permission.PermissionController
import com.ixtenix.legacy.BuildSettings
import com.ixtenix.legacy.country.CountryCodeChangedEvent
import com.ixtenix.legacy.grid.GridData
import com.ixtenix.legacy.grid.GridDataParser
import app.permission.NativePermission
import app.push.PushHandler
import com.ixtenix.legacy.ui.SystemUiHelper
import com.ixtenix.legacy.ui.obstructions.DisplayObstructionsConfigObserver
import com.ixtenix.legacy.ui.obstructions.DisplayObstructionsHelper
import com.ixtenix.legacy.ui.obstructions.DisplayObstructionsInsetsListener
import app.util.AppLog
import com.ixtenix.legacy.util.AppState
import app.zenvario.ZenvaRioProxy
import app.auth.AuthenticationHolder
import com.ixtenix.platform.core.AppServices
import analytics.Analytics
import com.ixtenix.platform.core.analytics.events.appsflyer.AppsFlyerEvent
import remoteconfig.data.RefreshReason
import com.ixtenix.platform.core.util.DisplayUtils
import com.ixtenix.platform.core.util.PlayStoreChecker
import app.activity.ActivityHooks
import app.log.Analytics as ErrorReporting
import app.log.EventType
import app.inventory.AdInventory
import startup.flow.ActivityAnalytics
import startup.flow.SplashFlowCallbacks
import com.ixtenix.platform.launcher.events.ActivityFinishedEvent
import app.core.logging.FelisLogger
import com.ixtenix.platform.review.di.InAppReviewFactory
import com.ixtenix.platform.splash.navigation.SplashFlowState
import com.ixtenix.platform.splash.navigation.SplashNavigation
import com.ixtenix.platform.splash.navigation.SplashNavigationListener
import com.ixtenix.platform.videogallery.module.VideoGalleryModule
import app.di.factory.ComponentHolder
import app.di.factory.ComponentProvider
import app.di.factory.LegacyBindingComponent
import app.di.factory.LegacyBindingInjector
import com.ixtenix.system.feature.SystemFeature
import com.ixtenix.system.feature.bluetooth.BluetoothSystemFeature
import com.ixtenix.system.feature.vibrate.VibrateSystemFeature
import com.ixtenix.systemfeatures.registry.SystemFeatureRegistry
import dagger.internal.DoubleCheck
import dagger.internal.InstanceFactory
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.lang.ref.WeakReference
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * Base activity that provides the methods needed by the engine.
 */
abstract class LegacyBindingActivity :
    EngineActivity(),
    LegacyEngineBinding {

    /**
     * Tag for breadcrumbs left by this class; the engine helper side of many callbacks leaves a
     * second crumb under the separate "EngineHelper" tag, so one callback often produces two
     * crumbs.
     */
    companion object {
        private const val TAG_BREADCRUMB = "LegacyBindingActivity"
    }

    @Nullable
    @JvmField
    var startingFlow: SplashFlowCallbacks? = null

    /** Native modules */
    lateinit var analytics: Analytics
    /**
     * Like the modules around it, this is lateinit and is first read after the injector runs in
     * onCreate; reading any of these before they are set, for example on an instance that finished
     * early in onCreate, throws UninitializedPropertyAccessException.
     */
    lateinit var inventory: AdInventory
    lateinit var complianceWrapper: ComplianceManagerWrapper
    /**
     * Consulted in onResume and onWindowFocusChanged: while its navigation is active and its
     * engine activity reports isUnityEngine, the engine is paused instead of resumed.
     */
    lateinit var navigationEngineHandler: NavigationEngineHandler
    lateinit var gameWall: GameWallPlugin
    /**
     * Set up in onCreate over the felisNavigationPlaceholder view group, offered back key presses
     * first in dispatchKeyEvent, and asked to save its state in onSaveInstanceState.
     */
    lateinit var navigation: Navigation
    /**
     * Receives onActivityResume, onActivityNewIntent and onActivityResult from the matching
     * callbacks of this activity.
     */
    lateinit var billing: Billing
    /**
     * Channel for pushing messages into the engine; safeAreaObserver sends obstruction updates
     * through it and openVideoGallery sends the dialog-cancelled message.
     */
    lateinit var engineMessenger: EngineMessenger

    /**
     * These four bindings are handed to the engine unchanged by getScreenRecorder, getAdManager,
     * getPurchaseManagerWrapper and getLoadingScreen, and getSelsaNixManager reads selsaNix from
     * inventoryBinding.
     */
    lateinit var screenRecorderBinding: ScreenRecorderBinding
    lateinit var inventoryBinding: InventoryBinding
    lateinit var billingBinding: BillingBinding
    lateinit var loadingScreenBinding: LoadingScreenBinding

    /** Views */
    private lateinit var mainView: ConstraintLayout
    /**
     * Its ConstraintLayout margins are kept equal to the latest safe area by safeAreaObserver, so
     * whatever is hosted here is inset by the reported obstructions.
     */
    lateinit var bannerHostContainer: RelativeLayout

    /**
     * Holds most of what the engine calls reach: the system UI helper, permission controller,
     * system feature registry, refresher, messenger, connectivity, pause and key state, and
     * reminder scheduling used throughout this class.
     */
    lateinit var engineHelper: EngineHelper
    /**
     * Created first in onCreate; its isFinished flag marks an instance that finished immediately,
     * and later callbacks use it to bypass the normal engine lifecycle for that instance.
     */
    private lateinit var activityLauncher: ActivityAnalytics

    /**
     * Registered in onResume and removed in onPause. The margin update is posted to the UI thread,
     * while the engine message is sent on whatever thread delivers the callback, so the two may
     * land in either order. Example: a safe area of left 0, top 80, right 0, bottom 48 gives the
     * banner container margins of 0, 80, 0 and 48.
     */
    @JvmField
    val safeAreaObserver = DisplayObstructionsHelper.Listener { safeArea ->
        AppState.runOnUiThread {
            bannerHostContainer.run {
                // The existing params object is mutated and then reassigned, because
                // setLayoutParams is what requests a new layout pass; changing margins alone would
                // not.
                val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                layoutParams.setMargins(
                    safeArea.left,
                    safeArea.top,
                    safeArea.right,
                    safeArea.bottom,
                )

                setLayoutParams(layoutParams)
            }
        }

        // The JSON comes from DisplayObstructionsHelper rather than from safeArea, the same source
        // getDisplayObstructionsInfo answers from, so both paths report identical data.
        val obstructionsUpdate = DisplayObstructionsHelper.getObstructionsInfoJson()
        engineMessenger.sendMessage(
            "_OnDisplayObstructionsInfoChange",
            obstructionsUpdate,
        )
    }

    /**
     * Built on first access, which is the injection call in onCreate. The application must
     * implement ComponentProvider with a non-null component, otherwise the cast or the !! throws.
     * This activity fills four constructor positions of the component.
     */
    private val sabretoothComponent: LegacyBindingInjector by lazy {
        val applicationComponent = (application as ComponentProvider).component!!
        LegacyBindingComponent(
            applicationComponent,
            this,
            this,
            this,
            this,
            ComponentHolder(applicationComponent),
        )
    }

    /**
     * Both early-finish branches call fragmentActivityOnCreate instead of super.onCreate, finish
     * the activity, post an ActivityFinishedEvent, set isFinished and return after a breadcrumb;
     * only a task-root instance without the document flag goes on to injection and setup.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // The hook sees the launch intent before anything else, including on instances that finish
        // immediately; onNewIntent later feeds subsequent intents to the same hook.
        ActivityHooks.getHook(this)?.onNewIntent(intent)

        activityLauncher = ActivityAnalytics(this, AppServices.getLauncherSupport())
        val finishedImmediately: Boolean
        // Bitwise test of the launch flags: any intent carrying FLAG_ACTIVITY_NEW_DOCUMENT takes
        // this branch regardless of the activity's position in its task.
        if ((activityLauncher.activity.intent.flags and Intent.FLAG_ACTIVITY_NEW_DOCUMENT) != 0) {
            // Started as a separate document: bring up the regular launch task instead
            activityLauncher.activity.fragmentActivityOnCreate(savedInstanceState)
            // finishAndRemoveTask drops the document task itself; the package launch intent with
            // CLEAR_TOP and SINGLE_TOP then reuses an instance already on top of the main task,
            // and overridePendingTransition(0, 0) suppresses the animation. The !! requires the
            // package to have a launch intent.
            activityLauncher.activity.finishAndRemoveTask()
            val launchIntent = activityLauncher.activity.packageManager
                .getLaunchIntentForPackage(activityLauncher.activity.packageName)!!
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            activityLauncher.activity.startActivity(launchIntent)
            activityLauncher.activity.overridePendingTransition(0, 0)
            FelisLogger.getLogger().info("Finishing activity because it is in document launch mode")
            // The literal NEW_DOCUMENT fills the base-activity slot of the event with no top
            // activity, unlike the non-root branch, which reports the task's class names there.
            activityLauncher.launcherSupport.post(ActivityFinishedEvent("NEW_DOCUMENT", null))
            activityLauncher.isFinished = true
            finishedImmediately = true
        } else if (activityLauncher.activity.isTaskRoot) {
            finishedImmediately = false
        } else {
            // Another instance is already running in this task
            activityLauncher.activity.fragmentActivityOnCreate(savedInstanceState)
            activityLauncher.activity.finish()
            val manager = activityLauncher.activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // Only the first app task is inspected; with no tasks, or null component names, both
            // the log line and the event carry null for base and top.
            val taskInfo = manager.appTasks.firstOrNull()?.taskInfo
            val taskActivities = if (taskInfo != null) {
                Pair(taskInfo.baseActivity?.className, taskInfo.topActivity?.className)
            } else {
                null
            }
            FelisLogger.getLogger().info(
                "Finishing activity because it is not on the root of the task (baseActivity: '" +
                    taskActivities?.first + "', topActivity: '" + taskActivities?.second + "')",
            )
            activityLauncher.launcherSupport.post(ActivityFinishedEvent(taskActivities?.first, taskActivities?.second))
            activityLauncher.isFinished = true
            finishedImmediately = true
        }
        // Returning here skips super.onCreate, so nothing below, including injection and lifecycle
        // tracking, has run for this instance.
        if (finishedImmediately) {
            ErrorReporting.leaveTaggedBreadcrumb(
                TAG_BREADCRUMB,
                "onCreate (engine part) - finishing immediately, already running",
            )
            return
        }

        // Lifecycle tracking is attached only for surviving instances.
        AppServices.getTracker().observeLifecycle(lifecycle)

        /*
         * Sets up the main layout for window obstruction use
         */
        if (DisplayObstructionsHelper.isDisabled(this)) {
            AppLog.info("DisplayObstructionsHelper", "Not enabling display obstructions support, support was disabled in configuration")
        } else {
            // Resets isSupported to false on each surviving creation and records the real display
            // size before the API check decides about cutout mode.
            DisplayObstructionsHelper.isSupported = false
            DisplayObstructionsHelper.displaySize = DisplayUtils.getRealDisplaySize(this)

            if (DisplayObstructionsHelper.isSupportedApi()) {
                // requestWindowFeature must happen before content is added to the window, which is
                // why this block runs ahead of super.onCreate. SHORT_EDGES lets the window extend
                // into cutout areas on the short edges of the screen in both orientations.
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                val attributes = window.attributes
                attributes.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = attributes
                AppLog.info(
                    "DisplayObstructionsHelper",
                    "Display obstructions support enabled",
                )
            } else {
                AppLog.info(
                    "DisplayObstructionsHelper",
                    "Will not enable display obstructions support since API level is lower than P",
                )
            }
        }

        // super.onCreate runs only for surviving instances and only after the window feature
        // request above.
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "onCreate (engine part)")
        super.onCreate(savedInstanceState)

        // Runs the injector built in sabretoothComponent on this activity; engineHelper,
        // navigation and the other lateinit members are first read after this call.
        sabretoothComponent.injectLegacyBindingActivity(this)

        ErrorReporting.leaveTaggedBreadcrumb("EngineHelper", "onCreate")
        // Extras are captured from the launch intent here and published to ActivityEvents with
        // code -5 further down.
        val extras = engineHelper.activity.intent.extras
        AppLog.trace("onCreate()")
        // Creating the external files directory is best effort: getExternalFilesDir can return
        // null when shared storage is unavailable, and any exception is only printed.
        try {
            val externalFilesDir = engineHelper.appContext.getExternalFilesDir(null)
            externalFilesDir?.mkdirs()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Native logging is switched on only for build types 0 and 1; other types leave its
        // current setting untouched.
        if (BuildSettings.buildType <= 1) {
            AppLog.setNativeLoggingEnabled(engineHelper.appContext, true)
        }
        val engineLayout = engineHelper.activity.findViewById<ConstraintLayout>(R.id.felis_main_view)
        engineHelper.systemUiHelper = SystemUiHelper(engineHelper.activity, engineLayout)
        // takeSurface(null) leaves the surface under normal window management, and RGBX_8888
        // requests a 32-bit surface with no alpha channel.
        engineHelper.activity.window.takeSurface(null)
        engineHelper.activity.window.setFormat(PixelFormat.RGBX_8888)
        // Constructed with the activity and the helper; this class keeps no reference to the
        // instance.
        InAppPushNotificationBlocker(engineHelper.activity, engineHelper, true)
        ActivityEvents.getInstance().dispatch(-5, extras)
        // The GL extension list is traced only for build type 0 or lower.
        if (BuildSettings.buildType <= 0) {
            AppLog.trace(GLES20.glGetString(GLES20.GL_EXTENSIONS))
        }
        System.err.println("Version code = " + AppState.getVersionCode(engineHelper.appContext))
        // The !! relies on the assignment a few lines above; immersive mode is applied here, again
        // on every resume, and whenever the window regains focus.
        val systemUiHelper = engineHelper.systemUiHelper!!
        SystemUiHelper.applyImmersiveMode(systemUiHelper.activity, systemUiHelper.layout)
        // Below API R the legacy system UI visibility listener re-handles visibility changes; from
        // R onward no listener is installed here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            systemUiHelper.activity.window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
                SystemUiHelper.handleVisibilityChange(systemUiHelper, visibility)
            }
        }
        engineHelper.systemFeatures = SystemFeatureRegistry(engineHelper.activity, engineHelper)
        engineHelper.permissionController = PermissionController(engineHelper.activity, engineHelper)
        // ShortcutManager exists from API N_MR1 on. Any dynamic shortcuts are removed at each
        // start, and Throwable is caught so a framework that rejects the call only logs a warning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            try {
                val shortcutManager = engineHelper.appContext.getSystemService(ShortcutManager::class.java)
                if (shortcutManager.dynamicShortcuts.isNotEmpty()) {
                    shortcutManager.removeAllDynamicShortcuts()
                }
            } catch (e: Throwable) {
                AppLog.warnException("EngineHelper", "System API in ShortCutManager is not support by framework", e)
            }
        }
        // Connects the user support controller to the same binding that getUserSupportBinding
        // returns to the engine.
        engineHelper.userSupportController.setBinding(engineHelper.userSupportBinding)

        // Navigation attaches to the placeholder view group and receives the loading screen
        // placeholder id; two listeners are then registered against this activity, the engine
        // handler first and the splash-flow listener second.
        navigation.apply {
            setup(
                findViewById<View>(R.id.felisNavigationPlaceholder) as ViewGroup,
                R.id.loadingScreenPlaceholder,
            )

            addListener(
                this@LegacyBindingActivity,
                navigationEngineHandler,
            )

            addListener(
                this@LegacyBindingActivity,
                SplashNavigationListener(SplashFlowState(SplashNavigation)),
            )
        }
        mainView = findViewById(R.id.felis_main_view)

        // Keeps a single config observer, bound to the current activity
        val configObserver = DisplayObstructionsHelper.configObserver
        // The first creation builds the observer and attaches it with observeForever to the
        // remote-config grid data, so it is never removed by lifecycle; later activities only
        // repoint its weak reference, which avoids a second subscription and lets a destroyed
        // activity be collected.
        if (configObserver == null) {
            val newObserver = DisplayObstructionsConfigObserver(this)
            DisplayObstructionsHelper.configObserver = newObserver
            AppServices.getRemoteConfig().getLiveData(GridDataParser(null)).observeForever(newObserver)
        } else {
            configObserver.activityReference = WeakReference(this)
        }
        // Window insets for the main view are routed to DisplayObstructionsInsetsListener, which
        // is built with this activity.
        mainView.setOnApplyWindowInsetsListener(DisplayObstructionsInsetsListener(this))

        // The loading screen is attached now but shown only once the starting flow reports ready;
        // startingFlow!! throws if no flow was assigned.
        loadingScreen.attachToActivity(this)

        startingFlow!!.whenReady {
            loadingScreen.show()
        }

        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "onCreate (native part)")

        // Binds the video gallery tracker to this activity's lifecycle.
        VideoGalleryModule.component.value.getTracker().bindLifecycle(super.lifecycle)

        if (savedInstanceState != null) {
            // Restored after process death: relaunch on top and restore the declared orientation
            val launcherActivity = activityLauncher.activity
            // The relaunch targets this same class with CLEAR_TOP and SINGLE_TOP, so an instance
            // already on top receives it through onNewIntent instead of a new copy being created.
            val relaunchIntent = Intent(launcherActivity, launcherActivity.javaClass)
            relaunchIntent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            launcherActivity.startActivity(relaunchIntent)
            // The declared orientation is looked up in the package's activity list by matching
            // this runtime class name. With no match, or when the requested orientation already
            // equals it, nothing changes; a manifest landscape value on an instance that currently
            // requests something else is reapplied here.
            val activityInfo = launcherActivity.packageManager
                .getPackageInfo(launcherActivity.packageName, PackageManager.GET_ACTIVITIES)
                .activities
                ?.firstOrNull { it.name == launcherActivity.javaClass.name }
            val orientation = activityInfo?.screenOrientation
            if (orientation != null && launcherActivity.requestedOrientation != orientation) {
                launcherActivity.requestedOrientation = orientation
            }
        }
    }

    /**
     * Each start and stop leaves a class crumb, calls super, then mirrors the event to
     * ActivityEvents: onStart dispatches code -3 and onStop code -4, both without payload.
     */
    override fun onStart() {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "onStart")
        super.onStart()
        AppLog.verbose("EngineHelper", "onStart")
        ErrorReporting.leaveTaggedBreadcrumb("EngineHelper", "onStart")
        ActivityEvents.getInstance().dispatch(-3, null)
    }

    override fun onStop() {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "onStop")
        super.onStop()
        AppLog.verbose("EngineHelper", "onStop")
        ErrorReporting.leaveTaggedBreadcrumb("EngineHelper", "onStop")
        ActivityEvents.getInstance().dispatch(-4, null)
    }

    /**
     * Navigation state is written after the framework has saved its own state into the same
     * bundle.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        navigation.onSaveInstanceState(outState)
    }

    /**
     * The safe-area observer is removed first so obstruction updates stop before the engine
     * pauses. Then the helper pauses, ActivityEvents gets -2 followed by -7, the keyguard flags
     * are cleared, a backup is requested, the engine is paused and finally the session is told.
     */
    override fun onPause() {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "onPause")
        DisplayObstructionsHelper.unregister(safeAreaObserver)
        super.onPause()
        AppLog.debug("EngineHelper", "onPause()")
        ErrorReporting.leaveTaggedBreadcrumb("EngineHelper", "onPause")
        engineHelper.onPauseInternal()
        ActivityEvents.getInstance().dispatch(-2, null)
        ActivityEvents.getInstance().dispatch(-7, null)
        // Clearing FLAG_DISMISS_KEYGUARD and FLAG_SHOW_WHEN_LOCKED stops the window from showing
        // over the lock screen once it leaves the foreground, whichever code set them.
        engineHelper.activity.window.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        TalkingBackupAgent.requestBackup(engineHelper.appContext)
        pauseEngine()
        AppServices.getSession().onActivityPaused()
    }

    /**
     * The first resume finds the helper uninitialized and posts InitEngineTask to the UI thread;
     * later resumes call resumeAfterInitialization directly. The safe-area observer is registered
     * again after the helper has resumed.
     */
    override fun onResume() {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "onResume")
        super.onResume()
        AppLog.debug("EngineHelper", "onResume()")
        ErrorReporting.leaveTaggedBreadcrumb("EngineHelper", "onResume")
        ActivityEvents.getInstance().dispatch(-1, null)
        AppLog.debugFormat("EngineHelper", "", engineHelper.initialized)
        if (engineHelper.initialized) {
            engineHelper.resumeAfterInitialization()
        } else {
            AppState.runOnUiThread(InitEngineTask(engineHelper))
        }
        val systemUiHelper = engineHelper.systemUiHelper!!
        SystemUiHelper.applyImmersiveMode(systemUiHelper.activity, systemUiHelper.layout)
        engineHelper.onResumeInternal()
        DisplayObstructionsHelper.register(safeAreaObserver)

        // While navigation is active and isUnityEngine holds, the engine is paused instead of
        // resumed; every other case resumes it.
        if (navigationEngineHandler.isNavigationActive && navigationEngineHandler.engineActivity.isUnityEngine) {
            navigationEngineHandler.engineActivity.pauseEngine()
        } else {
            resumeEngine()
        }

        // The session resumes, then the scene is normalised: no scene yet becomes Gameplay, and a
        // third-party scene is ended. Any other scene is left as is.
        val session = AppServices.getSession()
        session.onActivityResumed()
        val scene = session.getCurrentScene()
        if (scene == null) {
            session.setCurrentScene(Session.Scene.Gameplay)
        } else if (scene.isThirdParty) {
            session.endThirdPartyScene()
        }

        billing.onActivityResume(this, lifecycle)

        // Asks the main view's parent to lay out again on every resume.
        mainView.parent.requestLayout()
    }

    /**
     * The null check covers calls before the system UI helper exists. Gaining focus reapplies
     * immersive mode and, as in onResume, pauses the engine while navigation is active over an
     * engine with isUnityEngine; losing focus does nothing here.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        val systemUiHelper = engineHelper.systemUiHelper
        if (systemUiHelper != null && hasFocus) {
            SystemUiHelper.applyImmersiveMode(systemUiHelper.activity, systemUiHelper.layout)
        }
        if (hasFocus && navigationEngineHandler.isNavigationActive &&
            navigationEngineHandler.engineActivity.isUnityEngine
        ) {
            navigationEngineHandler.engineActivity.pauseEngine()
        }
    }

    /**
     * An early-finished instance never ran super.onCreate, so it is torn down through
     * fragmentActivityOnDestroy instead of super.onDestroy. Otherwise -6 is dispatched while
     * listeners are still registered, then every ActivityEvents listener and the registry's list
     * are cleared and PushHandler is reset.
     */
    override fun onDestroy() {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "onDestroy")
        if (activityLauncher.isFinished) {
            activityLauncher.activity.fragmentActivityOnDestroy()
            return
        }

        super.onDestroy()
        ErrorReporting.leaveTaggedBreadcrumb("EngineHelper", "onDestroy")
        ActivityEvents.getInstance().dispatch(-6, null)
        val activityEvents = ActivityEvents.getInstance()
        activityEvents.unregisterAll()
        activityEvents.listenerRegistry.listeners.clear()
        PushHandler.clear()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        // The framework result reaches the engine helper with the same request code, permission
        // names and grant results.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        engineHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * An early-finished instance only hands the intent to fragmentActivityOnNewIntent. A live one
     * replaces its intent, so later reads in getTestMode, getTestData and getOverriddenLanguage
     * see the new extras, resumes any pending permission request, and passes non-null intents to
     * the hook and to billing.
     */
    override fun onNewIntent(intent: Intent?) {
        if (activityLauncher.isFinished) {
            activityLauncher.activity.fragmentActivityOnNewIntent(intent)
            return
        }

        super.onNewIntent(intent)

        engineHelper.activity.intent = intent
        val permissionController = engineHelper.permissionController
        val pendingPermission = permissionController.pendingPermission
        if (pendingPermission != null) {
            permissionController.resumePendingPermission(pendingPermission)
        }
        if (intent != null) {
            ActivityHooks.getHook(this)?.onNewIntent(intent)
            billing.onActivityNewIntent(intent)
        }
    }

    /**
     * This and onAdjustmentChange only ask the helper's refresher to refresh, each with a reason
     * naming its trigger.
     */
    override fun onUserStateRestore() {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "onUserStateRestore")
        engineHelper.refresher.refresh(RefreshReason.UserStateRestore)
    }

    override fun onAdjustmentChange() {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "onAdjustmentChange")
        engineHelper.refresher.refresh(RefreshReason.Adjustment)
    }

    /**
     * Does nothing when no ZenvaRioProxy delegate is set; otherwise the delegate receives this
     * activity and the transition type unchanged.
     */
    override fun onGameTransition(transitionType: Int) {
        val zenvaRioProxy = ZenvaRioProxy.delegate
        if (zenvaRioProxy != null) {
            zenvaRioProxy.showTimedReminder(this, transitionType)
        }
    }

    /**
     * The messenger starts collecting only once the engine declares itself ready to receive.
     */
    override fun readyToReceiveMessages() {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "readyToReceiveMessages")
        AppLog.debug("EngineHelper", "readyToReceiveMessages")
        engineHelper.messenger.startCollecting()
    }

    override fun startSendingEmail(
        recipientEmail: String?,
        @Suppress("UNUSED_PARAMETER") subject: String?,
        @Suppress("UNUSED_PARAMETER") body: String?,
        @Suppress("UNUSED_PARAMETER") attachmentPaths: Array<String>?,
    ) {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "startSendingEmail")
        ErrorReporting.reportHandledException(null, false)
    }

    override fun startSendingLogsViaEmail(
        recipientEmail: String?,
        subject: String?,
        body: String?,
        attachmentPaths: Array<String>?,
    ) {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "startSendingLogsViaEmail")
        ErrorReporting.reportHandledException(null, false)
    }

    override fun startShowingExternalAppOffers() {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "startShowingExternalAppOffers")
        AppLog.notice("EngineHelper", "Offers are no longer supported")
    }

    /**
     * A locale with no country, such as plain fr, yields "fr-" because the country part is empty.
     */
    override fun getLanguageCode(): String {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getLanguageCode")
        // Convert locale like en_GB into en-GB
        val locale = Locale.getDefault()
        return locale.language + "-" + locale.country
    }

    /**
     * A null jsonMap gives the event a null map; otherwise the string is parsed by
     * convertJsonToMap.
     */
    override fun logAppsFlyerEvent(
        eventName: String,
        jsonMap: String?,
    ) {
        analytics.logEvent(AppsFlyerEvent(eventName, convertJsonToMap(jsonMap)))
    }

    override fun addBqEvent(jsonData: String) {
        analytics.addEvent(jsonData)
    }

    @Deprecated(
        "Send events signal should not be sent by an external module, instead it should be handled internally within the Analytics module",
    )
    /**
     * Only forceNotEnough has an effect: true flushes the analytics queue, false does nothing, and
     * forceNoGrid is ignored.
     */
    override fun sendBqEventsToBackend(
        forceNotEnough: Boolean,
        @Suppress("UNUSED_PARAMETER") forceNoGrid: Boolean,
    ) {
        if (forceNotEnough) {
            analytics.flushEvents()
        }
    }

    /**
     * Returns GridData.load() unchanged, which may be null.
     */
    override fun loadGridData(): String? {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "loadGridData")
        return GridData.load()
    }

    /**
     * Uses only the default locale's country, which can be empty; the user override saved by
     * setUserCountryCodeOverride is not consulted here.
     */
    override fun getCountryCode(): String {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getCountryCode")
        val countryCode = Locale.getDefault().country
        AppLog.debugFormat("EngineHelper", "getCountryCode: %s", countryCode)
        return countryCode
    }

    override fun getGplay(): Boolean {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getGplay")
        return PlayStoreChecker.isGooglePlay(this)
    }

    override fun isRooted(): Boolean {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "isRooted")
        return AppState.isRooted()
    }

    override fun getCompactAppName(): String {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getCompactAppName")
        return AppServices.getAppInfo().getCompactAppName()
    }

    override fun getLibraryVersion(): String {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getLibraryVersion")
        return AppServices.getAppInfo().libraryVersion
    }

    override fun getAndroidApiVersion(): Int {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getAndroidApiVersion")
        return Build.VERSION.SDK_INT
    }

    override fun getAppToken(): String {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getAppToken")
        return AppServices.getAppInfo().getAppToken()
    }

    override fun getAppLanguage(): String {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getAppLanguage")
        return AppServices.getAppInfo().getAppLanguage()
    }

    override fun getAppLocale(): String {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getAppLocale")
        return AppServices.getAppInfo().getAppLocale()
    }

    override fun getStoreGroup(): String {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getStoreGroup")
        return AppServices.getAppInfo().getStoreGroup()
    }

    /**
     * Strips the literal " (gzip)" wherever it occurs; for example "Game/2.1 (gzip)" becomes
     * "Game/2.1".
     */
    override fun getUserAgentName(): String {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getUserAgentName")
        return AppServices.getAppInfo().getUserAgentName().replace(" (gzip)", "")
    }

    override fun getAppId(): String {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getAppId")
        return AppServices.getAppInfo().getAppId()
    }

    override fun getUid(): String? {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getUid")
        return AppServices.getAppInfo().getUid()
    }

    override fun getAppBuild(): String {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getAppBuild")
        return AppServices.getAppInfo().getBuildVersion()
    }

    override fun getAppVersion(): String {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getAppVersion")
        return AppServices.getAppInfo().getBuildVersion()
    }

    override fun getPromoLibraryVersion(): String {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getPromoLibraryVersion")
        return AppServices.getAppInfo().libraryVersion
    }

    /**
     * getLaunchIntentForPackage gives null for a package without a launcher entry; any exception
     * thrown while starting yields false, and true only means startActivity returned.
     */
    override fun openApp(appId: String): Boolean {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "openApp")
        val launchIntent = engineHelper.activity.packageManager.getLaunchIntentForPackage(appId)
        return try {
            engineHelper.activity.startActivity(launchIntent)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Unknown display names throw IllegalArgumentException. Camera is reported denied on devices
     * without camera hardware, and push notifications are reported granted below API S without
     * asking the controller; every other case is the controller's answer.
     */
    override fun checkPermission(permissionString: String): Boolean {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "checkPermission")
        val permission = NativePermission.fromDisplayName(permissionString)
            ?: throw IllegalArgumentException("Unsupported permission $permissionString")
        when (permission) {
            NativePermission.CAMERA -> if (!AppState.hasCameraHardware(engineHelper.appContext)) {
                return false
            }

            NativePermission.PUSH_NOTIF -> if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                return true
            }

            else -> {}
        }
        return engineHelper.permissionController.hasPermission(permission)
    }

    /**
     * Unlike checkPermission, an unknown name does not throw: the engine gets
     * _NativeDialogCancelled with an empty payload. Microphone requests pass false for both flags
     * and every other permission passes true; the three-argument overload lets the caller choose
     * them.
     */
    override fun requestPermission(permissionString: String) {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "requestPermission")
        val permission = NativePermission.fromDisplayName(permissionString)
        if (permission == null) {
            engineHelper.messenger.sendMessage("_NativeDialogCancelled", "")
        } else if (permission == NativePermission.MICROPHONE) {
            engineHelper.requestPermission(permissionString, false, false)
        } else {
            engineHelper.requestPermission(permissionString, true, true)
        }
    }

    override fun getInternalStoragePath(): String {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getInternalStoragePath")
        return AppServices.getAppInfo().internalStoragePath
    }

    /**
     * Query params for the current user are copied into a JSON object. A missing uid is passed as
     * the text "null", and a JSONException yields an empty string after logging.
     */
    override fun getCommonQueryParams(): String {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getCommonQueryParams")
        val provider: CommonQueryParamsProvider = AppServices.getNetworking().getCommonQueryParamsProvider()
        val uid = AppServices.getAppInfo().getUid() ?: "null"
        val queryParams = provider.getQueryParams(null, uid)
        return try {
            val jsonParams = JSONObject()
            for (key in queryParams.keys) {
                jsonParams.put(key, queryParams[key])
            }
            jsonParams.toString()
        } catch (ex: JSONException) {
            AppLog.error("getCommonQueryParams(): generating json failed", ex)
            ""
        }
    }

    /**
     * Same params as getCommonQueryParams, encoded as a query string by Uri.Builder with each
     * value turned into text. Example: a mapped to 1 and b mapped to "x y" give "a=1&b=x%20y", in
     * the map's key order.
     */
    override fun getCommonQueryParamsString(): String {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getCommonQueryParamsString")
        val provider: CommonQueryParamsProvider = AppServices.getNetworking().getCommonQueryParamsProvider()
        val uid = AppServices.getAppInfo().getUid() ?: "null"
        val queryParams = provider.getQueryParams(null, uid)
        val builder = Uri.Builder()
        for (key in queryParams.keys) {
            builder.appendQueryParameter(key, queryParams[key].toString())
        }
        return builder.build().encodedQuery.toString()
    }

    /**
     * Posted through AppState.runOnUiThread like the other UI-touching engine calls here, so the
     * caller's thread does not matter.
     */
    override fun pauseToHome() {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "pauseToHome")
        AppState.runOnUiThread {
            engineHelper.pauseToHome()
        }
    }

    override fun openUrl(url: String) {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "openUrl")

        AppState.runOnUiThread(OpenUrlTask(engineHelper, url))
    }

    /**
     * Early-finished instances forward the change to fragmentActivityOnConfigurationChanged only;
     * live ones also publish it to ActivityEvents as code -14 with the new Configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "onConfigurationChanged")
        if (activityLauncher.isFinished) {
            activityLauncher.activity.fragmentActivityOnConfigurationChanged(newConfig)
            return
        }

        super.onConfigurationChanged(newConfig)
        ActivityEvents.getInstance().dispatch(-14, newConfig)
    }

    override fun nativeLogging(enabled: Boolean) {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "nativeLogging")
        AppLog.setNativeLoggingEnabled(engineHelper.appContext, enabled)
    }

    override fun isAppInstalled(appId: String): Boolean {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "isAppInstalled")
        return AppState.isAppInstalled(engineHelper.appContext, appId)
    }

    /**
     * The prefix variant delegates to AppState.isAppInstalledWithPrefix, passing appIdPrefix
     * through even when null.
     */
    override fun isAppInstalled(
        appId: String,
        appIdPrefix: String?,
    ): Boolean {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "isAppInstalled")
        return AppState.isAppInstalledWithPrefix(
            engineHelper.appContext,
            appId,
            appIdPrefix,
        )
    }

    /**
     * The three heap getters read android.os.Debug directly and return native heap byte counts.
     */
    override fun getNativeHeapSize(): Long {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getNativeHeapSize")
        return Debug.getNativeHeapSize()
    }

    override fun getNativeHeapFreeSize(): Long {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getNativeHeapFreeSize")
        return Debug.getNativeHeapFreeSize()
    }

    override fun getNativeHeapAllocatedSize(): Long {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getNativeHeapAllocatedSize")
        return Debug.getNativeHeapAllocatedSize()
    }

    /**
     * Verbose logging formats the three values only when enabled. The result goes to
     * ActivityEvents as code -9 wrapped in ActivityResultEvent, then to billing, in that order.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        if (AppLog.isVerboseEnabled()) {
            AppLog.logFormat(
                Log.VERBOSE,
                "EngineHelper",
                "requestCode = %s, resultCode = %s, data = %s",
                requestCode,
                resultCode,
                data,
            )
        }
        ActivityEvents.getInstance().dispatch(
            -9,
            ActivityResultEvent(requestCode, resultCode, data),
        )

        billing.onActivityResult(requestCode, resultCode, data)
    }

    override fun getUserCountryCodeOverride(): String? {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getUserCountryCodeOverride")
        return getCountryCodeOverride(engineHelper.appContext)
    }

    /**
     * The override is written to the "prefs" file under "ccUserOverride" with apply, which updates
     * memory at once and writes to disk in the background; then a CountryCodeChangedEvent is
     * posted and a refresh is requested.
     */
    override fun setUserCountryCodeOverride(countryCode: String) {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "setUserCountryCodeOverride")
        engineHelper.appContext.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
            .putString("ccUserOverride", countryCode).apply()
        AppLog.debugFormat("CountryManager", "setUserCountryCodeOverride: %s", countryCode)
        AppServices.getLauncherSupport().post(CountryCodeChangedEvent(countryCode))
        engineHelper.refresher.refresh(RefreshReason.CountryCodeOverride)
    }

    override fun mustShowCountryCodeOverride(): Boolean {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "mustShowCountryCodeOverride")
        return isCountryCodeOverrideEnabled(engineHelper.appContext)
    }

    override fun reportBreadcrumb(message: String) = ErrorReporting.leaveBreadcrumb(message)

    /**
     * metadataJson must parse to a map or the !! throws, and type must match an EventType name
     * exactly for valueOf to succeed.
     */
    override fun reportBreadcrumbWithMetadata(message: String, metadataJson: String, type: String) =
        ErrorReporting.leaveEvent(message, convertJsonToMap(metadataJson)!!, EventType.valueOf(type))

    /**
     * The parsed map is added to each registered reporter under the given section; a null
     * reporters list makes the call do nothing.
     */
    override fun addErrorReportingMetadata(section: String, metadataJson: String) {
        val metadata = convertJsonToMap(metadataJson)!!
        ErrorReporting.reporters?.forEach { reporter ->
            reporter.addMetadata(section, metadata)
        }
    }

    /**
     * The single key-value variant goes straight to ErrorReporting.addMetadata instead of looping
     * over reporters.
     */
    override fun addErrorReportingMetadata(
        section: String,
        key: String,
        metadata: String,
    ) = ErrorReporting.addMetadata(section, key, metadata)

    override fun checkCameraHardware(): Boolean {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "checkCameraHardware")
        return AppState.hasCameraHardware(engineHelper.appContext)
    }

    /**
     * A mailto intent is resolved with no flags; true means at least one activity can handle it.
     * The address, subject and body only make the URI well formed and are never sent anywhere.
     */
    override fun canSendEmail(): Boolean {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "canSendEmail")
        // Simple check if an app can handle a "mailto:" URI
        val uri = Uri.parse("mailto:test@test.com?subject=test&body=test")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        return engineHelper.appContext.packageManager.queryIntentActivities(intent, 0).isNotEmpty()
    }

    override fun getPurchaseManagerWrapper() = billingBinding

    override fun getAdManager() = inventoryBinding

    override fun getScreenRecorder() = screenRecorderBinding

    override fun getSelsaNixManager() = inventoryBinding.selsaNix

    override fun getLoadingScreen() = loadingScreenBinding

    override fun getDisplayObstructionsInfo(): String? {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getDisplayObstructionsInfo")
        return DisplayObstructionsHelper.getObstructionsInfoJson()
    }

    override fun getGameWallPlugin() = gameWall

    override fun getComplianceManagerWrapper() = complianceWrapper

    /**
     * Returns the negated initialization flag of the engine helper.
     */
    override fun isInitializing(): Boolean {
        AppLog.debugFormat("EngineHelper", "", engineHelper.initialized)
        return !engineHelper.initialized
    }

    /**
     * A null receiver returns the sticky battery broadcast without registering anything. Level is
     * level divided by scale as a percentage, rounded: level 37 and scale 50 give 74.0, reported
     * as 74. A missing broadcast or a -1 extra leaves level 0, and only charging or full status
     * counts as charging, giving {"level":74,"charging":true}.
     */
    override fun getBatteryInfo(): String {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getBatteryInfo")
        val batteryStatus = engineHelper.appContext
            .registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        var charging = false
        var batteryLevel = 0f
        if (batteryStatus != null) {
            val level = batteryStatus.getIntExtra("level", -1)
            val scale = batteryStatus.getIntExtra("scale", -1)
            val status = batteryStatus.getIntExtra("status", -1)
            if (level != -1 && scale != -1) {
                batteryLevel = level.toFloat() / scale * 100f
            }
            if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
                charging = true
            }
        }
        val batteryInfo = JsonObject()
        batteryInfo.addProperty("level", Math.round(batteryLevel))
        batteryInfo.addProperty("charging", charging)
        return batteryInfo.toString()
    }

    override fun getPlatform(): String {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getPlatform")
        return AppServices.getAppInfo().getPlatform()
    }

    /**
     * The exception report is built and dispatched on the UI thread by DispatchExceptionTask.
     */
    override fun dispatchException(msg: String?, stackTrace: Array<String>?) {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "dispatchException")
        AppState.runOnUiThread(DispatchExceptionTask(engineHelper, msg, stackTrace))
    }

    /**
     * All six reminder overloads funnel into the ten-argument engineHelper.setReminder, filling
     * absent values with null for title and buttons and 0L for expTime. The argument order
     * differs: the five-argument variant takes expTime last, while the nine-argument one takes it
     * before playSound.
     */
    override fun setReminder(
        id: String?,
        text: String?,
        fireTime: Long,
        playSound: Boolean,
    ) {
        engineHelper.setReminder(
            id,
            null,
            text,
            fireTime,
            0L,
            playSound,
            null,
            null,
            null,
            null,
        )
    }

    override fun setReminder(
        id: String?,
        text: String?,
        fireTime: Long,
        playSound: Boolean,
        expTime: Long,
    ) {
        engineHelper.setReminder(
            id,
            null,
            text,
            fireTime,
            expTime,
            playSound,
            null,
            null,
            null,
            null,
        )
    }

    override fun setReminder(
        id: String?,
        text: String?,
        fireTime: Long,
        playSound: Boolean,
        button1: String?,
        action1: String?,
        button2: String?,
        action2: String?,
    ) {
        engineHelper.setReminder(
            id,
            null,
            text,
            fireTime,
            0L,
            playSound,
            button1,
            action1,
            button2,
            action2,
        )
    }

    override fun setReminder(
        id: String?,
        text: String?,
        fireTime: Long,
        expTime: Long,
        playSound: Boolean,
        button1: String?,
        action1: String?,
        button2: String?,
        action2: String?,
    ) {
        engineHelper.setReminder(
            id,
            null,
            text,
            fireTime,
            expTime,
            playSound,
            button1,
            action1,
            button2,
            action2,
        )
    }

    /**
     * The title variants are the only ones that pass a title, and they never pass buttons.
     */
    override fun setReminderWithTitle(
        id: String?,
        title: String?,
        text: String?,
        fireTime: Long,
        playSound: Boolean,
    ) {
        engineHelper.setReminder(
            id,
            title,
            text,
            fireTime,
            0L,
            playSound,
            null,
            null,
            null,
            null,
        )
    }

    override fun setReminderWithTitle(
        id: String?,
        title: String?,
        text: String?,
        fireTime: Long,
        playSound: Boolean,
        expTime: Long,
    ) {
        engineHelper.setReminder(
            id,
            title,
            text,
            fireTime,
            expTime,
            playSound,
            null,
            null,
            null,
            null,
        )
    }

    override fun clearAllReminders() {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "clearAllReminders")
        AppState.runOnUiThread {
            engineHelper.clearAllReminders()
        }
    }

    /**
     * Controllers are created on first request and cached in the registry, so later calls return
     * the same instance. Vibration gets the application context, Bluetooth the activity and the
     * registry's listener; any other name throws RuntimeException.
     */
    override fun getSystemFeatureController(feature: String): SystemFeature {
        val systemFeatures = engineHelper.systemFeatures
        return when (feature) {
            "vibrate" -> {
                if (systemFeatures.vibrate == null) {
                    systemFeatures.vibrate = VibrateSystemFeature(systemFeatures.activity.applicationContext)
                }
                systemFeatures.vibrate
            }

            "bluetooth" -> {
                if (systemFeatures.bluetooth == null) {
                    systemFeatures.bluetooth = BluetoothSystemFeature(systemFeatures.activity, systemFeatures.listener)
                }
                systemFeatures.bluetooth
            }

            else -> throw RuntimeException("System feature $feature not found")
        }
    }

    override fun afterFirstRoomSceneLoad() {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "afterFirstRoomSceneLoad")
        // Forwarded to the selsaNix object of inventoryBinding.
        inventoryBinding.selsaNix.notifyFirstRoomSceneLoaded()
    }

    /**
     * The breadcrumb is gated by a boolean resource. Mapping: no connection type gives 0, Wifi
     * gives 2 and any other type gives 1.
     */
    override fun getInternetConnectionType(): Int {
        if (resources.getBoolean(R.bool.sab_internet_connection_breadcrumb_enabled)) {
            ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getInternetConnectionType")
        }

        val connectionType = engineHelper.connectivity.currentConnectionType()
        return when {
            connectionType == null -> 0
            connectionType == ConnectivityObserver.ConnectionType.Wifi -> 2
            else -> 1
        }
    }

    /**
     * If no authentication is registered, or it declines to intercept, the home screen is started
     * in a new task; this activity is left in the background rather than finished.
     */
    override fun applicationQuit() {
        // Authentication may take over the quit; otherwise go to the home screen
        val authentication = AuthenticationHolder.getAuthentication()
        if (authentication == null || !authentication.interceptApplicationQuit(
                this@LegacyBindingActivity
            )
        ) {
            startActivity(
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK
                )
            )
        }
    }

    /**
     * When soft-paused, the pause state's back handler may consume the press. Otherwise, including
     * when the handler is null or returns false, the home screen is started; this method never
     * calls super, so back does not finish the activity here.
     */
    override fun onBackPressed() {
        AppLog.debug("EngineHelper", "onBackPressed")
        if (AppLog.isDebugEnabled()) {
            AppLog.verboseFormat("EngineHelper", "isSoftPaused = %s, current thread name: %s",
                engineHelper.pauseState?.isSoftPaused ?: false,
                Thread.currentThread().name)
        }
        if (engineHelper.pauseState?.isSoftPaused == true) {
            val backHandler = engineHelper.pauseState?.backHandler
            if (backHandler?.onBackPressed() == true) {
                AppLog.debug("EngineHelper", "handled")
                return
            }
        }
        engineHelper.activity.startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))
    }

    /**
     * Lets the navigation consume a pressed back key before the default handling.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // Only the ACTION_DOWN of back is offered to navigation; the matching ACTION_UP still
        // reaches super.dispatchKeyEvent.
        return if (
            event.keyCode == KeyEvent.KEYCODE_BACK &&
            event.action == KeyEvent.ACTION_DOWN &&
            navigation.handleBackPressed()
        ) {
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }

    /**
     * With interceptBack set, back key downs become ActivityEvents code -10 and are consumed; all
     * other keys go to injectEvent, whose result is returned.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK && engineHelper.keyState.interceptBack) {
            ActivityEvents.getInstance().dispatch(-10, null)
            return true
        }
        return injectEvent(event)
    }

    override fun openVideoGallery(
        url: String?,
        source: String?,
    ) {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "openVideoGallery")
        // open receives this activity with the URL and source unchanged, and both may be null.
        VideoGalleryModule.open(this, url, source) {
            // Show native dialog cancelled
            engineMessenger.sendMessage("_NativeDialogCancelled", "")
        }
    }

    override fun getGameCenter(): EngineGameCenter {
        return engineHelper.gameCenter
    }

    override fun getAudioManager(): EngineAudioManager? {
        return engineHelper.audioManager
    }

    override fun getPermissionController(): PermissionController {
        return engineHelper.permissionController
    }

    /**
     * Each call builds a new provider chain, so DoubleCheck only caches within that call and a
     * fresh review object is made every time; a null result makes the launch a no-op.
     */
    override fun launchInAppReview() {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "launchInAppReview")
        val contextProvider = InstanceFactory.create(applicationContext)
        val inAppReview = DoubleCheck.provider(InAppReviewFactory(contextProvider)).get()
        inAppReview?.launch(this, null)
    }

    override fun getUserSupportBinding(): UserSupportBinding = engineHelper.userSupportBinding

    /**
     * The key-to-file map is built once: the first call sets it to an empty map, then fills it.
     * "terms,terms.html" maps terms to terms.html, while "a,b,c" and "a," are skipped because they
     * do not give exactly two parts after trailing empties are dropped. If the resource is
     * missing, the map stays empty and is not rebuilt later.
     */
    override fun showNativeHtml(what: String?) {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "showNativeHtml")
        if (engineHelper.nativeHtmlFiles == null) {
            engineHelper.nativeHtmlFiles = HashMap()
            try {
                // Entries are "key,file" pairs
                val entries = engineHelper.appContext.resources.getStringArray(R.array.felis_native_html_array)
                for (entry in entries) {
                    val parts = entry.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                    if (parts.size == 2) {
                        engineHelper.nativeHtmlFiles.put(parts[0], parts[1])
                    }
                }
            } catch (e: Resources.NotFoundException) {
                AppLog.warn("EngineHelper", "Resource felis_native_html_array not found!")
            }
        }
        AppState.runOnUiThread {
            engineHelper.openNativeHtml(what)
        }
    }

    /**
     * Both push subscription calls are logged under the PushHandler tag and posted to the UI
     * thread.
     */
    override fun startSubscribingToPushNotifications(fromDialog: Boolean) {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "startSubscribingToPushNotifications")
        AppLog.info("PushHandler", "startSubscribingToPushNotifications")
        AppState.runOnUiThread {
            engineHelper.startSubscribingToPushNotifications()
        }
    }

    override fun startUnsubscribingFromPushNotifications() {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "startUnsubscribingFromPushNotifications")
        AppLog.info("PushHandler", "startUnsubscribingFromPushNotifications")
        AppState.runOnUiThread {
            engineHelper.startUnsubscribingFromPushNotifications()
        }
    }

    /**
     * Shares body as plain text through a chooser titled with title; when no activity handles it,
     * the failure is logged and nothing is shown.
     */
    override fun openShareDialog(title: String?, body: String, image: String?) {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "openShareDialog")
        AppState.runOnUiThread {
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, body)
            }

            try {
                startActivity(Intent.createChooser(sendIntent, title))
            } catch (e: ActivityNotFoundException) {
                FelisLogger.getLogger().warn("Opening share dialog failed", e)
            }
        }
    }

    override fun arePushNotificationsAvailable(): Boolean {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "arePushNotificationsAvailable")
        return engineHelper.arePushNotificationsAvailable()
    }

    /**
     * The hook for this activity supplies the stored link as its tag, and clearFirebaseDeepLink
     * releases it; with no hook, clearing does nothing and the getter returns null.
     */
    override fun clearFirebaseDeepLink() {
        ActivityHooks.getHook(this)?.release()
    }

    override fun getFirebaseDeepLink(): String? {
        return ActivityHooks.getHook(this)?.getTag()
    }

    /**
     * saveAndSendStackTrace reports a handled exception, while reportNonFatalError uses
     * reportError; both build an EngineException from the engine's message and frames.
     */
    override fun saveAndSendStackTrace(message: String, stackTrace: Array<String>) {
        ErrorReporting.reportHandledException(
            EngineException.create(message, stackTrace),
            false,
        )
    }

    override fun reportNonFatalError(message: String, stackTrace: Array<String>) {
        ErrorReporting.reportError(
            EngineException.create(message, stackTrace),
        )
    }

    /**
     * getAppBaseUrl is called twice, once for the log line and once for the result.
     */
    override fun getServerBaseUrl(): String {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "getServerBaseUrl")
        AppLog.debugFormat("EngineHelper", "getServerBaseUrl(): %s", getAppBaseUrl())
        return getAppBaseUrl()
    }

    override fun showSettingsActivity() {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "showSettingsActivity")
        AppState.runOnUiThread {
            engineHelper.showSettingsActivity()
        }
    }

    /**
     * Only for build types other than 2: the testMode extra of the current intent, with an empty
     * value treated as absent.
     */
    override fun getTestMode(): String? {
        return if (BuildSettings.buildType != 2) {
            engineHelper.activity.intent.getStringExtra("testMode")
                ?.takeIf { it.isNotEmpty() }
                ?.apply {
                    AppLog.debugFormat("Test", "TestMode = %s", this)
                }
        } else {
            null
        }
    }

    /**
     * Applies only for build types other than 2 and a non-empty language extra. isO3Language is
     * read for validation: Locale throws MissingResourceException when no three-letter code
     * exists, and the catch turns that into a warning. On success the app locale is switched and
     * the function returns the locale's language directly; every other path ends in null.
     */
    override fun getOverriddenLanguage(): String? {
        return if (BuildSettings.buildType != 2) {
            engineHelper.activity.intent.getStringExtra("language")?.let { language ->
                if (language.isNotEmpty()) {
                    AppLog.debugFormat("Test", "getOverriddenLanguage = %s", language)
                    try {
                        if (AppLog.isDebugEnabled()) {
                            val originalLanguage = engineHelper.appContext.getString(
                                R.string.o7feliscore_app_language,
                            )
                            AppLog.debugFormat("Test", "original language: %s", originalLanguage)
                        }
                        val locale = Locale(language)
                        locale.isO3Language
                        AppState.setLocale(engineHelper.appContext, locale)
                        if (AppLog.isDebugEnabled()) {
                            val changedLanguage = engineHelper.appContext.getString(
                                R.string.o7feliscore_app_language,
                            )
                            AppLog.verboseFormat("Test", "changed language: %s, locale: %s", changedLanguage, locale.language)
                        }
                        return locale.language
                    } catch (ex: Exception) {
                        AppLog.warnFormat("Test", "Unable to change language to: %s", language, ex)
                        null
                    }
                }
                null
            }
        } else {
            null
        }
    }

    /**
     * Falls back from the testData extra to reading the file named by testFile. readLine drops
     * line terminators, so lines are joined without separators: a file holding "a" and "b" on two
     * lines gives "ab". No testFile, or a read failure, gives null.
     */
    override fun getTestData(): String? {
        return if (BuildSettings.buildType != 2) {
            engineHelper.activity.intent.getStringExtra("testData") ?: run {
                val testFileLocation = engineHelper.activity.intent.getStringExtra("testFile")
                AppLog.infoFormat("Test", "No testData found, trying testFile: '%s'", testFileLocation)
                val file = File(testFileLocation ?: return@run null)
                try {
                    BufferedReader(FileReader(file)).use { reader ->
                        val stringBuffer = StringBuffer()
                        var line: String? = reader.readLine()
                        while (line != null) {
                            stringBuffer.append(line)
                            line = reader.readLine()
                        }
                        stringBuffer.toString()
                    }
                } catch (e: Exception) {
                    AppLog.warn("Test", "Can't read test file")
                    e.printStackTrace()
                    null
                }
            }?.apply {
                AppLog.debugFormat("Test", "TestData = %s", this)
            }
        } else {
            null
        }
    }

    /**
     * Passes the caller's flags straight through, unlike the one-argument overload, which picks
     * them per permission.
     */
    override fun requestPermission(permissionId: String, isEventDriven: Boolean, isClear: Boolean) {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "requestPermission")
        engineHelper.requestPermission(permissionId, isEventDriven, isClear)
    }

    /**
     * A null string gives null without parsing. Gson maps a JSON object into Map<String, Any> with
     * numbers as Double, so {"n":1} yields n = 1.0.
     */
    private fun convertJsonToMap(jsonMap: String?): Map<String, Any>? =
        jsonMap?.let {
            val gson = Gson()
            val type = object : TypeToken<Map<String, Any>>() {}.type
            gson.fromJson<Map<String, Any>>(jsonMap, type)
        }

    /** Overrides from EngineActivity */
    override fun pauseEngine() {
        // The breadcrumb precedes the base pause, and resumeEngine does the same, so crash reports
        // show every pause and resume driven from onPause, onResume and onWindowFocusChanged.
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "pauseEngine")
        super.pauseEngine()
    }

    override fun resumeEngine() {
        ErrorReporting.leaveTaggedBreadcrumb(TAG_BREADCRUMB, "resumeEngine")
        super.resumeEngine()
    }
}
