/*
 * Declares a shared no-op callback that ignores any string passed.
 */
package com.milera.community.ui.publish.view

internal val DefaultCallback: (String) -> (Unit) = {

}
