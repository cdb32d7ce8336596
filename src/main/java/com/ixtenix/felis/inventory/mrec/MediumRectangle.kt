package com.ixtenix.felis.inventory.mrec

import android.view.ViewGroup

/** A medium-rectangle ad unit, shown inside a container that the caller gives. */
interface MediumRectangle {
  fun load(onLoad: () -> Unit, onFail: () -> Unit)

  fun show(container: ViewGroup, onClick: () -> Unit)
}
