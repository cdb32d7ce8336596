/*
 * Top-level helpers that the app calls from many places. They cover file locking, mapping billing
 * records to API models, opening URIs and custom schemes, and rewriting server domains in config
 * values written to SharedPreferences. They also provide a blocking HttpURLConnection request, a
 * coroutine retry loop for network calls, and notch geometry for display obstructions.
 * resolveAppRedirect and httpGet both go through openHttpConnection, and both resolveAppRedirect
 * and replaceDomain read the current environment's domain list from AppServices networking. The
 * JSON-to-preferences helpers only stage edits on a caller-supplied editor, so the caller must
 * apply or commit it afterwards.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.provider.Telephony
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.View
import android.view.Window
import android.widget.ProgressBar

import androidx.annotation.RestrictTo
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.whenResumed

import ads.AdvertisingIdInfo
import app.sdk.compliance.api.consent.ConsentProvider
import c.g.a.a.a.d.m_2
import common.AppSettings
import common.display.InsetCalculator
import app.session.config.DisplayObstructions.SafeArea
import common.env.EnvironmentProvider
import common.util.HttpMethod
import common.util.HttpResponse
import common.util.MainThreadHandler
import common.util.OpenTalkingAppRunnable
import common.util.OpenUriRunnable
import common.util.OpenWardrobeRunnable
import common.util.UriAction
import felis.billing.api.InAppProductImpl
import felis.billing.api.ProductDetails
import felis.billing.model.ProductDetailsImpl
import felis.billing.model.PurchaseImpl
import felis.billing.model.PurchaseInfo
import felis.billing.state.PurchaseState
import com.ixtenix.platform.core.AppServices
import app.R
import appstate.ApplicationState
import felis.core.util.DisplayProvider
import app.core.logging.FelisLogger
import felis.navigation.NavigationProvider
import net.elvivio.connectivity.ConnectivityWaiter
import net.elvivio.hash.sha256
import net.elvivio.retrycache.NetworkCall
import net.elvivio.retrycache.NetworkResponse
import net.elvivio.retrycache.NetworkUnavailableException
import net.elvivio.retrycache.RetryPolicy
import remoteconfig.model.DisplayObstruction
import remoteconfig.model.DisplayObstructionsInfo
import remoteconfig.model.Orientation

import com.ixtenix.compliance.api.ComplianceChecker
import com.ixtenix.felis.billing.api.InAppProduct
import com.ixtenix.felis.billing.api.InAppProduct.InAppProductType
import com.ixtenix.felis.billing.core.database.Purchase
import com.ixtenix.felis.billing.core.domain.InAppProductDetails
import com.ixtenix.felis.core.config.Config
import com.ixtenix.felis.core.networking.connectivity.ConnectivityObserver
import com.ixtenix.felis.navigation.Navigation
import com.ixtenix.funnetworks.ui.dialog.ImmersiveDialog

import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter
import java.io.StringWriter
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.nio.channels.FileLock
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream

import kotlin.coroutines.coroutineContext
import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import org.apache.commons.lang3.StringUtils

/**
 * Throws IllegalArgumentException carrying message when value is empty; any non-empty string, even
 * whitespace, passes.
 */
fun requireNonEmpty(value: String, message: String) {
    require(StringUtils.isNotEmpty(value)) { message }
}

/**
 * Runs block while this stream's file holds a shared lock, then releases the lock. The stream
 * itself is left open for the caller to close.
 */
fun <T> FileInputStream.withSharedLock(block: (InputStream) -> T): T {
    var fileLock: FileLock? = null
    try {
        // A shared lock from byte 0 over Long.MAX_VALUE bytes covers the whole file, including any
        // growth. The call blocks until no exclusive lock is held on that range.
        fileLock = channel.lock(0, Long.MAX_VALUE, true)
        return block(this)
    } finally {
        // Release errors are swallowed so that a failure here cannot hide block's result or the
        // exception block threw.
        runCatching {
            fileLock?.let { it.release() }
        }
    }
}

/**
 * Same pattern as withSharedLock, but channel.lock() takes an exclusive lock over the whole file
 * and blocks until every other lock on it is gone.
 */
fun <T> FileOutputStream.withExclusiveLock(block: (OutputStream) -> T): T {
    var fileLock: FileLock? = null
    try {
        fileLock = channel.lock()
        return block(this)
    } finally {
        runCatching {
            fileLock?.let { it.release() }
        }
    }
}

fun String.toInAppProduct(): InAppProduct {
    // The id is Consumable unless it contains one of the listed keywords. "unlimited" only counts
    // when the id has no underscore. Examples: "unlimited_coins" gives Consumable, "unlimited"
    // gives NonConsumable, "vip_subscription" gives Subscription and "removeads" gives
    // NonConsumable. Subscription is tested only after the consumable test fails, and every other
    // match falls to NonConsumable.
    val type =
        if (!this.contains("subscription")
            && !this.contains("infinite")
            && !this.contains("unlock")
            && !this.contains("upgrade")
            && !this.contains("character")
            && !this.contains("double")
            && !this.contains("puzzles")
            && (!this.contains("unlimited") || this.contains("_"))
            && !this.contains("build")
            && !this.contains("removeads")
        ) {
            InAppProductType.Consumable
        } else if (this.contains("subscription")) {
            InAppProductType.Subscription
        } else {
            InAppProductType.NonConsumable
        }

    return InAppProductImpl(this, type)
}

fun Purchase.toPurchaseInfo(): PurchaseInfo {
    // BuyPending maps to Pending, and every other purchase state is reported as Purchased.
    return PurchaseInfo(
        productId = productId,
        orderId = orderId,
        purchaseToken = purchaseToken,
        state = if (state == PurchaseState.BuyPending) {
            com.ixtenix.felis.billing.api.Purchase.State.Pending
        } else {
            com.ixtenix.felis.billing.api.Purchase.State.Purchased
        },
        isAcknowledged = acknowledged,
        originalPurchase = originalPurchase,
    )
}

