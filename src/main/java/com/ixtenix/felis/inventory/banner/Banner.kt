package com.ixtenix.felis.inventory.banner

import android.graphics.Rect
import android.widget.RelativeLayout

/** A banner ad unit of an activity's inventory, shown in the banner container. */
interface Banner {
  /** Where in the container the banner sits; the engine names it by ordinal. */
  enum class Position { TOP, BOTTOM }

  fun setPosition(position: Position)

  /** Loads and shows a banner; [onLayout] gets its bounds in the container, [onClick] each click. */
  fun show(container: RelativeLayout, onLayout: (Rect) -> Unit, onClick: () -> Unit)

  fun hide()
}
