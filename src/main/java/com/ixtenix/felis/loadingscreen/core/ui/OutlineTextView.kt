/*
 * Text view that draws an outline by rendering its text twice per frame: first as a stroke in the
 * outline colour and width, then filled in the normal text colour on top. The outline colour and
 * width come from the OutlineTextView styled attributes, with black and 0 as defaults. Each pass
 * switches colour through the base setter, so the textColor field holds the colour to restore.
 */
package com.ixtenix.felis.loadingscreen.core.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.R

internal class OutlineTextView : AppCompatTextView {
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(
        context,
        attrs
    ) {
        // Property initialisers have already run at this point, so these reads replace the
        // defaults; recycle releases the typed array.
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.OutlineTextView,
            0,
            0
        )
        outlineColor =
            a.getColor(R.styleable.OutlineTextView_outlineColor, Color.BLACK)
        outlineWidth =
            a.getDimension(R.styleable.OutlineTextView_outlineWidth, 0f)
        a.recycle()
    }

    private var textColor = currentTextColor
    private var outlineColor = Color.BLACK
    private var outlineWidth = 0f
    var drawingOutline = false

    // Colour switches inside onDraw must not trigger another redraw
    override fun invalidate() {
        if (drawingOutline) return
        super.invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Set before any colour switch so that the invalidate those switches cause is dropped; it
        // is cleared only after the fill colour is back.
        drawingOutline = true
        paint.apply {
            style = Paint.Style.STROKE
            strokeWidth = outlineWidth
        }

        super.setTextColor(outlineColor)

        super.onDraw(canvas)

        paint.apply {
            style = Paint.Style.FILL;
            strokeWidth = 0f
        }

        super.setTextColor(textColor)

        drawingOutline = false

        super.onDraw(canvas)
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int
    ) {
        paint.apply {
            style = Paint.Style.STROKE
            strokeWidth = outlineWidth
        }

        super.setTextColor(outlineColor)

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        textColor = color
    }

    fun setOutlineColor(color: Int) {
        outlineColor = color
    }

    fun setOutlineWidth(width: Float) {
        outlineWidth = width
    }
}
