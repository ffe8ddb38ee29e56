package app.base.ktx

import android.view.View
import app.base.util.ViewUtils

/** Makes this view invisible: it keeps its place in the layout (ViewUtils.visible/gone for the others). */
fun View?.invi() = ViewUtils.setVisibility(this, View.INVISIBLE)
