package com.ixtenix.platform.review.di

import android.content.Context
import com.ixtenix.platform.review.InAppReview
import javax.inject.Provider

/** The store's in-app review flow for the app. */
class InAppReviewFactory(private val contextProvider: Provider<Context>) : Provider<InAppReview?> {

    override fun get(): InAppReview? = InAppReview(contextProvider.get())
}