fun Purchase.toApiPurchase(): com.ixtenix.felis.billing.api.Purchase {
    // isNormal is true only for states other than BuyPending and BuyCompleted. When orderId is
    // null, productId followed by purchaseToken stands in as the order id.
    return PurchaseImpl(
        state = if (state == PurchaseState.BuyPending) {
            com.ixtenix.felis.billing.api.Purchase.State.Pending
        } else {
            com.ixtenix.felis.billing.api.Purchase.State.Purchased
        },
        verificationData = verificationData,
        isNormal = state != PurchaseState.BuyPending && state != PurchaseState.BuyCompleted,
        isAcknowledged = acknowledged,
        orderId = orderId ?: (productId + purchaseToken)
    )
}

fun InAppProductDetails.toProductWithPurchase(purchase: Purchase?): ProductDetails {
    // Copies the product fields in constructor order. A null purchase leaves the purchase slot
    // null.
    return ProductDetailsImpl(
        id,
        price,
        productDescriptor,
        currencyCode,
        priceAmountMicros,
        sdkProductDetails,
        sdkSubscriptionOfferDetails,
        purchase?.toApiPurchase(),
    )
}

/**
 * Shows a non-cancelable, transparent dialog holding only a large spinner, then posts an
 * OpenUriRunnable to the main thread with the dialog. The URI is therefore opened after this
 * returns, and the result is always UriAction.NORMAL.
 */
fun openUriWithDialog(activity: Activity, uri: Uri): UriAction {
    val dialog = ImmersiveDialog(activity)
    dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    val progressBar = ProgressBar(activity, null, android.R.attr.progressBarStyleLarge)
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
    dialog.setContentView(progressBar)
    dialog.setCancelable(false)
    dialog.setOwnerActivity(activity)
    // A failure to show the dialog (for example, a window that is no longer valid) is ignored, and
    // the URI is still opened.
    try {
        dialog.show()
    } catch (e: Exception) {
    }
    val mainHandler = MainThreadHandler.getInstance()
    val runnable = OpenUriRunnable(activity, uri, null, -1, dialog, null)
    requireNotNullValue(runnable, "runnable must not be null")
    mainHandler.handler.post(runnable)

    return UriAction.NORMAL
}

/**
 * Returns NORMAL for a null or unknown scheme. Otherwise it returns the enum value that matches
 * the handled custom scheme.
 */
fun handleCustomScheme(activity: Activity, uri: Uri, title: String, requestCode: Int): UriAction {
    var action = UriAction.NORMAL
    if (uri.scheme == null) {
        return action
    }
    if (uri.scheme == "o7msg" || uri.scheme == "o7wardrobe" || uri.scheme == "o7talkingapp") {
        val uriString = uri.toString()
        val scheme = uri.scheme!!

        if (scheme == "o7msg") {
            val decoded = Uri.decode(uriString.replaceFirst("$scheme://", ""))
            try {
                val sendIntent = Intent(Intent.ACTION_SEND)
                // May be null when no default SMS app is set, and then the intent is not pinned to
                // any package.
                val defaultApp: String? = Telephony.Sms.getDefaultSmsPackage(activity)
                if (defaultApp != null) {
                    sendIntent.setPackage(defaultApp)
                }
                sendIntent.type = "vnd.android-dir/mms-sms"
                sendIntent.putExtra("sms_body", decoded)
                sendIntent.putExtra(Intent.EXTRA_TEXT, decoded)

                AppLog.debug(TAG, "Sending message with default sms app")
                activity.startActivityForResult(Intent.createChooser(sendIntent, title), requestCode)
            } catch (anfe: Exception) {
                // If the first attempt throws, it is retried once without a package restriction.
                // An exception from this second launch reaches the caller.
                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.type = "vnd.android-dir/mms-sms"
                sendIntent.putExtra("sms_body", decoded)
                sendIntent.putExtra(Intent.EXTRA_TEXT, decoded)

                AppLog.debug(TAG, "Sending message at generic try with chooser")
                activity.startActivityForResult(Intent.createChooser(sendIntent, title), requestCode)
            }

            action = UriAction.O7MSG
        } else if (scheme == "o7wardrobe") {
            // The wardrobe and talking-app runnables receive the full original URI string, not
            // just the part after the scheme.
            activity.runOnUiThread(OpenWardrobeRunnable(uriString))
            action = UriAction.O7WARDROBE
        } else if (scheme == "o7talkingapp") {
            activity.runOnUiThread(OpenTalkingAppRunnable(uriString))
            action = UriAction.O7TALKINGAPP
        }
    }
    return action
}

/**
 * Follows redirects for URIs whose host appears inside one of the environment's domain strings. A
 * URI containing the opt-out marker, or reached at depth 5 or more, is returned unchanged.
 * Starting at depth 0 allows at most five requests. Any request failure returns the URI reached so
 * far.
 */
fun resolveAppRedirect(uri: Uri, depth: Int, context: Context): Uri {
    val environment = EnvironmentProvider.getCurrentEnvironment()
    for (domain in AppServices.getNetworking().getEnvironmentInfo().getDomains(environment)) {
        // domain.contains(host) is a substring test, so a host that is part of a longer domain
        // string also matches.
        if (uri.host?.let { domain.contains(it) } == true && !uri.toString().contains("o7noredirectinapp") && depth < 5) {
            try {
                AppLog.verboseFormat(TAG, "Calling Acme redirect #%d: %s", depth, uri)
                // Redirects are not followed automatically, so the Location header can be read
                // here and resolved one hop at a time.
                val response = openHttpConnection(uri.toString(), null, HttpMethod.GET, StringBuilder(), null, null, false)
                val location = response.location
                response.close()
                // With no Location header, the loop continues with the next domain and may repeat
                // the request for another matching domain.
                if (location != null) {
                    val redirectUri = Uri.parse(location)
                    AppLog.debugFormat(TAG, "Got Acme redirect location: %s", redirectUri)
                    return resolveAppRedirect(redirectUri, depth + 1, context)
                }
            } catch (e: Exception) {
                AppLog.warnFormat(TAG, "Exception while resolving uri %s", uri, e)
                return uri
            }
        }
    }
    AppLog.debugFormat(TAG, "Not a Acme redirect or limit reached: %s", uri)
    return uri
}

