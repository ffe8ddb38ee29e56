// Stand-in for PhotoView's OnViewDragListener (com.github.chrisbanes:PhotoView, not served): the
// stand-in PhotoView does not drag, so the listener has no members its callers use.
package com.github.chrisbanes.photoview;

public interface OnViewDragListener {
}
