/*
 * Returns the values given at construction from the CoreComponent getters. The dispatcher defaults
 * to Dispatchers.Main.
 */
package app.core.di

import android.content.Context
import com.ixtenix.felis.core.networking.CommonQueryParamsProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class CoreComponentImpl(
    val context: Context,
    private val scope: CoroutineScope,
    private val commonQueryParamsProvider: CommonQueryParamsProvider,
    private val dispatcher: CoroutineDispatcher = Dispatchers.Main,
) : CoreComponent {
    /**
     * Each getter returns the same stored object on every call, and none creates anything.
     */
    override fun scope() = scope

    override fun dispatcher() = dispatcher

    override fun getCommonQueryParamsProvider() = commonQueryParamsProvider
}