/**
 * True only for HTTP 4xx codes other than 429. For example, 404 gives true, while 429, 500 and
 * exceptions with no status code give false.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
fun Exception.isNonRetryableHttpError(): Boolean {
    val code: Int? = when (this) {
        is retrofit2.HttpException -> this.code()
        is NetworkCall.NetworkException -> this.statusCode
        else -> null
    }
    return code != null && code != 429 && code >= 400 && code < 500
}

/**
 * Returns the lowercase hex SHA-1 digest of the input. The string is encoded as UTF-8, the Kotlin
 * default for toByteArray.
 */
fun sha1(password: String): String {
    try {
        // Create SHA hash
        val digest = MessageDigest.getInstance("SHA-1")
        digest.update(password.toByteArray())
        val messageDigest = digest.digest()

        // Create Hex String
        return bytesToHex(messageDigest)
    } catch (e: NoSuchAlgorithmException) {
        FelisLogger.getInstance().error("Error occurred when calculating SHA1 hash", e)
    }

    return password
}

private const val TAG = "ActionUtils"

/**
 * Each byte becomes exactly two lowercase hex digits. For example, byte -1 gives "ff" and byte 10
 * gives "0a", so the output is twice the array length.
 */
fun bytesToHex(bytes: ByteArray): String {
    val hexString = StringBuilder()

    for (byte in bytes) {
        // Masking with 0xFF turns negative bytes into 0..255 before hex conversion. Without it, -1
        // would print as "ffffffff".
        var hex = Integer.toHexString(0xFF and byte.toInt())
        while (hex.length < 2) {
            hex = "0$hex"
        }
        hexString.append(hex)
    }

    return hexString.toString()
}

/**
 * Splits on ':' and parses each part, so "8:30" gives [8, 30]. An empty or non-numeric part throws
 * NumberFormatException.
 */
fun String.parseIntList(): IntArray {
    return split(":").map { it.toInt() }.toIntArray()
}

/**
 * Writes asynchronously through apply(), so a read right after this call in the same process sees
 * the new value, but the disk write may still be pending.
 */
fun saveGridCountryCode(context: Context, countryCode: String) {
    val prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
    prefs.edit().putString("cC", countryCode).apply()
    AppLog.debugFormat("CountryManager", "setGridCountryCode: %s", countryCode)
}

fun isCountryCodeOverrideEnabled(context: Context): Boolean {
    val prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
    // When the flag was never stored, the override counts as enabled.
    val value = prefs.getBoolean("sCCO", true)
    AppLog.debugFormat("CountryManager", "isCountryCodeOverrideEnabled: %s ", value)
    return value
}

fun getCountryCodeOverride(context: Context): String? {
    val prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)
    // Returns null when no user override has been stored.
    val value = prefs.getString("ccUserOverride", null)
    AppLog.debugFormat("CountryManager", "getUserCountryCodeOverride: %s ", value)
    return value
}

/**
 * Returns true only if startActivity returned without throwing. Any failure, such as no activity
 * handling the URI, is logged with its stack trace and yields false.
 */
fun String.openAsUri(activity: Activity): Boolean {
    val result = runCatching {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(this)
        activity.startActivity(intent)
        true
    }
    result.exceptionOrNull()?.let { error ->
        FelisLogger.getInstance()
            .error("Error opening activity from uri " + this + "\n" + error.stackTraceToString() + "}")
    }
    return result.getOrDefault(false)
}

/**
 * Converts every value with toString, so a null value becomes "null". LinkedHashMap keeps the
 * source map's iteration order.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
fun <T> Map<String, T>.toStringValueMap(): Map<String, String> {
    val newMap = LinkedHashMap<String, String>(size)
    for ((key, value) in this) {
        newMap[key] = value.toString()
    }
    return newMap
}

/**
 * Always returns an array. An existing array is returned as is, an object or scalar under key is
 * wrapped in a one-element array, and a missing key gives an empty array.
 */
fun JSONObject.getJsonArrayOrWrap(key: String): JSONArray {
    return try {
        this.getJSONArray(key)
    } catch (e: Exception) {
        try {
            JSONArray().apply { put(this@getJsonArrayOrWrap.getJSONObject(key)) }
        } catch (e: Exception) {
            try {
                // getString also coerces numbers and booleans, so a numeric value ends up as its
                // string form inside the array.
                JSONArray().apply { put(this@getJsonArrayOrWrap.getString(key)) }
            } catch (e: Exception) {
                JSONArray()
            }
        }
    }
}

