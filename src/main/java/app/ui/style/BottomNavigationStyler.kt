package app.ui.style

import app.ui.font.LatoFont
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Gives the library's bottom navigation the app font: every item label under the view is set in
 * Lato, the way the other library screens set their texts.
 */
class BottomNavigationStyler private constructor() {

    fun applyTo(view: BottomNavigationView) {
        LatoFont.regular.applyRecursively(view)
    }

    companion object {
        @JvmStatic
        val instance = BottomNavigationStyler()
    }
}
