package app.icp.loadingscreen.style

import com.ixtenix.felis.loadingscreen.core.ui.OutlineTextView

/** Shows a text in the given fill and outline colours. */
internal object OutlineTextStyler {
    fun applyStyle(view: OutlineTextView, text: String, color: Int, outlineColor: Int) {
        view.setOutlineColor(outlineColor)
        view.setTextColor(color)
        view.text = text
    }
}