/**
 * Suspends until the config is ready.
 *
 * @throws CancellationException if config was not ready before caller coroutine is cancelled.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
suspend fun Config.awaitConfigReady() {
    // Fast path: if the config is already available, returns without registering anything.
    if (getConfigOrNull() != null) {
        return
    }
    val configListener = CompletableDeferred<Unit>()
    // The listener is registered on the main thread. Only the registration is switched there; the
    // wait below stays in the caller's context.
    withContext(Dispatchers.Main) {
        this@awaitConfigReady.addListener(
            object : Config.Listener {
                override fun onConfigReady(config: Config) {
                    // The listener removes itself on the first callback, so it fires at most once.
                    config.removeListener(this)
                    configListener.complete(Unit)
                }
            },
        )
    }

    configListener.await()
}

fun putStringFromJson(
    editor: SharedPreferences.Editor,
    domain: String,
    json: JSONObject,
    key: String,
    context: Context,
): Boolean {
    // Same as putStringValueFromJson, using key as the preference key and with no domain
    // rewriting.
    return putStringValueFromJson(editor, domain, json, key, key, false, context)
}

fun putStringValueFromJson(
    editor: SharedPreferences.Editor,
    domain: String,
    json: JSONObject,
    key: String,
    prefKey: String,
    isUrl: Boolean,
    context: Context,
): Boolean {
    // Returns true only when key exists and its value was staged on editor. A missing key or a
    // JSONException stages nothing and returns false. Nothing is committed here.
    if (json.has(key)) {
        try {
            val value = json.getString(key)
            AppLog.verboseFormat("GridManager", "putString(): %s = %s", key, value)
            // Only values flagged as URLs have the configured server domain replaced with domain.
            val valueReplaced = if (isUrl) replaceDomain(value, domain) else value
            editor.putString(prefKey, valueReplaced)
            return true
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }
    return false
}

fun syncJsonString(
    prefs: SharedPreferences,
    editor: SharedPreferences.Editor,
    domain: String,
    json: JSONObject,
    key: String,
    context: Context,
) {
    syncJsonValue(prefs, editor, domain, json, key, key, false, context)
}

/**
 * Mirrors one JSON value into preferences. A present key is written, and an absent or unreadable
 * key removes any stored value, so stale settings do not survive a config without them.
 */
fun syncJsonValue(
    prefs: SharedPreferences,
    editor: SharedPreferences.Editor,
    domain: String,
    json: JSONObject,
    key: String,
    prefsKey: String,
    isUrl: Boolean,
    context: Context,
) {
    val updated: Boolean = putStringValueFromJson(editor, domain, json, key, prefsKey, isUrl, context)
    if (!updated && prefs.contains(prefsKey)) {
        editor.remove(prefsKey)
    }
}

/**
 * The same mirroring as syncJsonString, but with the caller choosing whether the value is a URL
 * whose domain is rewritten.
 */
fun syncJsonValueFlagged(
    prefs: SharedPreferences,
    editor: SharedPreferences.Editor,
    domain: String,
    json: JSONObject,
    key: String,
    isUrl: Boolean,
    context: Context,
) {
    syncJsonValue(prefs, editor, domain, json, key, key, isUrl, context)
}

fun replaceDomain(value: String, replaceWithDomain: String): String {
    var mValue = value
    var mReplaceWithDomain = replaceWithDomain
    val environment = EnvironmentProvider.getCurrentEnvironment()
    val domains =
        ArrayList(
            AppServices.getNetworking().getEnvironmentInfo().getDomains(environment),
        )
    // At environment levels 1 and below, one extra fixed domain also becomes a replacement
    // candidate.
    if (AppSettings.environmentLevel <= 1) {
        domains.add("apps.acme.example")
    }
    for (domain: String in domains) {
        var dMod = domain
        // The containment checks run in both directions, so a value that is only a fragment of a
        // domain also matches. checkAlready skips the domain when it already matches the
        // replacement.
        val check = mValue.contains(dMod) || dMod.contains(mValue)
        val checkAlready = dMod.contains(mReplaceWithDomain) || mReplaceWithDomain.contains(dMod)
        if (check && !checkAlready) {
            // Replace domain
            if (mReplaceWithDomain.startsWith("http")) {
                // Removes everything up to and including "://", so only host and path remain to be
                // substituted.
                mReplaceWithDomain =
                    mReplaceWithDomain.substring(mReplaceWithDomain.indexOf("://") + 3)
            }

            if (dMod.startsWith("http")) {
                dMod = dMod.substring(dMod.indexOf("://") + 3)
            }

            AppLog.infoFormat("FunNetworks", "%s replaced: %s with: %s", mValue, dMod, mReplaceWithDomain)

            mValue = mValue.replace(dMod, mReplaceWithDomain)
            // Only the first matching domain is replaced, though every occurrence of it in the
            // value is.
            break
        }
    }

    return mValue
}

/**
 * Returns the SHA-256 of the advertising id, or null if there is no id info, the user limits ad
 * tracking, or the resource flag is on while consent is not granted.
 */
suspend fun fetchHashedAdvertisingId(
    consentProvider: ConsentProvider,
    context: Context,
    complianceChecker: ComplianceChecker,
): String? {
    var hashedAdvertisingId: String? = null
    val adInfo: AdvertisingIdInfo? = consentProvider.getAdvertisingIdInfo()
    if (!(adInfo == null ||
            adInfo.isLimitAdTrackingEnabled ||
            (
                context.resources.getBoolean(R.bool.felis_limit_advertising_id_sharing) &&
                    !complianceChecker.getConsentStatus().isGranted
            ))
    ) {
        // A null id inside otherwise allowed info also leaves the result null.
        adInfo.advertisingId?.let { advertisingId ->
            hashedAdvertisingId = advertisingId.sha256()
        }
    }
    return hashedAdvertisingId
}

/**
 * Throws IllegalStateException whenever session.g is true. Otherwise it returns normally.
 */
fun checkSessionNotFinished(session: m_2) {
    if (session.g) {
        throw IllegalStateException("AdSession is finished")
    }
}

/**
 * Requires session.f to be true and session.g to be false, checked in that order, so a session
 * failing both reports the first message.
 */
fun checkSessionStarted(session: m_2) {
    if (!session.f) {
        throw IllegalStateException("AdSession is not started")
    }
    if (session.g) {
        throw IllegalStateException("AdSession is finished")
    }
}

