/*
 * Progress bar whose fill view slides in from the left: on each update the fill is offset by its
 * width times the missing fraction and animated to that position.
 */
package com.ixtenix.felis.loadingscreen.core.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.FloatRange
import app.sdk.core.loadingscreen.generated.databinding.ProgressBarViewBinding

internal class ProgressBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding = ProgressBarViewBinding.inflate(LayoutInflater.from(context), null, false)

    init {
        addView(binding.root)
    }

    // Int.MAX_VALUE marks that no target position has been set yet
    var currentX = Int.MAX_VALUE.toFloat()

    fun setProgress(
        @FloatRange(from = 0.0, to = 1.0)
        progress: Float
    ) {
        binding.progressBarFill.apply {
            // On the first update only, reveal the fill and place it one full width to the left,
            // so it starts empty.
            if (visibility != View.VISIBLE) {
                visibility = View.VISIBLE
                translationX = -measuredWidth.toFloat()
            }

            // When a target exists and the view's animation has not ended, jump to the last target
            // before animating again.
            if (currentX != Int.MAX_VALUE.toFloat() && animation != null && !animation.hasEnded()){
                x = currentX
            }
            // A width of 400 and progress 0.25 give -300; progress 1 gives 0, fully shown.
            val finalX = (-measuredWidth) * (1 - progress)
            currentX = finalX
            animate().x(finalX)
            invalidate()
        }
    }
}
