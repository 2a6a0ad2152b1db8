/*
 * Allows dragging the app bar by touch, as canDrag always returns true.
 */
package app.library.ui

import com.google.android.material.appbar.AppBarLayout

class DragEnabledAppBarCallback : AppBarLayout.Behavior.DragCallback() {
    override fun canDrag(appBarLayout: AppBarLayout): Boolean = true
}