/**
 * Throws unless the session's b_3.a_4 equals i_2.NATIVE.
 */
fun checkNativeImpressionOwner(session: m_2) {
    val configuration = session.b_3
    if (c.g.a.a.a.d.i_2.NATIVE != configuration.a_4) {
        throw IllegalStateException("Impression event is not expected from the Native AdSession")
    }
}

/**
 * Throws IllegalArgumentException with message.toString() when condition is false; a null message
 * becomes "null".
 */
fun checkArgument(condition: Boolean, message: Any?) {
    if (!condition) {
        throw IllegalArgumentException(message.toString())
    }
}

/**
 * Returns value typed as non-null, or throws NullPointerException with message.toString() when it
 * is null.
 */
fun <T> requireNotNullValue(value: T?, message: Any?): T {
    if (value == null) {
        throw NullPointerException(message.toString())
    }
    return value
}

/**
 * Throws IllegalArgumentException with message, which may be null, when value is null.
 */
fun requireArgumentNotNull(value: Any?, message: String?) {
    if (value == null) {
        throw IllegalArgumentException(message)
    }
}

fun logOmidError(message: String, exception: Exception?) {
    if (c.g.a.a.a.c_2.a) {
        TextUtils.isEmpty(message)
    }
    // Always logs at error level under the "OMIDLIB" tag; exception may be null.
    Log.e("OMIDLIB", message, exception)
}

/**
 * Both null and empty text throw IllegalArgumentException.
 */
fun requireNotEmptyText(value: String?, message: String?) {
    if (TextUtils.isEmpty(value)) {
        throw IllegalArgumentException(message)
    }
}

/**
 * Returns null when the view is attached, VISIBLE and not fully transparent. Otherwise it returns
 * a short reason, and the attachment check comes first.
 */
fun getViewVisibilityIssue(view: View): String? {
    if (!view.isAttachedToWindow) {
        return "notAttached"
    }
    return when (view.visibility) {
        // Only an alpha of exactly 0.0 counts, so a nearly transparent view is reported as fine.
        View.VISIBLE -> if (view.alpha == 0.0f) "viewAlphaZero" else null
        View.INVISIBLE -> "viewInvisible"
        View.GONE -> "viewGone"
        else -> "viewNotVisible"
    }
}

/**
 * Runs [call] on a background thread, waiting for the lifecycle to be resumed (unless
 * [ignoreLifecycle] is set) and retrying failed requests with an exponential delay.
 */
suspend fun executeWithRetry(
    call: NetworkCall,
    lifecycleOwner: ApplicationState,
    connectivityObserver: ConnectivityObserver,
    retryPolicy: RetryPolicy,
    ignoreLifecycle: Boolean,
): NetworkResponse {
    // Fails with IllegalStateException when called on the main thread.
    check(!Looper.getMainLooper().isCurrentThread) { "Must be called on a background thread" }
    // With retries disabled, there is exactly one attempt after the optional wait for resume, and
    // its exception goes straight to the caller.
    if (!retryPolicy.enabled) {
        if (!ignoreLifecycle) {
            lifecycleOwner.lifecycle.whenResumed { }
        }
        return call.executeSuspend()
    }
    check(retryPolicy.initialDelayMs > 0 || retryPolicy.initialDelayMs < retryPolicy.maxDelayMs) {
        "Invalid retry options, initDelay: ${retryPolicy.initialDelayMs}, maxDelay: ${retryPolicy.maxDelayMs}"
    }
    // The first wait is initialDelayMs. Each later wait doubles and is capped at maxDelayMs.
    var currentDelay = retryPolicy.initialDelayMs
    // Each attempt returns from the whole function on success. A maxRetries of 0 skips the loop
    // and reaches the final IllegalStateException.
    repeat(retryPolicy.maxRetries) { attempt ->
        if (coroutineContext[Job]?.isActive != true) {
            throw CancellationException()
        }
        // Before every attempt, suspends until the lifecycle is at least RESUMED, so requests
        // pause while the app is in the background.
        if (!ignoreLifecycle) {
            lifecycleOwner.lifecycle.whenResumed { }
        }
        // retryOnError: wait for the connection and go on retrying, instead of failing at once
        if (retryPolicy.retryOnError) {
            // When retryOnError is set, a missing connection suspends the attempt instead of
            // failing it. Without the flag, it fails at once after notifying the listener.
            if (!connectivityObserver.isConnected()) {
                // Suspend until the connection is available again
                suspendCancellableCoroutine<Unit> { continuation ->
                    val listener = ConnectivityWaiter(connectivityObserver, continuation)
                    // Removes the listener when the wait is cancelled, so the observer does not
                    // keep a reference to the dead continuation.
                    continuation.invokeOnCancellation { connectivityObserver.removeListener(listener) }
                    connectivityObserver.addListener(listener)
                }
            }
        } else if (!connectivityObserver.isConnected()) {
            val error = NetworkUnavailableException()
            retryPolicy.listener?.onRetry(attempt, error)
            throw error
        }
        try {
            // Only NetworkCall.NetworkException is caught. Any other exception ends the loop and
            // reaches the caller.
            return call.executeSuspend()
        } catch (e: NetworkCall.NetworkException) {
            retryPolicy.listener?.onRetry(attempt, e)
            // The last attempt always throws a wrapped exception, even for a non-retryable code,
            // because this check runs before the 4xx check.
            if (attempt == retryPolicy.maxRetries - 1) {
                throw NetworkCall.NetworkException(
                    "All retries has failed after ${retryPolicy.maxRetries} attempts (${e.message})",
                    e,
                )
            }
            // A 4xx other than 429 is rethrown unwrapped and with no delay, since repeating the
            // same request would fail again.
            if (e.isNonRetryableHttpError()) {
                throw e
            }
            DelayUtil.delay(currentDelay)
            // For example, with initial 500 and max 4000 the waits are 500, 1000, 2000, 4000,
            // 4000. The max(1, …) makes an initial 0 grow from 1.
            currentDelay = min(max(1L, currentDelay * 2), retryPolicy.maxDelayMs)
        }
    }
    throw IllegalStateException("Should never happen")
}

