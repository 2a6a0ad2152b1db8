// Stand-in for by.kirich1409:viewbindingpropertydelegate 1.x (ViewBindingProperty), which no registry
// serves in the 1.x form the app uses. Written for this project from its callers.
package by.kirich1409.viewbindingdelegate

import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * A read-only property that creates its binding with [viewBinder] on first read and keeps it until
 * the lifecycle given by [getLifecycleOwner] is destroyed; the next read after that binds again.
 */
abstract class ViewBindingProperty<in R : Any, T : ViewBinding>(
    private val viewBinder: (R) -> T
) : ReadOnlyProperty<R, T> {

    private var viewBinding: T? = null
    private var observedLifecycle: Lifecycle? = null

    private val clearOnDestroy = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.lifecycle.removeObserver(this)
                observedLifecycle = null
                // Fragment.onDestroyView runs after the view lifecycle's ON_DESTROY, and code there
                // may still read the binding, so the reference is dropped on the next loop turn.
                mainHandler.post { clear() }
            }
        }
    }

    protected abstract fun getLifecycleOwner(thisRef: R): LifecycleOwner

    @MainThread
    override fun getValue(thisRef: R, property: KProperty<*>): T {
        viewBinding?.let { return it }
        val lifecycle = getLifecycleOwner(thisRef).lifecycle
        val binding = viewBinder(thisRef)
        if (lifecycle.currentState != Lifecycle.State.DESTROYED) {
            // A destroyed lifecycle sends no more events, so such a binding is handed out uncached.
            if (observedLifecycle !== lifecycle) {
                observedLifecycle?.removeObserver(clearOnDestroy)
                lifecycle.addObserver(clearOnDestroy)
                observedLifecycle = lifecycle
            }
            viewBinding = binding
        }
        return binding
    }

    @MainThread
    fun clear() {
        viewBinding = null
    }

    private companion object {
        val mainHandler = Handler(Looper.getMainLooper())
    }
}
