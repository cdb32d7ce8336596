/*
 * Declares the contract only; its getters return the app-side bindings for billing, inventory,
 * recording, loading screen, game wall, compliance, audio and support. Data crosses it as
 * primitives and strings: event maps and metadata travel in strings that their parameter names
 * mark as JSON, and stack traces as string arrays.
 */
package com.ixtenix.engine;

import com.ixtenix.engine.audio.recording.EngineAudioManager;
import com.ixtenix.engine.billing.BillingBinding;
import com.ixtenix.engine.compliance.ComplianceManagerWrapper;
import com.ixtenix.engine.gamewall.GameWallPlugin;
import com.ixtenix.engine.inventory.InventoryBinding;
import com.ixtenix.engine.loadingscreen.LoadingScreenBinding;
import com.ixtenix.engine.screenrecorder.ScreenRecorderBinding;
import com.ixtenix.engine.usersupport.UserSupportBinding;
import com.ixtenix.funnetworks.permission.PermissionController;
import com.ixtenix.system.feature.SystemFeature;

/**
 * What the engine calls on the app: state callbacks, queries, reporting, permissions, reminders,
 * outside actions, and the getters that hand it the app's modules.
 */
public interface LegacyEngineBinding {

    // Engine state

    void readyToReceiveMessages();

    boolean isInitializing();

    void onUserStateRestore();

    void onAdjustmentChange();

    void onGameTransition(int transitionType);

    void afterFirstRoomSceneLoad();

    void applicationQuit();

    // App, build and device information

    String getCompactAppName();

    String getLibraryVersion();

    String getPromoLibraryVersion();

    String getAppToken();

    String getAppId();

    String getUid();

    String getAppBuild();

    String getAppVersion();

    String getStoreGroup();

    String getUserAgentName();

    String getPlatform();

    String getInternalStoragePath();

    String getServerBaseUrl();

    boolean getGplay();

    String getLanguageCode();

    String getAppLanguage();

    String getAppLocale();

    String getCountryCode();

    /**
     * The override is read and written apart from getCountryCode.
     */
    String getUserCountryCodeOverride();

    void setUserCountryCodeOverride(String countryCode);

    boolean mustShowCountryCodeOverride();

    int getAndroidApiVersion();

    boolean isRooted();

    boolean checkCameraHardware();

    boolean canSendEmail();

    /**
     * The three heap figures are separate calls, so a free size and an allocated size may come
     * from different moments.
     */
    long getNativeHeapSize();

    long getNativeHeapFreeSize();

    long getNativeHeapAllocatedSize();

    String getBatteryInfo();

    int getInternetConnectionType();

    String getDisplayObstructionsInfo();

    String getCommonQueryParams();

    String getCommonQueryParamsString();

    String loadGridData();

    // Analytics and error reporting

    void logAppsFlyerEvent(String eventName, String jsonMap);

    void addBqEvent(String jsonData);

    void sendBqEventsToBackend(boolean forceNotEnough, boolean forceNoGrid);

    void reportBreadcrumb(String message);

    void reportBreadcrumbWithMetadata(String message, String metadataJson, String type);

    void addErrorReportingMetadata(String section, String metadataJson);

    /**
     * Overload of the section metadata call that takes one key and its value instead of a JSON
     * object.
     */
    void addErrorReportingMetadata(String section, String key, String metadata);

    /**
     * Stack traces cross as string arrays rather than Throwables, here and in the two calls below.
     */
    void dispatchException(String msg, String[] stackTrace);

    void saveAndSendStackTrace(String message, String[] stackTrace);

    void reportNonFatalError(String message, String[] stackTrace);

    void nativeLogging(boolean enabled);

    // Permissions

    boolean checkPermission(String permissionString);

    void requestPermission(String permissionString);

    /**
     * Overload keyed by a permission id with two flags; the one-argument form takes a permission
     * string.
     */
    void requestPermission(String permissionId, boolean isEventDriven, boolean isClear);

    PermissionController getPermissionController();

    // Reminders and push

    void setReminder(String id, String text, long fireTime, boolean playSound);

    /**
     * Adds an expiry time after playSound.
     */
    void setReminder(String id, String text, long fireTime, boolean playSound, long expTime);

    void setReminder(String id, String text, long fireTime, boolean playSound,
            String button1, String action1, String button2, String action2);

    /**
     * Here expTime sits between fireTime and playSound, while the five-argument overload puts it
     * after playSound; fireTime and expTime are both long, so swapped arguments still compile.
     */
    void setReminder(String id, String text, long fireTime, long expTime, boolean playSound,
            String button1, String action1, String button2, String action2);

    /**
     * The title variants take the title before the text.
     */
    void setReminderWithTitle(String id, String title, String text, long fireTime, boolean playSound);

    void setReminderWithTitle(String id, String title, String text, long fireTime, boolean playSound,
            long expTime);

    void clearAllReminders();

    void startSubscribingToPushNotifications(boolean fromDialog);

    void startUnsubscribingFromPushNotifications();

    boolean arePushNotificationsAvailable();

    // The app's modules

    BillingBinding getPurchaseManagerWrapper();

    InventoryBinding getAdManager();

    ScreenRecorderBinding getScreenRecorder();

    /**
     * The SelsaNix binding is a type nested in InventoryBinding, beside the ad manager's own
     * binding.
     */
    InventoryBinding.SelsaNixBinding getSelsaNixManager();

    LoadingScreenBinding getLoadingScreen();

    GameWallPlugin getGameWallPlugin();

    ComplianceManagerWrapper getComplianceManagerWrapper();

    EngineGameCenter getGameCenter();

    EngineAudioManager getAudioManager();

    UserSupportBinding getUserSupportBinding();

    /**
     * Looked up by a feature name string.
     */
    SystemFeature getSystemFeatureController(String feature);

    // Outside actions

    void openUrl(String url);

    boolean openApp(String appId);

    boolean isAppInstalled(String appId);

    boolean isAppInstalled(String appId, String appIdPrefix);

    void pauseToHome();

    void showNativeHtml(String what);

    void openShareDialog(String title, String body, String image);

    void openVideoGallery(String url, String source);

    void launchInAppReview();

    /**
     * Plain mail and log mail take the same parameters, so the two differ only in which method is
     * called.
     */
    void startSendingEmail(String recipientEmail, String subject, String body, String[] attachmentPaths);

    void startSendingLogsViaEmail(String recipientEmail, String subject, String body, String[] attachmentPaths);

    void startShowingExternalAppOffers();

    // Deep link

    String getFirebaseDeepLink();

    void clearFirebaseDeepLink();

    // Test hooks

    String getTestMode();

    String getOverriddenLanguage();

    String getTestData();
}
