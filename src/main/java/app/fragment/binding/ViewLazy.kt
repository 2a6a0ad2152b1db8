/*
 * Caches a view produced by initializer. The UninitializedValue sentinel, not null, marks the
 * empty state. On first lookup, while its fragment is still referenced, the delegate registers
 * itself in viewDelegates so unbindViews can reset it.
 */
package app.fragment.binding

import android.view.View
import androidx.fragment.app.Fragment
import java.io.Serializable
import java.lang.ref.WeakReference

class ViewLazy<V : View>(
		val fragmentRef: WeakReference<Fragment>,
		val initializer: () -> V) : Lazy<V>, Serializable {

	var cachedValue: Any? = UninitializedValue

	override val value: V
		get() {
			val current = cachedValue
			if (current !== UninitializedValue) {
				@Suppress("UNCHECKED_CAST")
				return current as V
			} else {
				// Set value
				cachedValue = initializer()
				// Register for unbinding
				if (fragmentRef.get() != null) {
					viewDelegates.value.delegates[this] = null
				}
				return cachedValue as V
			}
		}

	override fun isInitialized() = cachedValue !== UninitializedValue

	override fun toString() = if (cachedValue !== UninitializedValue) value.toString() else "View not initialized yet."

	object UninitializedValue
}
