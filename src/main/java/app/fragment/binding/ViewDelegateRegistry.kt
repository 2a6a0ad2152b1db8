/*
 * Keeps ViewLazy delegates as weak keys, so registering them does not keep them reachable;
 * ViewLazy stores null as each value.
 */
package app.fragment.binding

import java.util.WeakHashMap

class ViewDelegateRegistry {
	val delegates = WeakHashMap<ViewLazy<*>, Any?>()
}