/**
 * Returns the printed stack trace, or an empty string for a null throwable.
 */
fun stackTraceOf(throwable: Throwable?): String {
    val writer = StringWriter()
    throwable?.printStackTrace(PrintWriter(writer))
    return writer.toString()
}

fun Throwable.describeNetworkError(): String {
    // Looks one level into a NetworkException that has a cause, so the wrapped retry failure is
    // described by its original error.
    val cause = if (this is NetworkCall.NetworkException && this.cause != null) this.cause!! else this
    // HTTP errors become "HttpException <code> <message>", with the message omitted when empty.
    // Unknown types fall back to the full stack trace of the outer throwable, not of the cause.
    return when (cause) {
        is retrofit2.HttpException -> {
            val message: String = cause.message()
            var description = "HttpException ${cause.code()}"
            if (message.isNotEmpty()) {
                description = "$description $message"
            }
            description
        }
        is NetworkCall.NetworkException -> {
            var description = "HttpException ${cause.statusCode}"
            if (!cause.message.isNullOrEmpty()) {
                description = "$description ${cause.message}"
            }
            description
        }
        is SocketTimeoutException -> "timeout"
        is okhttp3.internal.http2.StreamResetException -> "reset"
        else -> stackTraceOf(this)
    }
}

fun getActiveDomain(): String {
    return AppServices.getNetworking().getEnvironmentInfo().getActiveDomain()
}

/** The base URL of the app's server now in use. */
fun getAppBaseUrl(): String = AppServices.getNetworking().getEnvironmentInfo().getBaseUrl()

/**
 * Converts an [hours, minutes] pair to milliseconds, adds baseMillis and subtracts the device
 * timezone offset. For example, base 0, [8, 30] and an offset of 3,600,000 give 30,600,000 −
 * 3,600,000 = 27,000,000. first() and last() are the same element for a one-item array.
 */
fun hourMinuteToMillis(baseMillis: Long, hourMinute: IntArray): Long {
    val hours = hourMinute.first().toLong()
    // Multiplies out hours × 60 × 60 × 1000 using TimeUnit constants, so 8 hours is 28,800,000 ms.
    val hourMillis = TimeUnit.SECONDS.toMillis(1L) * (TimeUnit.MINUTES.toSeconds(1L) * (TimeUnit.HOURS.toMinutes(1L) * hours))
    val minutes = hourMinute.last().toLong()
    val minuteMillis = TimeUnit.SECONDS.toMillis(1L) * (TimeUnit.MINUTES.toSeconds(1L) * minutes)
    return minuteMillis + hourMillis - AppServices.getAppInfo().deviceInfo.getTimezoneOffsetMillis() + baseMillis
}

/**
 * GET with redirects followed, the default timeout and no extra headers. The log is discarded, and
 * the caller must close the returned response.
 */
fun httpGet(url: String): HttpResponse {
    val log = StringBuilder()
    return openHttpConnection(url, null, HttpMethod.GET, log, null, null, true)
}

/**
 * Makes a blocking request and returns the open response. The caller reads inputStream and must
 * close the response. On any failure, the response is closed, the exception is appended to log and
 * then rethrown.
 */
