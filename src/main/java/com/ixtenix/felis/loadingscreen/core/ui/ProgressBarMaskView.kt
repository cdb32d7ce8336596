/*
 * Masks its child views with a bitmap's alpha: the children draw first, and then the mask bitmap
 * is drawn over them with DST_IN, which keeps pixels only where the mask is opaque.
 */
package com.ixtenix.felis.loadingscreen.core.ui

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.widget.FrameLayout
import app.R

internal class ProgressBarMaskView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val maskBitmap =
        BitmapFactory.decodeResource(resources, R.drawable.loading_screen_progress_alpha)

    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }

    /**
     * A software layer renders the view into its own bitmap, so DST_IN blends with the children
     * alone.
     */
    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        canvas.drawBitmap(maskBitmap, 0f, 0f, maskPaint)
    }
}
