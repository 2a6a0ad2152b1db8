/*
 * Extension helpers for fragments. view(id) returns a ViewLazy that finds the view on first
 * access. unbindViews resets every delegate registered in the shared viewDelegates registry, so
 * the next access looks the view up again.
 */
package app.fragment.binding

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference

val viewDelegates = lazy { ViewDelegateRegistry() }

fun Fragment.getCompatColor(colorId: Int): Int {
	// Returns 0 when the fragment is not attached to a context.
	return context?.getColor(colorId) ?: 0
}

fun <V : View> Fragment.view(id: Int): Lazy<V> {
	val fragmentRef = WeakReference(this)
	return ViewLazy<V>(fragmentRef) {
		view!!.findViewById(id)
	}
}

fun Fragment.setActionBar(toolbar: Toolbar, displayHomeAsUp: Boolean): Unit? =
	(activity as AppCompatActivity).run {
		setSupportActionBar(toolbar)
		supportActionBar?.setDisplayHomeAsUpEnabled(displayHomeAsUp)
		supportActionBar?.setHomeButtonEnabled(displayHomeAsUp)
	}

fun Fragment.unbindViews() {
	viewDelegates.value.apply {
		delegates.keys.forEach {
			it.cachedValue = ViewLazy.UninitializedValue
		}
		delegates.clear()
	}
}