fun openHttpConnection(
    url: String,
    body: String?,
    method: HttpMethod,
    log: StringBuilder,
    timeout: Int?,
    headers: Map<String, String>?,
    followRedirects: Boolean,
): HttpResponse {
    val response = HttpResponse()
    try {
        // A null timeout means 10 seconds, used for both connecting and reading.
        val timeoutMillis = timeout ?: 10000
        val connection = URL(url).openConnection() as HttpURLConnection
        response.connection = connection
        connection.instanceFollowRedirects = followRedirects
        connection.readTimeout = timeoutMillis
        connection.connectTimeout = timeoutMillis
        connection.setRequestProperty("User-Agent", AppServices.getAppInfo().userAgentName)
        connection.setRequestProperty("Accept-Encoding", "gzip")
        // Caller headers are set after the defaults, so they can replace User-Agent or
        // Accept-Encoding.
        if (headers != null && headers.isNotEmpty()) {
            for ((key, value) in headers) {
                connection.setRequestProperty(key, value)
            }
        }
        if (method == HttpMethod.GET) {
            connection.requestMethod = "GET"
        } else if (method == HttpMethod.DELETE) {
            connection.requestMethod = "DELETE"
        } else {
            // Only POST and PUT set an explicit method here; any other value keeps the
            // connection's default method.
            if (method == HttpMethod.POST) {
                connection.requestMethod = "POST"
            } else if (method == HttpMethod.PUT) {
                connection.requestMethod = "PUT"
            }
            // Request properties must be set before the body is written
            if (url.contains(".jsp")) {
                // URLs containing ".jsp" get a form-encoded Content-Type, which must be set before
                // the body stream is opened.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            }
            if (body != null) {
                connection.doOutput = true
                // Chunk length 0 selects the default chunk size, so the body is streamed without
                // buffering it to learn its length.
                connection.setChunkedStreamingMode(0)
                val outputStream = connection.outputStream
                val writer = OutputStreamWriter(outputStream, "UTF-8")
                writer.write(body)
                writer.flush()
                writer.close()
                outputStream.close()
            }
        }
        // Reading responseCode sends the request and waits for the status line. Any timeout or
        // connection error is thrown here.
        val responseCode = connection.responseCode
        // The log can be shared across calls; entries are separated by ';'.
        if (log.isNotEmpty()) {
            log.append(';')
        }
        log.append(connection.responseMessage)
        response.code = responseCode
        response.message = connection.responseMessage
        response.contentEncoding = connection.getHeaderField("Content-Encoding")
        response.location = connection.getHeaderField("Location")
        response.headers = connection.headerFields
        // HttpURLConnection keeps the status line under the null header key.
        response.statusLine = connection.headerFields[null]?.get(0)
        response.contentLength = connection.contentLength
        // For codes 400 and above, the body comes from errorStream, which can be null when the
        // server sent none.
        if (responseCode >= 400) {
            response.inputStream = connection.errorStream
        } else if (connection.contentEncoding != null &&
            connection.contentEncoding.equals("gzip", ignoreCase = true)
        ) {
            // A gzip Content-Encoding is decompressed on the fly. Other encodings are passed
            // through buffered but not decoded.
            response.inputStream = GZIPInputStream(connection.inputStream)
        } else {
            response.inputStream = BufferedInputStream(connection.inputStream)
        }
        return response
    } catch (e: Exception) {
        response.close()
        log.append(e)
        throw e
    }
}

/**
 * Uses reflection to call a vendor notch-size method loaded by name through the activity's class
 * loader, then turns the returned size into a rectangle for orientation. Any failure, including a
 * missing class on other devices, is logged and gives null.
 */
fun findHuaweiObstruction(orientation: Orientation, activity: Activity): DisplayObstruction? {
    return try {
        val notchSizeUtil: Class<*> =
            activity.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
        val getNotchSize: Method = notchSizeUtil.getMethod("getNotchSize")
        // invoke on a static method ignores its receiver, so passing the Class object works.
        val notchSize = getNotchSize.invoke(notchSizeUtil) as IntArray
        // Element 1 of the returned array is used as the notch height and element 0 as its width.
        val obstructionRect =
            computeObstructionRect(orientation, notchSize[1], notchSize[0], activity = activity)
        return obstructionRect?.let { DisplayObstruction(it, false) }
    } catch (ex: ClassNotFoundException) {
        AppLog.warn("ManufacturerDisplayObstructionsUtils", "Failed get classLoader for Huawei display obstruction", ex)
        null
    } catch (ex: NoSuchMethodException) {
        AppLog.warn("ManufacturerDisplayObstructionsUtils", "Failed get Huawei display obstruction method", ex)
        null
    } catch (ex: IllegalAccessException) {
        AppLog.warn("ManufacturerDisplayObstructionsUtils", "Failed invoke Huawei display obstruction method", ex)
        null
    } catch (ex: InvocationTargetException) {
        AppLog.warn("ManufacturerDisplayObstructionsUtils", "Invoke Huawei display obstruction method exception", ex)
        null
    } catch (ex: Exception) {
        AppLog.warn("ManufacturerDisplayObstructionsUtils", "Unexpected Exception while trying to get Huawei display obstruction", ex)
        null
    }
}

/**
 * Reads a system property through reflection on the platform SystemProperties class. The property
 * holds four coordinates that give the notch width and height, and any error yields null.
 */
fun findOppoObstruction(orientation: Orientation, activity: Activity): DisplayObstruction? {
    return try {
        val systemProperties = Class.forName("android.os.SystemProperties")
        val getProperty = systemProperties.getMethod("get", String::class.java)
        val parameters = arrayOf("ro.oppo.screen.heteromorphism")

        // The class is instantiated only to serve as a receiver, since get is called through the
        // reflected method.
        val heteromorphism = getProperty.invoke(systemProperties.newInstance(), *parameters) as String
        val sizes = IntArray(4)
        var index = 0
        // Splits on commas and colons and skips empty parts. For example, "0,0:100,80" fills [0,
        // 0, 100, 80], giving height 80 and width 100. A fifth part overflows the array, and the
        // exception is caught below as null.
        for (part in heteromorphism.split("[,:]".toRegex())) {
            if (!part.equals("", ignoreCase = true)) {
                sizes[index] = part.toInt()
                index++
            }
        }
        // Height is bottom minus top and width is right minus left. An empty property leaves
        // zeros, which computeObstructionRect turns into null.
        val obstructionRect =
            computeObstructionRect(
                orientation,
                sizes[3] - sizes[1],
                sizes[2] - sizes[0],
                activity,
            )
        return obstructionRect?.let { DisplayObstruction(it, false) }
    } catch (ex: ClassNotFoundException) {
        AppLog.warn("ManufacturerDisplayObstructionsUtils", "Failed get classLoader for OPPO display obstruction", ex)
        null
    } catch (ex: NoSuchMethodException) {
        AppLog.warn("ManufacturerDisplayObstructionsUtils", "Failed get Oppo display obstruction method", ex)
        null
    } catch (ex: IllegalAccessException) {
        AppLog.warn("ManufacturerDisplayObstructionsUtils", "Failed invoke Oppo display obstruction method", ex)
        null
    } catch (ex: InstantiationException) {
        AppLog.warn("ManufacturerDisplayObstructionsUtils", "Failed create instance for OPPO display obstruction method", ex)
        null
    } catch (ex: InvocationTargetException) {
        AppLog.warn("ManufacturerDisplayObstructionsUtils", "Invoke Oppo display obstruction method exception", ex)
        null
    } catch (ex: Exception) {
        AppLog.warn("ManufacturerDisplayObstructionsUtils", "Unexpected Exception while get Oppo display obstruction", ex)
        null
    }
}

/**
 * Reads notch size from the platform "notch_height" and "notch_width" dimens when both exist.
 * Otherwise it falls back to fixed pixel sizes for a few model names.
 */
fun findNotchObstruction(
    orientation: Orientation,
    activity: Activity,
    model: String,
): DisplayObstruction? {
    var notchHeight = 0
    var notchWidth = 0

    val heightResource: Int = activity.resources.getIdentifier("notch_height", "dimen", "android")
    val widthResource: Int = activity.resources.getIdentifier("notch_width", "dimen", "android")
    // Both resource ids must resolve, because getIdentifier returns 0 for a missing resource.
    if (heightResource > 0 && widthResource > 0) {
        notchHeight = activity.resources.getDimensionPixelSize(heightResource)
        notchWidth = activity.resources.getDimensionPixelSize(widthResource)
    } else {
        // A model not in this list leaves both sizes at 0, so the result is null.
        when (model) {
            "MI 8 SE" -> {
                notchHeight = 85
                notchWidth = 540
            }

            "MI8Lite" -> {
                notchHeight = 82
                notchWidth = 296
            }

            "Mi 8", "MI 8 Explorer Edition", "MI 8 UD" -> {
                notchHeight = 89
                notchWidth = 560
            }

            "Redmi 6 Pro" -> {
                notchHeight = 89
                notchWidth = 352
            }

            "POCO F1" -> {
                notchHeight = 86
                notchWidth = 588
            }
        }
    }

    val obstructionRect =
        computeObstructionRect(orientation, notchHeight, notchWidth, activity)
    return obstructionRect?.let { DisplayObstruction(it, false) }
}

/**
 * Centers a notchWidth × notchHeight rectangle on the screen edge that the orientation places at
 * the top. Returns null when either size is 0. Sizes are real display pixels, and halves use
 * integer division.
 */
fun computeObstructionRect(
    orientation: Orientation,
    notchHeight: Int,
    notchWidth: Int,
    activity: Activity,
): Rect? {
    if (notchHeight == 0 || notchWidth == 0) {
        return null
    }

    val realDisplaySize: Point = getRealDisplaySize(DisplayProvider.getDisplay(activity))

    val w = realDisplaySize.x
    val h = realDisplaySize.y
    // For example, w = 1080, h = 2280 and a 560 × 89 notch give Portrait (260, 0, 820, 89),
    // Landscape_Right (991, 860, 1080, 1420) and Landscape_Left (0, 860, 89, 1420).
    return when (orientation) {
        Orientation.Portrait -> {
            Rect((w - notchWidth) / 2, 0, (w + notchWidth) / 2, notchHeight)
        }

        Orientation.Landscape_Right -> {
            Rect(w - notchHeight, (h - notchWidth) / 2, w, (h + notchWidth) / 2)
        }

        Orientation.Landscape_Left -> {
            Rect(0, (h - notchWidth) / 2, notchHeight, (h + notchWidth) / 2)
        }

        Orientation.Portrait_Upside_Down -> {
            Rect((w - notchWidth) / 2, h - notchHeight, (w + notchWidth) / 2, h)
        }

        else -> {
            Rect((w - notchWidth) / 2, 0, (w + notchWidth) / 2, notchHeight)
        }
    }
}

fun getNavigation(
    activity: Activity,
): Navigation {
    // Throws IllegalStateException for an activity that is not a FragmentActivity.
    check(activity is FragmentActivity) { "Navigation can be used only with FragmentActivity" }
    return NavigationProvider.get(activity)
}

fun getNavigationForFragment(
    fragment: Fragment,
): Navigation {
    // requireActivity throws IllegalStateException when the fragment is not attached to an
    // activity.
    return NavigationProvider.get(fragment.requireActivity())
}

/**
 * Returns the first non-negative inset the calculator reports for the obstructions, in list order.
 * Null info, a null size or no qualifying obstruction gives 0.
 */
fun findObstructionOffset(
    info: DisplayObstructionsInfo?,
    displaySize: Point?,
    calculator: InsetCalculator,
): Int {
    info ?: return 0
    displaySize ?: return 0

    for (obstruction in info.obstructions) {
        val offset = calculator.calculateInset(displaySize, info.orientation, obstruction.boundingRect)
        if (offset >= 0) {
            return offset
        }
    }
    return 0
}

/**
 * getRealMetrics reports the full display size without subtracting system decorations, which
 * matches the coordinates used for notch rectangles.
 */
fun getRealDisplaySize(display: Display): Point {
    val metrics = DisplayMetrics()
    @Suppress("DEPRECATION")
    display.getRealMetrics(metrics)
    return Point(metrics.widthPixels, metrics.heightPixels)
}

/**
 * Serializes orientation, each obstruction's rectangle as x, y, width and height with its
 * transparency flag, and the safe area into one JSON string.
 */
fun buildDisplayObstructionsJson(
    info: DisplayObstructionsInfo,
    safeArea: SafeArea,
): String =
    JSONObject().apply {
        try {
            // Orientation values map to camelCase names. The when has no else, so each Orientation
            // value needs a branch here.
            put(
                "orientation",
                when (info.orientation) {
                    Orientation.Portrait -> "portrait"
                    Orientation.Portrait_Upside_Down -> "portraitUpsideDown"
                    Orientation.Landscape_Left -> "landscapeLeft"
                    Orientation.Landscape_Right -> "landscapeRight"
                },
            )
            put(
                "obstructions",
                JSONArray().also { obstructionsArray ->
                    info.obstructions.forEach { (boundingRect: Rect, isTransparent: Boolean) ->
                        obstructionsArray.put(
                            JSONObject().apply {
                                put("x", boundingRect.left)
                                put("y", boundingRect.top)
                                put("width", boundingRect.width())
                                put("height", boundingRect.height())
                                put("transparent", isTransparent)
                            },
                        )
                    }
                },
            )
            put("safeArea", safeArea.toJson())
        } catch (ex: JSONException) {
            // A JSONException is only logged, and whatever keys were already put are still
            // returned in the string.
            AppLog.error("Failed creating display obstructions info JSON", ex)
        }
    }.toString()
