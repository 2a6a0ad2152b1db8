/*
 * Sets a typeface from the app's fonts asset folder on one text view or on every text view in a
 * tree. The typeface is loaded on first use and reused after that.
 */
package app.ui.font

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.children

open class FontApplier(val fontName: String) {

	private var cachedTypeface: Typeface? = null

	fun <T : TextView> applyTo(view: T): T {
		val context = view.context
		// The first call loads "fonts/<fontName>" through the view's context and caches it. Later
		// calls reuse it whatever context they bring.
		val typeface = cachedTypeface ?: run {
			Typeface.createFromAsset(context.assets, "fonts/$fontName").also {
				cachedTypeface = it
			}
		}
		view.typeface = typeface
		return view
	}

	fun applyRecursively(view: View) {
		if (view is TextView) {
			applyTo(view)
		} else if (view is ViewGroup) {
			// Views that are neither text views nor groups are left unchanged.
			view.children.forEach(::applyRecursively)
		}
	}
}
