/*
 * Wires up the networking component for tests. It provides a reflective interface faker and a kit
 * that builds NetworkingComponent with fixed environment values while recording analytics events.
 * The kit is its own LifecycleOwner, so a test drives the Session by moving the registry's state.
 * Building the kit also initialises CoreComponent with the component's query-parameter provider,
 * so code that reads CoreComponent works once the kit exists.
 */
package com.ixtenix.felis.core.networking

import analytics.Analytics
import app.core.di.CoreComponent
import app.core.di.CoreComponentImpl
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.session.config.ServiceBundle
import com.ixtenix.felis.core.session.Session
import environment.EnvironmentInfo
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/** A test stand-in for an interface: each method answers from [answers] by name, else null. */
inline fun <reified T> fake(vararg answers: Pair<String, (Array<out Any?>) -> Any?>): T {
    // Answers are keyed by method name alone, so overloads share one answer, and a later duplicate
    // name replaces an earlier one.
    val byName = answers.toMap()
    // Proxy passes null args for methods without parameters, so the handler swaps in an empty
    // array to keep answer lambdas index-safe.
    return Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
        val arguments = args ?: emptyArray()
        // If a method's answer and fallback are both null and its return type is primitive, the
        // proxy throws NullPointerException, so such methods need an answer. The equals, hashCode
        // and toString fallbacks keep proxies usable in collections and messages.
        byName[method.name]?.invoke(arguments) ?: when (method.name) {
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === arguments[0]
            "toString" -> T::class.java.simpleName
            else -> null
        }
    } as T
}

/** The app's networking as the Application builds it, with the tracked analytics events in [events]. */
class NetworkingTestKit(context: Context) : LifecycleOwner {
    /**
     * Holds the first argument of each Analytics.track call, in call order.
     */
    val events = mutableListOf<Any?>()
    /** The app's lifecycle: move it to STARTED to start the session. */
    override val lifecycle = LifecycleRegistry(this)
    val session = Session(this)
    /**
     * Device and app values are fixed, and internal storage points at the test context's files
     * directory.
     */
    val environment = object : EnvironmentInfo {
        override val libraryVersion = "7.1"
        override val installerPackageName = "com.android.vending"
        override val versionCode = 71L
        override val internalStoragePath: String = context.filesDir.path
        override fun uid() = "uid-1"
        override fun appStoreId(): String? = null
    }
    /**
     * Each track call appends its first argument to events. The compliance fake returns an empty
     * ConsentProvider fake and a checker whose consent status is not granted. In the
     * ServiceBundle, isRestricted answers false, isEnabled answers true and getToken returns a
     * fixed token, while the other fakes answer null for every method.
     */
    val networking = NetworkingComponent(
        context, environment,
        fake<Analytics>("track" to { events += it[0] }),
        fake("getConsentState" to { fake<app.sdk.compliance.api.consent.ConsentProvider>() },
            "getComplianceChecker" to { com.ixtenix.compliance.api.ComplianceChecker { com.ixtenix.compliance.api.ComplianceChecker.ConsentStatus(false) } }),
        ServiceBundle(
            fake("isRestricted" to { false }), fake(),
            fake("isEnabled" to { true }, "getToken" to { "token-1" }), fake()
        ),
        fake(),
        session,
        CommonQueryParamsProvider(context, "7.1") { "uid-1" },
    ).also { CoreComponent.init(CoreComponentImpl(context, CoroutineScope(Dispatchers.Default), it.getCommonQueryParamsProvider())) }
}
