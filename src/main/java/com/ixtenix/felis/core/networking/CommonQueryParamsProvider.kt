package com.ixtenix.felis.core.networking

import android.content.Context
import android.os.Build
import com.sdk.felis.core.network.query.signature.SignatureType
import java.security.MessageDigest
import java.util.Locale

/** The query params that every request to the app's servers carries: app, device and user id; signed on request. */
class CommonQueryParamsProvider(
    private val context: Context,
    private val appVersion: String,
    private val uid: () -> String?,
) {
    /** The common params, [extraParams] added; [uid] when it is not blank, else the app's own. */
    fun getCommonQueryParams(extraParams: Map<String, Any?>?, uid: String): Map<String, Any?> =
        linkedMapOf<String, Any?>(
            "app" to context.packageName,
            "v" to appVersion,
            "uid" to uid.ifBlank { this.uid() },
            "os" to "android",
            "osv" to Build.VERSION.SDK_INT,
            "device" to Build.MODEL,
            "lang" to Locale.getDefault().language,
        ).apply { extraParams?.let(::putAll) }

    fun getQueryParams(extraParams: Map<String, Any?>?, uid: String) = getCommonQueryParams(extraParams, uid)

    /** The common params with the time "t" and the signature "s": SHA-256 of the sorted params and the time. */
    fun generateSignatureParams(type: SignatureType): Map<String, Any?> {
        val params = getCommonQueryParams(null, "") + ("t" to System.currentTimeMillis())
        val text = params.toSortedMap().entries.joinToString("&") { "${it.key}=${it.value}" }
        val signature = MessageDigest.getInstance("SHA-256").digest(text.toByteArray())
            .joinToString("") { "%02x".format(it) }
        return params + ("s" to signature)
    }
}
